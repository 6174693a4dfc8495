/*
 * Runs the login screen: username and password, phone number with a text code, QQ and Weixin
 * sign-in. Every successful path saves the returned session cookie, calls fetchUserInfo for the
 * account info, then syncUserInfo to post uid and cookie to the app backend. LoginResultCallback
 * applies that reply to local state and queues handler messages that refresh the left menu and run
 * IntentRouter, which finishes this screen and opens any target chosen by parseIntent. Network
 * steps share the token, captcha flags and retry counters kept as fields; parseIntent must run
 * before a login completes so a route is ready.
 */
package com.alretec.reader.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alretec.reader.R;
import com.alretec.reader.account.OAuthManager;
import com.alretec.reader.account.OauthUnbindManager;
import com.alretec.reader.account.QqLoginHelper;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.activity.BrowserFrgtActivity;
import com.alretec.reader.activity.TopicInteractionActivity;
import com.alretec.reader.adapter.user.LoadingResponseCallback;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.RecentRecord;
import com.alretec.reader.entities.User;
import com.alretec.reader.entities.UserResp;
import com.alretec.reader.status.StatusCode;
import com.alretec.reader.frgt.shelf.LeftSlidingMenuFragment;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.BookURLMatcher;
import com.alretec.reader.models.CloudBookMod;
import com.alretec.reader.models.InviteCodeMod;
import com.alretec.reader.models.RecentRecordMod;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.RecentRecordUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.StringUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.LoadingUtil;
import com.km.easyhttp.EasyHttp;
import com.km.easyhttp.callback.HttpCallback;
import com.tencent.tauth.Tencent;
import com.usercenter2345.library.bean.CommonResponse;
import com.usercenter2345.library.bean.UserInfo;
import com.usercenter2345.library.http.callback.ImageCallback;
import com.usercenter2345.library.http.callback.ResponseCallback;
import com.usercenter2345.library.http.callback.UserInfoCallback;
import com.usercenter2345.library.http.request.RequestCall;
import com.usercenter2345.library.util.CountDownHelper;
import com.usercenter2345.library.util.PhoneUtil;

import com.usercenter2345.library.network.HttpRequest;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.geometerplus.android.util.UIUtil;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles every button on both flipper pages and the title bar link; the rest of
 * the screen is set up through the BaseActivity hooks onSetContentView, initTitleBar, onInitView
 * and onInitData.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Caps both loginRetryCount and syncRetryCount: with 3, a failing call is retried while the
     * counter is 0, 1 or 2, so at most four attempts in all; this class never resets either
     * counter.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Static, so it outlives this activity and is shared by every LoginActivity instance; the last
     * one to call parseIntent decides where the next completed login goes.
     */
    private static IntentRouter intentRouter = new IntentRouter();
    /**
     * Holds the string extra "is_from_webview_vip"; only an exact match with that same text
     * changes the back and title-bar-left behaviour.
     */
    private String sourceFlag;
    /**
     * Decides where to go after a successful login: route() records a target from the launching
     * Intent, startTarget() later opens it and always closes the login screen.
     */
    public static class IntentRouter {
        private static final int NO_ROUTE = -1;
        private static final int ROUTE_ACTIVITY = 1;
        /**
         * Static, so the state persists across router instances; route() sets it and startTarget()
         * sets it back to NO_ROUTE after using it.
         */
        private static int routeState = NO_ROUTE;
        /**
         * Filled by route() from the launching Intent's "url" extra; startTarget reads it only in
         * the ROUTE_ACTIVITY case, which route() sets only after this has been assigned.
         */
        BookURLMatcher.MatchResult matchResult;
        /**
         * 目标Activity
         */
        public static final String EXTRA_TARGET = "login_intent_target";
        /**
         * Boolean extra on the target intent; only when it is true does appendUrlParams add
         * UrlBuilder's extra parameters to the "url" extra.
         */
        public static final String EXTRA_HAS_EXTRA_PARAMS = "login_intent_hasExtraParams";
        /**
         * Either a new Intent built for the topic screen or the launching Intent itself,
         * re-pointed at the requested class.
         */
        private Intent targetIntent;

        /**
         * Called from LoginMessageHandler once login has been fully applied. For a topic route
         * (match_result 3) the URL step is skipped, since that intent was built from scratch with
         * only type_id.
         */
        private void startTarget(Activity host) {
            switch (routeState) {
                case NO_ROUTE:
                    break;
                case ROUTE_ACTIVITY:
                    if (targetIntent != null) {
                        if(matchResult.match_result != 3){
                            appendUrlParams(host, targetIntent);
                        }
                        host.startActivity(targetIntent);
                    }
                    break;
            }
            // The host is finished even when no route is set, so a successful login with no target
            // simply closes this screen; routeState is then cleared so a stale route cannot fire
            // again.
            host.finish();
            routeState = NO_ROUTE;
        }

        /**
         * 需要时向URL追加额外参数
         *
         * @param targetIntent 目标意图
         */
        private void appendUrlParams(Activity host, Intent targetIntent) {
            // Reads the forwarded "url" extra and the EXTRA_HAS_EXTRA_PARAMS flag; both a
            // non-empty URL and a true flag are required before anything changes.
            String url = targetIntent.getStringExtra("url");
            boolean hasExtraParams = targetIntent.getBooleanExtra(EXTRA_HAS_EXTRA_PARAMS, false);
            // url为空或者无须添加参数则跳出
            if (StringUtil.isEmpty(url) || !hasExtraParams) {
                return;
            }

            // Plain string concatenation with no separator added here, so whatever
            // UrlBuilder.getExtraParams() returns is appended verbatim to the existing URL.
            targetIntent.putExtra("url", url + UrlBuilder.getExtraParams());
        }

        /**
         * 解析登录后的跳转目标
         *
         * @param activity   当前Activity
         * @param dataIntent 启动登录页的意图
         */
        public void route(Activity activity, Intent dataIntent) {
            // A null Intent leaves NO_ROUTE. Otherwise the "url" extra goes through BookURLMatcher
            // first: a match with result 3, host "event" and path "/topic" always wins over
            // EXTRA_TARGET; else EXTRA_TARGET is treated as a class name.
            if (dataIntent != null) {
                String className = dataIntent.getStringExtra(EXTRA_TARGET);
                String url = dataIntent.getStringExtra("url");
                this.matchResult =BookURLMatcher.getInstance().match(url);
                if (matchResult.match_result == 3 && matchResult.host.equals("event") && matchResult.path.equals("/topic")) {
                    // Builds a fresh intent for TopicInteractionActivity carrying only the matched
                    // id as "type_id"; none of the launching intent's extras are forwarded on this
                    // path.
                    targetIntent = new Intent();
                    targetIntent.setClass(activity, TopicInteractionActivity.class);
                    targetIntent.putExtra("type_id",matchResult.id);
                    routeState = ROUTE_ACTIVITY;
                }else {
                    Class<?> clz = null;
                    try {
                        // An empty or missing class name leaves clz null, which falls through to
                        // NO_ROUTE below.
                        if (!StringUtil.isEmpty(className)) {
                            clz = Class.forName(className);
                        }
                    } catch (ClassNotFoundException e) {
                        // An unknown class name is only logged; clz stays null and the route
                        // becomes NO_ROUTE.
                        e.printStackTrace();
                    }
                    // Only classes that extend Activity are accepted, so a name that resolves to
                    // any other type is not started.
                    if (clz != null && Activity.class.isAssignableFrom(clz)) {
                        // The launching intent is reused so all its extras, including "url" and
                        // EXTRA_HAS_EXTRA_PARAMS, reach the target activity.
                        targetIntent = dataIntent;
                        targetIntent.setClass(activity, clz);
                        // Clears the four URI permission grant flags from the reused intent, so
                        // the target is not started with any read, write, persistable or prefix
                        // URI grants the login screen was started with.
                        targetIntent.setFlags(targetIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        routeState = ROUTE_ACTIVITY;
                    } else {
                        routeState = NO_ROUTE;
                    }
                }
            } else {
                routeState = NO_ROUTE;
            }
        }
    }

    /**
     * 默认用户名input，可清除内容
     */
    private EditText accountInput;

    /**
     * 默认密码input，可清除内容
     */
    private EditText passwordInput;

    /**
     * 验证码区域
     */
    private LinearLayout captchaZone;

    /**
     * 验证码input
     */
    private EditText verifyCodeInput;

    /**
     * 登录按钮
     */
    private Button loginButton;

    /**
     * 默认用户名输入框，有内容时显示清除图标，点击可清除内容
     */
    private ImageView clearAccountButton;

    /**
     * 默认密码输入框，有内容时显示清除图标，点击可清除内容
     */
    private ImageView clearPasswordButton;

    /**
     * 默认切换登录模式按钮
     */
    private TextView switchTypeText;

    /**
     * qq登录回调
     */
    private QqLoginHelper.LoginListener qqLoginListener;

    /**
     * 验证码图片显示
     */
    private ImageView captchaImage;

    /**
     * 是否已显示过验证码
     */
    private boolean captchaShown = false;

    /**
     * 用户登录状态管理类
     */
    private OauthUnbindManager oauthUnbindManager;

    /**
     * 用户登录基本信息
     */
    private UserInfo loginInfo;
    /**
     * Token exchanged with the account server; most responses overwrite it, while the account,
     * phone-code login and failure paths adopt a returned token only when none is held yet.
     */
    private String token;
    private final String TAG = "LoginActivity";

    /**
     * 错误提示栏
     */
    private TextView errorText;
    /**
     * 登录方式切换容器
     */
    private ViewFlipper loginFlipper;
    /**
     * 手机号验证码控件与处理变量
     */
    private boolean captchaRequired = false;
    /**
     * The phone-login widgets stay null until onInitView looks them up; the text watchers and
     * countdown listener rely on that having happened.
     */
    private EditText phoneInput = null;
    private ImageView phoneClearButton = null;
    private TextView sendCodeButton = null;
    private EditText phoneCodeInput = null;
    private Button phoneLoginButton = null;
    /**
     * Drives the send-code button: onStart and onTick show the remaining seconds, onFinish offers
     * a resend, onCancel restores the initial label.
     */
    private CountDownHelper countDownTimer;
    /**
     * Created with the activity and holding it weakly; onDestroy clears its queue so the delayed
     * error-hide and QQ check runnables do not run afterwards.
     */
    private LoginMessageHandler handler = new LoginMessageHandler(this);

    /**
     * Supplies the layout that BaseActivity installs; onInitView expects the viewflipper and the
     * shared buttons to come from it.
     */
    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_login);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The phone page is added to the flipper first and is shown at start, so the title starts
        // with the phone-login text.
        mTitleBarView.setCenterTitle(getResources().getString(R.string.switch_login_type_phone));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleBarView.getLayoutRight().getLayoutParams();
        // Zeroes the margins of the title bar's right container; the right button handler is
        // empty.
        params.setMargins(0, 0, 0, 0);
        mTitleBarView.getLayoutRight().setLayoutParams(params);
        mTitleBarView.setBtnListener(new TitleBarListener() {
            @Override
            public void btnRightListener(View view) {

            }

            @Override
            public void btnLeftListener(View view) {
                // When the screen was opened with the "is_from_webview_vip" flag the left title
                // button does nothing; otherwise it calls setExitSwichLayout.
                if (sourceFlag == null || !sourceFlag.equals("is_from_webview_vip")) {
                    setExitSwichLayout();
                }
            }
        });
    }

    /**
     * Inflates both login pages into the ViewFlipper, wires all listeners, attaches text watchers
     * that keep the login buttons in step with the inputs, and sets up the resend countdown.
     */
    @Override
    protected void onInitView() {
        loginFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
        //加载两个页面的按钮容器
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //加载手机验证码登录控件
        View vPhone = inflater.inflate(R.layout.activity_login_phone, null);
        // Phone page first, so it is child 0 and visible at start; the switch handler relies on
        // this order for showPrevious/showNext.
        loginFlipper.addView(vPhone);

        //加载默认用户名，密码登录控件
        View vDefault = inflater.inflate(R.layout.activity_login_username, null);
        loginFlipper.addView(vDefault);


        // Default animations for the first switch; the switch handler replaces them after each
        // change so the next change slides the other way.
        loginFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
        loginFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));

        //手机密码登录切换
        switchTypeText = (TextView) findViewById(R.id.switch_login_type);
        switchTypeText.setOnClickListener(this);

        //绑定用户协议
        String textUserProtocol = "<font color='#999999'>点击按钮代表您已阅读并同意</font><font color='" + getString(R.string.app_main_color_string) + "'>" + getString(R.string.user_agreement) + "</font>";
        TextView tvLicence = (TextView) findViewById(R.id.tv_tel_input_licence);
        tvLicence.setText(Html.fromHtml(textUserProtocol));
        tvLicence.setOnClickListener(this);

        Button wechatLoginButton = (Button) findViewById(R.id.bt_login_weixin);
        Button qqLoginButton = (Button) findViewById(R.id.bt_login_qq);

        // Username-page widgets are looked up in vDefault, while the shared buttons above come
        // from the activity layout.
        accountInput = (EditText) vDefault.findViewById(R.id.et_login_account);
        accountInput.setVisibility(View.VISIBLE);
        captchaZone = (LinearLayout) vDefault.findViewById(R.id.ll_login_verify_code_zone);

        passwordInput = (EditText) vDefault.findViewById(R.id.et_login_password);

        verifyCodeInput = (EditText) vDefault.findViewById(R.id.et_login_verify_code);
        loginButton = (Button) vDefault.findViewById(R.id.bt_login);
        clearAccountButton = (ImageView) vDefault.findViewById(R.id.iv_login_clear_account);

        clearPasswordButton = (ImageView) vDefault.findViewById(R.id.iv_login_clear_password);
        captchaImage = (ImageView) vDefault.findViewById(R.id.iv_image_verify_code);
        TextView changeCaptchaText = (TextView) vDefault.findViewById(R.id.tv_login_reload_verify_code);
        TextView forgetPasswordText = (TextView) vDefault.findViewById(R.id.tv_login_forget_password);

        errorText = (TextView) vDefault.findViewById(R.id.tv_login_remind_error);

        loginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        wechatLoginButton.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        changeCaptchaText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        //输入框内容发生变化
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    clearAccountButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = passwordInput.getText().toString();
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(pwd)) {
                    setButtonEnabled(true, loginButton);
                } else {
                    setButtonEnabled(false, loginButton);
                }
            }
        });

        // Mirror of the account watcher: password text shows its clear icon, and login is enabled
        // only when both fields are non-empty.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isPwdNotEmpty = !TextUtils.isEmpty(s);
                String account = accountInput.getText().toString();
                if (isPwdNotEmpty && !TextUtils.isEmpty(account)) {
                    setButtonEnabled(true, loginButton);
                } else {
                    setButtonEnabled(false, loginButton);
                }
            }
        });


        //手机验证码控件的事件
        phoneInput = (EditText) findViewById(R.id.login_msg_phone_et);
        phoneClearButton = (ImageView) findViewById(R.id.login_msg_phone_clear);
        sendCodeButton = (TextView) findViewById(R.id.login_msg_phone_vercode);
        phoneCodeInput = (EditText) findViewById(R.id.login_msg_vercode_et);
        // Starts with the send-code button disabled and grey; countDownTimer is still null here,
        // but the false branch does not touch it.
        updateSendCodeState(false);
        phoneLoginButton = (Button) findViewById(R.id.login_msg_login);
        phoneClearButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        //登录
        phoneLoginButton.setOnClickListener(this);

        //编辑框事件
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                boolean visible = !TextUtils.isEmpty(charSequence);
                setPhoneClearVisible(visible);
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean phoneNumberInputed = !TextUtils.isEmpty(s) && s.length() > 0;
                // The number must be non-empty and pass PhoneUtil.isPhoneNumber; login also needs
                // a non-empty code.
                boolean phoneNumberRight = (true == phoneNumberInputed) && (true == PhoneUtil.isPhoneNumber(s.toString()));
                updateSendCodeState(phoneNumberRight);

                String vercode = phoneCodeInput.getText().toString();
                if (true == phoneNumberRight && !TextUtils.isEmpty(vercode)) {
                    setButtonEnabled(true, phoneLoginButton);
                } else {
                    setButtonEnabled(false, phoneLoginButton);
                }
            }
        });
        // Re-validates the phone number whenever the code changes, because either field may be
        // edited last; phone login is enabled only when both are valid.
        phoneCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                boolean vercodeInputed = !TextUtils.isEmpty(editable) && editable.length() > 0;
                String phone = phoneInput.getText().toString();
                boolean phoneNumberRight = (false == TextUtils.isEmpty(phone)) && (true == PhoneUtil.isPhoneNumber(phone));

                if (true == vercodeInputed && phoneNumberRight) {
                    setButtonEnabled(true, phoneLoginButton);
                } else {
                    setButtonEnabled(false, phoneLoginButton);
                }
            }
        });

        // The listener callbacks below repaint sendCodeButton; each checks it for null because
        // they may fire from lifecycle code such as onStop.
        countDownTimer = new CountDownHelper();
        countDownTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onStart(int retryTime) {
                // While counting down the button is disabled and shows retryTime via the
                // login_send_next format, e.g. 60 gives that format with 60 substituted.
                if (sendCodeButton != null) {
                    setTextViewEnabled(false, sendCodeButton);
                    sendCodeButton.setTextColor(getResources().getColor(R.color.color_333333));
                    sendCodeButton.setText(String.format(getResources().getString(R.string.login_send_next), retryTime));
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends the button is usable again and labelled for a resend.
                if (sendCodeButton != null) {
                    setTextViewEnabled(true, sendCodeButton);
                    sendCodeButton.setText(getResources().getString(R.string.login_send_repeate));
                }
            }

            @Override
            public void onTick(int num) {
                if (sendCodeButton != null) {
                    sendCodeButton.setText(String.format(getResources().getString(R.string.login_send_next), num));
                }
            }

            @Override
            public void onCancel() {
                // After a cancel the button is enabled only if the current phone number passes
                // PhoneUtil.isPhoneNumber, and its label returns to the initial get-code text.
                if (sendCodeButton != null) {
                    if (null != phoneInput) {
                        String phoneStr = phoneInput.getText().toString();
                        boolean vercodeValid = (true == PhoneUtil.isPhoneNumber(phoneStr));
                        sendCodeButton.setEnabled(vercodeValid);
                        setTextViewEnabled(vercodeValid, sendCodeButton);
                    } else {
                        setTextViewEnabled(false, sendCodeButton);
                    }
                    sendCodeButton.setText(getResources().getString(R.string.login_get_caphcha_code));
                }
            }
        });

    }

    /**
     * parseIntent must run here so sourceFlag and the post-login route are ready;
     * oauthUnbindManager is also assigned here and every account request later goes through it.
     */
    @Override
    protected void onInitData() {
        parseIntent();
        UIUtil.removeLoadingView();
        oauthUnbindManager = OauthUnbindManager.getInstance();
    }


    /**
     * Clear icon for the phone field: visible with text, GONE (no layout space) when empty.
     */
    private void setPhoneClearVisible(boolean visible) {
        if (true == visible) {
            phoneClearButton.setVisibility(View.VISIBLE);
        } else {
            phoneClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Enabled buttons get white text, disabled ones grey; setEnabled also blocks clicks while
     * disabled.
     */
    private void setButtonEnabled(boolean enable, Button view) {
        if (enable) {
            view.setEnabled(true);
            view.setTextColor(this.getResources().getColor(R.color.white));
        } else {
            view.setEnabled(false);
            view.setTextColor(this.getResources().getColor(R.color.color_999999));
        }
    }

    /**
     * A valid number while a countdown is running cancels it, and onCancel then re-enables the
     * button; with no countdown the button is enabled directly. An invalid number always disables
     * it.
     */
    private void updateSendCodeState(boolean valid) {
        if (valid) {
            if (null != countDownTimer && countDownTimer.isRunning()) {
                countDownTimer.cancel();
            } else {
                setTextViewEnabled(true, sendCodeButton);
            }
        } else {
            setTextViewEnabled(false, sendCodeButton);
        }
    }

    /**
     * Main colour for enabled, grey for disabled; the enabled flag is applied after the colour
     * either way.
     */
    private void setTextViewEnabled(boolean enabled, TextView view) {
        if (enabled) {
            view.setTextColor(this.getResources().getColor(R.color.app_main_color));
        } else {
            view.setTextColor(this.getResources().getColor(R.color.color_999999));
        }
        view.setEnabled(enabled);
    }

    @Override
    protected boolean isEffectEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears every pending message and runnable on the handler, including the 3-second error hide
     * and QQ check, and stops the countdown so its listener does not touch views afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancelling in onStop means leaving the screen resets the send-code button through onCancel
     * instead of letting the countdown continue.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Only request code 11101 is handed to Tencent.onActivityResultData with qqLoginListener, with
     * a loading view shown first; every result still reaches the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        if (requestCode == 11101) {
            UIUtil.addLoadingView(this, "正在登录...");
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 路由
    private void parseIntent() {
        // The launching intent feeds both sourceFlag and the static router, so this must run
        // before any login success reaches startTarget.
        Intent intent = getIntent();
        sourceFlag = intent.getStringExtra("is_from_webview_vip");
        intentRouter.route(this, intent);
    }

    /**
     * Clicks within 300 ms of the previous one are ignored by StatisticsUtil.isFastClick before
     * any case runs, which guards against double login submissions.
     */
    @Override
    public void onClick(View view) {
        // 如果是快速点击直接跳过
        if(StatisticsUtil.isFastClick(300L)){
            return;
        }
        switch (view.getId()) {
            case R.id.bt_login:
                StatisticsUtil.logEvent(this, "login_confirm");
                submitAccountLogin();
                break;
            case R.id.iv_image_verify_code:
            case R.id.tv_login_reload_verify_code:
                loadCaptchaImage();
                break;
            case R.id.iv_login_clear_account:
                accountInput.setText("");
                clearAccountButton.setVisibility(View.GONE);
                break;
            case R.id.iv_login_clear_password:
                passwordInput.setText("");
                clearPasswordButton.setVisibility(View.GONE);
                break;
            case R.id.tv_login_forget_password:
                StatisticsUtil.openForgetPassword(this);
                break;
            // The switch reads the current label: with the phone-login text it flips back to the
            // phone page (child 0) and the label becomes the username text; with the username text
            // it flips forward. The new animations apply to the following switch.
            case R.id.switch_login_type:
                String text = switchTypeText.getText().toString();
                if (getResources().getString(R.string.switch_login_type_phone).equals(text)) {
                    StatisticsUtil.logEvent(this, "username_phonelogin");
                    loginFlipper.showPrevious();
                    switchTypeText.setText(getResources().getString(R.string.switch_login_type_username));
                    mTitleBarView.setCenterTitle(getResources().getString(R.string.switch_login_type_phone));
                    loginFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
                    loginFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
                } else if (getResources().getString(R.string.switch_login_type_username).equals(text)) {
                    StatisticsUtil.logEvent(this, "phonelogin_usernamelogin");
                    loginFlipper.showNext();
                    loginFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
                    loginFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
                    switchTypeText.setText(getResources().getString(R.string.switch_login_type_phone));
                    mTitleBarView.setCenterTitle(getResources().getString(R.string.switch_login_type_username));
                }
                break;
            // Needs a network; shows a loading view and starts QQ login. Three seconds later, if
            // QqLoginHelper.loginStatus is still -1, the loading view is removed and a "do not log
            // in repeatedly" toast is shown.
            case R.id.bt_login_qq:
                StatisticsUtil.logEvent(this, "login_thirdparty");
                if(!NetworkUtil.isNetworkAvailable()){
                    ToastUtil.showToast(getString(R.string.net_error));
                    return;
                }
                UIUtil.addLoadingView(this, "正在登录...");
                loginWithQq();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(QqLoginHelper.loginStatus == -1){
                            UIUtil.removeLoadingView();
                            ToastUtil.showToast("请勿在短时间内重复登录");
                        }
                    }
                },3000L);
                break;
            case R.id.bt_login_weixin:
                StatisticsUtil.logEvent(this, "login_weixin");
                loginWithWeixin();
                break;
            // Opens the user agreement in BrowserFrgtActivity through its "url" extra.
            case R.id.tv_tel_input_licence: {
                Intent browserIntent = new Intent(this, BrowserFrgtActivity.class);
                browserIntent.putExtra("url", "https://book.km.com/licence.html");
                startActivity(browserIntent);
                break;
            }
            //清除手机号输入框
            case R.id.login_msg_phone_clear:
                phoneInput.setText("");
                phoneClearButton.setVisibility(View.GONE);
                break;
            //校验手机号获取验证码
            case R.id.login_msg_phone_vercode:
                checkPhoneAndSendCode();
                break;
            //提交手机号与验证码开始登陆
            case R.id.login_msg_login:
                StatisticsUtil.logEvent(this, "phonelogin_login");
                String phoneCode = phoneCodeInput.getText().toString();
                String phoneStr = phoneInput.getText().toString();
                submitPhoneCode(isNewUser, token, phoneStr, phoneCode);
                break;

        }
    }


    /**
     * Back key: with the "is_from_webview_vip" flag it calls setExitSwichLayout and still falls
     * through to the default back handling. Otherwise it first dismisses a visible loading view,
     * else calls setExitSwichLayout, queues a left-menu refresh, and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (sourceFlag != null && sourceFlag.equals("is_from_webview_vip")) {
                    setExitSwichLayout();
                } else {
                    if (LoadingUtil.isShowing()) {
                        UIUtil.removeLoadingView();
                    } else {
                        setExitSwichLayout();
                    }
                    sendHandlerMessage(MSG_REFRESH_LEFT_MENU);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set only by checkPhoneAndSendCode: status "1" gives false, "0" gives true; any other status
     * leaves the previous value and sends nothing.
     */
    private boolean isNewUser = false;

    /**
     * First step of phone login: checks the network and the number with
     * PhoneUtil.checkPhoneNumber, then asks checkPhoneStatus; a 200 reply whose data has status
     * "1" or "0" sets isNewUser and moves on to verifyPhone.
     */
    private void checkPhoneAndSendCode() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(getString(R.string.net_error));
            return;
        }
        final String phoneNumberStr = phoneInput.getText().toString();
        boolean phoneNumberValid = (true == PhoneUtil.checkPhoneNumber(phoneNumberStr));
        if (phoneNumberValid) {
            LoadingResponseCallback cbInfo = new LoadingResponseCallback(this, getResources().getString(R.string.check_phone_status)) {
                @Override
                public void onResponse(CommonResponse response) {
                    if (response != null) {
                        String status;
                        // The token from this reply replaces the field even when the code is not
                        // 200, so later steps always use the newest one.
                        token = response.token;
                        try {
                            if (response != null && 200 == response.code) {
                                JSONObject jsonObj = null;
                                try {
                                    jsonObj = new JSONObject(response.data);
                                    status = jsonObj.optString("status");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    status = "";
                                }
                                if ("1".equals(status)) {
                                    isNewUser = false;
                                    verifyPhone(token,isNewUser,phoneNumberStr);
                                } else if ("0".equals(status)) {
                                    isNewUser = true;
                                    verifyPhone(token,isNewUser,phoneNumberStr);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(HttpRequest request, CommonResponse response) {
                    if (response != null) {
                        ToastUtil.showToast(response.message);
                    }
                }
            };
            // Passes the current token, the fixed service string "reader2345" and the number; the
            // callback above runs when the reply arrives.
            oauthUnbindManager.checkPhoneStatus(token, "reader2345", phoneNumberStr).execute(cbInfo);
        } else {
            ToastUtil.showToast(getResources().getString(R.string.login_please_enter_phone));
        }

    }

    /**
     * Second step: checkPhoneRegistered decides whether a picture captcha is needed. Code 200 sets
     * captchaRequired and opens the captcha dialog; 201 clears it and sends the text code at once
     * with an empty captcha; other codes do nothing.
     */
    private void verifyPhone(final String token, final boolean isNewUser, final String phoneStr) {
        LoadingResponseCallback cbInfo = new LoadingResponseCallback(this, getResources().getString(R.string.check_phone_status)) {
            @Override
            public void onResponse(CommonResponse response) {
                if (response != null) {
                    LoginActivity.this.token = response.token;
                    if (response != null && 200 == response.code) {
                        captchaRequired = true;
                        showCaptchaDialog();
                    } else if (response != null && 201 == response.code) {
                        captchaRequired = false;
                        submitPhoneCaptcha(isNewUser, LoginActivity.this.token,"reader2345", phoneStr, "", null);
                    }
                }
            }

            @Override
            public void onFail(HttpRequest request, CommonResponse response) {
                if (response != null) {
                    ToastUtil.showToast(response.message);
                }
            }
        };
        oauthUnbindManager.checkPhoneRegistered(token, "reader2345", phoneStr).execute(cbInfo);
    }

    /*
     * 弹出验证码输入窗口
     * */
    private void showCaptchaDialog() {
        // Runs from a network callback, so it bails out if the activity is already destroyed
        // (isDestroyed needs API 17) or finishing, rather than showing a dialog on a dead window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // The phone number is captured when the dialog opens; edits made while it is up are not
        // sent.
        final String phoneNumberStr = phoneInput.getText().toString();
        final CaptchaDialog captchaDialog = new CaptchaDialog(LoginActivity.this, R.style.login_theme_dialog);
        captchaDialog.show();
        // The first captcha image is loaded right after showing; tapping the image requests a
        // fresh one.
        loadCaptcha(captchaDialog.getCaptchaImage());
        captchaDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                captchaDialog.dismiss();
            }
        });
        captchaDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String captchaStr = captchaDialog.getCaptchaInput().getText().toString();
                // Reads the isNewUser field at click time, not a parameter, so it reflects the
                // latest checkPhoneStatus reply.
                submitPhoneCaptcha(isNewUser, token, "reader2345", phoneNumberStr, captchaStr, captchaDialog);
            }
        });
        captchaDialog.getCaptchaImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha(captchaDialog.getCaptchaImage());
            }
        });
    }

    /**
     * Loads a captcha image with the current token into the given view, using ic_online_error as
     * the failure image; shared by the dialog and its refresh tap.
     */
    private void loadCaptcha(ImageView loadingImageView) {
        oauthUnbindManager.loadCaptcha(token, loadingImageView, R.drawable.ic_online_error).execute(new ImageCallback());
    }


    /**
     * 发送手机验证码
     *
     * @param isNewUser     是否新用户
     * @param token         当前token
     * @param service       服务标识
     * @param accountName   手机号
     * @param verifyCode    图形验证码
     * @param captchaDialog 图形验证码弹窗，可为空
     */
    private void submitPhoneCaptcha(final boolean isNewUser, final String token, final String service, final String accountName, final String verifyCode, final CaptchaDialog captchaDialog) {
        // Stops before any request when a captcha is required but empty; from verifyPhone's 201
        // path captchaRequired is false, so the empty captcha passes.
        if (captchaRequired && TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(getResources().getString(R.string.user_center_caphcha_code_null_notice).toString());
            return;
        }
        final RequestCall request;
        // With isNewUser false (status "1") the request comes from registerAccount, otherwise from
        // sendPhoneCode; both receive the captchaRequired flag, and a null request ends the
        // attempt silently.
        if (!isNewUser) {
            request = oauthUnbindManager.registerAccount(token, service, accountName, verifyCode, captchaRequired);
        } else {
            request = oauthUnbindManager.sendPhoneCode(token, service, accountName, verifyCode, captchaRequired);
        }

        if (null == request) {
            return;
        }

        request.execute(new ResponseCallback() {

            // The dialog's captcha layout is made visible while the request runs and hidden again
            // in onAfter.
            @Override
            public void onBefore(HttpRequest httpRequest) {
                super.onBefore(httpRequest);
                if (null != captchaDialog) {
                    captchaDialog.getCaptchaLayout().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(CommonResponse response) {
                super.onResponse(response);
                if (null != response) {
                    LoginActivity.this.token = response.token;
                    // Only code 200 counts as sent: the captcha requirement is cleared, the dialog
                    // closed and the resend countdown started.
                    if (response.code == 200) {
                        captchaRequired = false;
                        if (captchaDialog != null) {
                            captchaDialog.dismiss();
                        }
                        //开始倒计时
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }
                    }
                }
            }

            @Override
            public void onFail(HttpRequest httpRequest, CommonResponse response) {
                super.onFail(httpRequest, response);
                // The failure token replaces the field, then a new captcha image is loaded if the
                // dialog is still open, so the next attempt has a fresh image.
                LoginActivity.this.token = response.token;
                //失败则刷新验证码
                if (captchaDialog != null && captchaDialog.isShowing()) {
                    loadCaptcha(captchaDialog.getCaptchaImage());
                }
                // The server message goes into the dialog's error text only when a dialog exists;
                // the no-captcha path shows nothing here.
                if (!TextUtils.isEmpty(response.message) && null != captchaDialog) {
                    captchaDialog.getErrorText().setText(response.message);
                    captchaDialog.getErrorText().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                super.onError(httpRequest, e);
                // An IOException gets the network-exception toast; any other exception gets the
                // generic request-exception toast.
                if (e instanceof IOException) {
                    ToastUtil.showToast(getResources().getText(R.string.network_exception).toString());
                } else {
                    ToastUtil.showToast(getResources().getText(R.string.request_exception).toString());
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (null != captchaDialog) {
                    captchaDialog.getCaptchaLayout().setVisibility(View.GONE);
                }
            }
        });

    }

    /*
     * 提交用户名密码登录
     */
    private void submitAccountLogin() {
        // Checks the network, trims the three inputs and validates them; on a successful reply the
        // cookie is saved and fetchUserInfo continues the login.
        if(!NetworkUtil.isNetworkAvailable()){
            ToastUtil.showToast(getString(R.string.net_error));
            return;
        }
        // 账号密码登录
        final String userName = accountInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        final String verifyCode = verifyCodeInput.getText().toString().trim();
        if (!validateAccountInput(userName, password, verifyCode)) {
            return;
        }

        // captchaShown tells loginAccount whether the captcha field is in play, so the first
        // attempt goes without one until the server has answered 304.
        final RequestCall request = oauthUnbindManager.loginAccount("reader2345", token, userName, password, verifyCode, captchaShown);
        try {
            // Any failure building the User-Agent header is only logged; the request is still
            // executed without it.
            request.addHeader("User-Agent", OauthUnbindManager.getInstance().getUserAgent(this, "login"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.execute(new LoadingResponseCallback(this, "正在登录...") {

            // Empty override, so the base class onAfter is not run after the response; login
            // continues into fetchUserInfo, and UIUtil.removeLoadingView is called later on
            // failure or after the sync result.
            @Override
            public void onAfter() {
            }

            @Override
            public void onResponse(CommonResponse arg0) {
                if (null != arg0) {
                    super.onResponse(arg0);
                    // The cookie is both saved by the manager and kept in sessionCookie, because
                    // the retry paths in fetchUserInfo and LoginResultCallback need it after this
                    // callback is gone.
                    oauthUnbindManager.saveSession(arg0.cookie);
                    sessionCookie = arg0.cookie;
                    fetchUserInfo(arg0.cookie);
                }
            }

            @Override
            public void onFail(HttpRequest arg0, CommonResponse arg1) {
                if (null != arg1) {
                    super.onFail(arg0, arg1);
                    // Shows the server message in the error bar, clears a rejected captcha input,
                    // and removes the loading view.
                    showErrorTip(arg1.message);
                    clearVerifyCodeIfInvalid(arg1);
                    UIUtil.removeLoadingView();

                    // A token from a failure is adopted only when none is held yet; an existing
                    // token is kept.
                    if (TextUtils.isEmpty(token)) {
                        token = arg1.token;
                    }

                    // Once the captcha is shown, every failure reloads the image. Before that only
                    // code 304 loads it and reveals the zone: first failure 304 makes the zone
                    // visible and sets captchaShown, and the next failure of any code reloads the
                    // image.
                    if (captchaShown) {
                        loadCaptchaImage();
                    } else {
                        if (arg1.code == 304 ) {
                            loadCaptchaImage();
                            if (!captchaShown) {
                                captchaShown = true;
                                captchaZone.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }


    //验证参数
    private boolean validateAccountInput(String userName, String password, String verifyCode) {
        // Checks in order: account, password, then the captcha only while its zone is visible; the
        // first empty field sets the message and the result.
        boolean result;
        String message = "";
        if (TextUtils.isEmpty(userName)) {
            message = getResources().getString(R.string.login_please_enter_account);
            result = false;
        } else if (TextUtils.isEmpty(password)) {
            message = getResources().getString(R.string.login_password_hint);
            result = false;
        } else if (captchaZone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifyCode)) {
            message = getResources().getString(R.string.please_enter_verify_code);
            result = false;
        } else {
            result = true;
        }
        // Runs in every case, so a valid form also shows the error bar with an empty message for
        // three seconds.
        showErrorTip(message);
        return result;
    }

    /**
     * 提交手机号或验证码登录
     *
     * @param accountName 用户名
     * @param verifyCode  验证码
     */
    private void submitPhoneCode(final boolean isNewUser, final String token, final String accountName, final String verifyCode) {
        // Final phone-login step: isNewUser false uses registerByPhone, true uses loginByPhone; a
        // null request ends it silently. Only code 200 continues into saving the session and
        // fetchUserInfo; other replies just toast the message.
        if(!NetworkUtil.isNetworkAvailable()){
            ToastUtil.showToast(getString(R.string.net_error));
            return;
        }
        final RequestCall request;
        if (!isNewUser) {
            request = oauthUnbindManager.registerByPhone(token, accountName, verifyCode);
        } else {
            request = oauthUnbindManager.loginByPhone(token, accountName, verifyCode);
        }

        if (null == request) {
            return;
        }

        request.execute(new LoadingResponseCallback(this, "正在登录...") {
            @Override
            public void onResponse(CommonResponse response) {
                super.onResponse(response);
                if (response != null && 200 == response.code) {
                    ToastUtil.showToast("登录成功 ");
                    // 同步帐号远程登录接口
                    oauthUnbindManager.saveSession(response.cookie);
                    sessionCookie = response.cookie;
                    fetchUserInfo(response.cookie);
                    Log.d("loginsdk", "登录成功");
                } else if (response != null) {
                    ToastUtil.showToast(response.message);
                }

            }

            @Override
            public void onFail(HttpRequest arg0, CommonResponse response) {
                super.onFail(arg0, response);
                ToastUtil.showToast(response.message);
                UIUtil.removeLoadingView();
                // As in account login, a token from a failure is taken only when none is held.
                if (TextUtils.isEmpty(LoginActivity.this.token)) {
                    LoginActivity.this.token = response.token;
                }
            }

        });
    }

    /**
     * qq登录
     */
    private void loginWithQq() {
        // The listener is built once and kept, because onActivityResult passes the same instance
        // to the Tencent SDK; a success saves the session, starts fetchUserInfo and stores 1 under
        // "usercenter_oauth_qq_status".
        if (qqLoginListener == null) {
            qqLoginListener = new QqLoginHelper.LoginListener(new ResponseCallback() {
                @Override
                public void onResponse(CommonResponse arg0) {
                    if (null != arg0) {
                        super.onResponse(arg0);
                        oauthUnbindManager.saveSession(arg0.cookie);
                        sessionCookie = arg0.cookie;
                        fetchUserInfo(arg0.cookie);
                        MainApplication.getSharePrefer().edit().putInt("usercenter_oauth_qq_status", 1).apply();
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    // Cancel and error both remove the loading view that onClick and
                    // onActivityResult showed; error also shows a login-failed toast.
                    UIUtil.removeLoadingView();
                }

                @Override
                public void onError(HttpRequest arg0, Exception e) {
                    super.onError(arg0, e);
                    UIUtil.removeLoadingView();
                    ToastUtil.showToast(getResources().getString(R.string.login_fail));
                }
            });
        }
        QqLoginHelper.login(this, qqLoginListener);
    }

    /*
     * 微信登录
     */
    private void loginWithWeixin() {
        // Needs a network, then hands off to OAuthManager.authorize; success follows the same path
        // as QQ and stores 1 under "usercenter_oauth_weixin_status", and an error shows a
        // login-failed toast.
        if(!NetworkUtil.isNetworkAvailable()){
            ToastUtil.showToast(getString(R.string.net_error));
            return;
        }
        OAuthManager.getInstance().authorize(this, new LoadingCallback(this, "登录中...") {

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onError(HttpRequest arg0, Exception e) {
                super.onError(arg0, e);
                ToastUtil.showToast(getResources().getString(R.string.login_fail));
            }

            @Override
            public void onResponse(CommonResponse arg0) {
                if (null != arg0) {
                    super.onResponse(arg0);
                    oauthUnbindManager.saveSession(arg0.cookie);
                    sessionCookie = arg0.cookie;
                    fetchUserInfo(arg0.cookie);
                    MainApplication.getSharePrefer().edit().putInt("usercenter_oauth_weixin_status", 1).apply();
                }
            }
        });
    }

    /*
     * 加载验证码图片
     */
    private void loadCaptchaImage() {
        // Loads a captcha image into the username page's captchaImage with the current token;
        // offline it only shows a toast.
        if(!NetworkUtil.isNetworkAvailable()){
            ToastUtil.showToast(getString(R.string.net_error));
            return;
        }
        oauthUnbindManager.loadCaptcha(token, captchaImage, R.drawable.ic_online_error).execute(new ImageCallback());
    }

    /*
     * 显示错误提示，3秒后隐藏
     */
    private void showErrorTip(String message) {
        // Each call posts its own 3-second hide and earlier ones are not removed, so a tip shown 2
        // seconds after another one is hidden after only 1 second.
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorText.setVisibility(View.GONE);
            }
        }, 3000L);
    }

    /**
     * 返回304且验证码区域可见时，清除验证码输入框
     */
    private void clearVerifyCodeIfInvalid(CommonResponse result) {
        // Clears the typed captcha only for code 304 while the captcha zone is visible, since a
        // new image is then loaded.
        if (result.code == 304 && captchaZone.getVisibility() == View.VISIBLE) {
            verifyCodeInput.setText("");
        }
    }

    /**
     * 同步完成后的回调方法
     */
    private static class LoginResultCallback extends HttpCallback {

        /**
         * Held weakly so the pending HTTP call does not keep the activity alive; every callback
         * does nothing once it has been collected.
         */
        private WeakReference<Context> activityRef;

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        public LoginResultCallback(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public void onSuccess(Object response) {
            // Casts the reply to JSONObject; handleLoginResult does the work.
            handleLoginResult((JSONObject) response);
        }

        /**
         * Applies the backend sync reply. Status 1 parses UserResp into a User, reconciles recent
         * reading records, stores user and login info, sends refresh broadcasts and events, clears
         * book and user caches, and queues the menu refresh and route messages; any other status
         * toasts the server message.
         */
        public void handleLoginResult(JSONObject response) {
            LoginActivity activity = (LoginActivity) activityRef.get();
            if (response != null && activity != null) {
                try {
                    int status = response.getInt("status");
                    if (status == 1) {
                        User user = MainApplication.getGson().fromJson(response.toString(), UserResp.class)
                                .getData();

                        // Unless StatisticsUtil.getLoginType() returns 2, local recent records are
                        // uploaded and deleted from the database only when the upload handler
                        // receives what == 1; with type 2 they are deleted at once without upload.
                        if (StatisticsUtil.getLoginType() != 2) {
                            ArrayList<RecentRecord> localData = RecentRecordMod.getInstance().loadRecentRecords();
                            RecentRecordMod.getInstance().upLoadRecentRecordDatas(RecentRecordUtils.joinRecords(localData),new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if(msg != null){
                                        switch (msg.what){
                                            case 1:
                                                RecentRecordMod.getInstance().deleteRecentRecordFromDB();
                                                break;
                                        }
                                    }

                                }
                            });
                            Logger.debug("ahq", "随机帐号登录成功");
                        } else {
                            RecentRecordMod.getInstance().deleteRecentRecordFromDB();
                            Logger.debug("ahq", "切换帐号成功");
                        }
                        // loginInfo was set by fetchUserInfo before syncUserInfo ran, so it is
                        // normally present here; the null check covers it being unset.
                        StatisticsUtil.saveUser(user);
                        if (activity.loginInfo != null) {
                            StatisticsUtil.saveLoginInfo(activity.loginInfo);
                        }
                        // commit writes synchronously, so the reload flag and account status are
                        // stored before the broadcasts and events that follow.
                        MainApplication.getSharePrefer().edit()
                                .putBoolean("is_need_reload_recommend_data", true)
                                .putInt(StatisticsUtil.KEY_ACCOUNT_STATUS, status)
                                .commit();
                        StatisticsUtil.sendBroadcast(activity, "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER", 2014003);
                        StatisticsUtil.notifyUserChanged(activity);
                        InviteCodeMod.getInstance().sendInviteCode();
                        // getDo_merge() == 1 selects the long merge toast; any other value gives
                        // the plain success toast.
                        if (user.getDo_merge() == 1) {
                            ToastUtil.showLongToast(activity.getResources().getString(R.string.login_do_merge));
                        } else {
                            ToastUtil.showToast(activity.getResources().getString(R.string.login_success));
                        }
                        // Both go through the handler queue, so the menu refresh runs before
                        // startTarget finishes this activity.
                        activity.sendHandlerMessage(MSG_REFRESH_LEFT_MENU);
                        activity.sendHandlerMessage(MSG_ROUTE_TARGET);
                        //清除书架广告位修改标记
                        BookInfoMod.getInstance().saveBookShelfADModified("");
                        Intent intent = new Intent("com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER");
                        intent.putExtra("what", 20160526);
                        activity.sendBroadcast(intent);
                        // Cloud book data is reset to time 0 and null so it is fetched again for
                        // the new account.
                        CloudBookMod.getInstance().saveCloudBooksDataTime(0L);
                        CloudBookMod.getInstance().saveCloudBooks(null);
                        //清除书籍缓存
                        StatisticsUtil.clearBookCache();
                        StatisticsUtil.clearUserCache();
                        EventBus.getDefault().post(new StatusCode(60001));
                    } else {
                        ToastUtil.showToast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity.getResources().getString(R.string.login_fail));
                }
                UIUtil.removeLoadingView();
            }
        }

        /**
         * Retries the sync while syncRetryCount is below MAX_RETRY_COUNT and a cookie is stored,
         * using the saved userId and sessionCookie; after three retries it refreshes the menu,
         * removes the loading view and toasts failure.
         */
        @Override
        public void onFailure(Throwable error, String message) {
            LoginActivity activity = (LoginActivity) activityRef.get();
            if (activity != null) {
                if (activity.syncRetryCount < MAX_RETRY_COUNT && !TextUtils.isEmpty(activity.sessionCookie)) {
                    activity.syncUserInfo(activity.userId, activity.sessionCookie);
                    activity.syncRetryCount += 1;
                } else {
                    activity.sendHandlerMessage(MSG_REFRESH_LEFT_MENU);
                    UIUtil.removeLoadingView();
                    ToastUtil.showToast(activity.getResources().getString(R.string.login_fail));
                }
            }
        }
    }

    /**
     * 登录接口返回的cookie
     */
    private String sessionCookie;
    /**
     * 用户id
     */
    private int userId;
    /**
     * 获取用户信息的重试次数
     */
    private int loginRetryCount = 0;
    /**
     * 同步用户信息的重试次数
     */
    private int syncRetryCount = 0;
    /**
     * 同步用户信息的回调类
     */
    private LoginResultCallback syncCallback = new LoginResultCallback(this);

    /**
     * 向远端同步用户信息
     */
    private void syncUserInfo(int userId, String session) {
        // Offline, only a toast is shown and no request is made, so none of syncCallback's methods
        // run for this attempt.
        if(!NetworkUtil.isNetworkAvailable()){
            ToastUtil.showToast(getString(R.string.net_error));
            return;
        }
        try {
            if (!TextUtils.isEmpty(session)) {
                // An empty session posts nothing; the request carries uid and session from
                // UrlBuilder.buildParams, whose JSONException is only logged.
                EasyHttp.post(UrlBuilder.buildUrl("v2", "login", "syncUserInfo"), UrlBuilder.buildParams(userId, session), syncCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message codes handled by LoginMessageHandler; they only need to differ from each other.
     */
    private static final int MSG_ROUTE_TARGET = 107;
    private static final int MSG_REFRESH_LEFT_MENU = 2014006;

    /**
     * 获取UserInfo
     *
     * @param session 登录成功后远程接口返回的cookie
     */
    private void fetchUserInfo(final String session) {
        // An empty session does nothing; a null request from getUserInfo also ends here without
        // retry.
        if (!TextUtils.isEmpty(session)) {
            final RequestCall request = oauthUnbindManager.getUserInfo(session);
            if (null == request) {
                return;
            }
            request.execute(new UserInfoCallback() {
                @Override
                public void onResponse(UserInfo result) {
                    if (null != result) {
                        super.onResponse(result);
                        // loginInfo is kept for handleLoginResult, and its uid becomes the userId
                        // that syncUserInfo and its retries send.
                        loginInfo = result;
                        userId = loginInfo.getUid();
                        // 同步用户信息
                        syncUserInfo(userId, session);
                    }
                }

                @Override
                public void onFail(HttpRequest arg0, UserInfo arg1) {
                    super.onFail(arg0, arg1);
                    // Retries use the sessionCookie field rather than the argument, up to
                    // MAX_RETRY_COUNT times; after that the menu is refreshed, the loading view
                    // removed and a failure toast shown.
                    if (loginRetryCount < MAX_RETRY_COUNT && !TextUtils.isEmpty(sessionCookie)) {
                        fetchUserInfo(sessionCookie);
                        loginRetryCount += 1;
                    } else {
                        sendHandlerMessage(MSG_REFRESH_LEFT_MENU);
                        UIUtil.removeLoadingView();
                        ToastUtil.showToast(getResources().getString(R.string.login_fail));
                    }
                }
            });
        }
    }

    /**
     * Queues the code on the activity's handler, so the work runs after the current callback
     * returns and in the order sent.
     */
    private void sendHandlerMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * 以弱引用持有Activity的消息处理器
     */
    private static class LoginMessageHandler extends Handler {
        /**
         * Weak reference so queued messages do not keep a finished activity alive; messages
         * arriving after collection are ignored.
         */
        private WeakReference<Context> activityRef;

        public LoginMessageHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = (LoginActivity) activityRef.get();
            if (null != activity) {
                switch (msg.what) {
                    case MSG_ROUTE_TARGET:
                        // Runs the recorded route, which always finishes this activity, then posts
                        // StatusCode 50001 on the EventBus.
                        intentRouter.startTarget(activity);
                        EventBus.getDefault().post(new StatusCode(50001));
                        break;
                    case MSG_REFRESH_LEFT_MENU:
                        activity.refreshLeftMenu();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reads the login state into the shared LeftSlidingMenuFragment instance; called on back,
     * after failures and after a successful login.
     */
    private void refreshLeftMenu() {
        LeftSlidingMenuFragment.getInstance().refreshLoginState();
    }

}
