/*
 * Shows the signed-in account's id, name, phone and password options, and lets the user bind or
 * unbind QQ and weixin logins. Layout views come from ButterKnife in onSetContentView. onInitData,
 * rerun on every onResume, reads the account values and binding statuses from shared preferences
 * and sets labels and visibility. Tapping an unbound platform starts its login flow. Tapping a
 * bound one records it in pendingUnbindPlatform and slides in a popup; confirming opens the shared
 * dialog, whose sure button sends the unbind request. The bind and unbind callbacks write the new
 * status to the same preference keys that onInitData reads.
 */
package com.alretec.reader.activity.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.account.OAuthManager;
import com.alretec.reader.account.OauthUnbindManager;
import com.alretec.reader.account.QqLoginHelper;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.tencent.tauth.Tencent;
import com.usercenter2345.library.bean.CommonResponse;
import com.usercenter2345.library.http.callback.ResponseCallback;

import com.usercenter2345.library.network.HttpRequest;

import org.geometerplus.android.util.UIUtil;

/**
 * 账户绑定
 */
public class AccountBindingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fields below are assigned by ButterKnife.bind in onSetContentView and set to null by the
     * binder's unbind, so they are usable only between those calls.
     */
    @BindView(R.id.login_id_tv)
    TextView loginIdTv;
    @BindView(R.id.account_bind_layout)
    LinearLayout accountBindLy;
    @BindView(R.id.my_account)
    TextView myAccountTv;
    @BindView(R.id.change_login_pwd)
    LinearLayout changeLoginPwdLy;
    @BindView(R.id.change_login_pwd_tv)
    TextView changeLoginPwdTv;
    @BindView(R.id.my_phonenum_tv)
    TextView myPhoneNum;
    //手机绑定状态展示
    @BindView(R.id.phone_binding_status)
    TextView mTVPhoneBindStatus;
    @BindView(R.id.weixin_binding_status)
    TextView wxBindingStatusTv;
    @BindView(R.id.qq_binding_status)
    TextView qqBindingStatusTv;
    @BindView(R.id.account_unbinding_popup)
    RelativeLayout unbindingLy;
    @BindView(R.id.account_unbinding_tv)
    TextView accountUnbindingTv;
    @BindView(R.id.account_unbinding_bottom)
    LinearLayout accountUnbindingBottom;

    /**
     * Cached binding flags. 0 means not bound and any other value means bound. They are loaded in
     * onInitData, updated by the callbacks, and decide whether a row tap binds or unbinds.
     */
    private int qqStatus;
    private int weixinStatus;
    /**
     * Platform awaiting unbind confirmation: "weixin", "qq", or empty for none. unbindOauth does
     * nothing unless it matches one of the two, and it is cleared only after a response with code
     * 200.
     */
    private String pendingUnbindPlatform = "";
    private final String weixinPlatform = "weixin";
    private final String qqPlatform = "qq";
    /**
     * Both dialog contents are inflated once in onInitView and swapped into the single dialog when
     * shown.
     */
    private View unbindDialogView;
    private View uniqueDialogView;
    private AlertDialog dialog;
    /**
     * Assigned in onInitData; the callbacks write binding statuses through it.
     */
    private SharedPreferences prefs;

    /**
     * Result handler for QQ binding. Every branch removes the loading view added in
     * onClickQQBindingLy. Only code 200 marks QQ as bound in the field, the preference and the
     * label; other codes still show the server message.
     */
    private ResponseCallback qqCallback = new ResponseCallback() {
        @Override
        public void onResponse(CommonResponse response) {
            super.onResponse(response);
            ToastUtil.show(response.message);
            if (200 == response.code) {
                qqStatus = 1;
                prefs.edit().putInt("usercenter_oauth_qq_status", 1).apply();
                qqBindingStatusTv.setText("已绑定");
                qqBindingStatusTv.setTextColor(getResources().getColor(R.color.white));

                qqBindingStatusTv.setSelected(true);
            }
            UIUtil.removeLoadingView();
        }

        @Override
        public void onError(HttpRequest call, Exception e) {
            super.onError(call, e);
            ToastUtil.show("绑定失败");
            UIUtil.removeLoadingView();
        }

        @Override
        public void onCancel() {
            super.onCancel();
            ToastUtil.show("用户取消");
            UIUtil.removeLoadingView();
        }

        @Override
        public void onFail(HttpRequest call, CommonResponse response) {
            super.onFail(call, response);
            ToastUtil.show(response.message);
            UIUtil.removeLoadingView();
        }
    };
    /**
     * This one listener is passed both to QqLoginHelper.login and to Tencent.onActivityResultData,
     * so both routes deliver the QQ result to qqCallback.
     */
    private QqLoginHelper.LoginListener qqLoginHelper = new QqLoginHelper.LoginListener(qqCallback);
    /**
     * Weixin bind handler built on LoadingCallback with the activity and a binding message. On
     * code 200 it marks weixin bound the same way the QQ handler marks QQ. Unlike the QQ path, no
     * loading view is added before startWeixinLogin.
     */
    private ResponseCallback weixinCallback = new LoadingCallback(this, "绑定中...") {
        @Override
        public void onResponse(CommonResponse response) {
            super.onResponse(response);
            ToastUtil.show(response.message);
            if (200 == response.code) {
                weixinStatus = 1;
                prefs.edit().putInt("usercenter_oauth_weixin_status", 1).apply();
                wxBindingStatusTv.setText("已绑定");
                wxBindingStatusTv.setTextColor(getResources().getColor(R.color.white));
                wxBindingStatusTv.setSelected(true);
            }
        }

        @Override
        public void onError(HttpRequest call, Exception e) {
            super.onError(call, e);
            ToastUtil.show("绑定失败");
            UIUtil.removeLoadingView();
        }

        @Override
        public void onCancel() {
            super.onCancel();
            ToastUtil.show("绑定失败");
            UIUtil.removeLoadingView();
        }

        @Override
        public void onFail(HttpRequest call, CommonResponse response) {
            super.onFail(call, response);
            ToastUtil.show(response.message);
            UIUtil.removeLoadingView();
        }
    };

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.account_binding);
        // Must follow setContentView, because the lookups need the inflated layout; otherwise
        // required views are missing and binding fails.
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setCenterTitle(getResources().getString(R.string.account_binding));
    }

    @Override
    protected void onInitView() {
        // A single AlertDialog serves both the unbind confirmation and the unique-account notice;
        // only its content view changes.
        dialog = new AlertDialog.Builder(this).create();
        initUnbindDialog();
        initUniqueDialog();
    }

    @Override
    protected void onInitData() {
        prefs = MainApplication.getSharePrefer();
        // 初始化密码设置记录
        String passid = StatisticsUtil.getUserType();
        // is_pwd_set is true when the user type is "300" or "100", or when it is "400" and a phone
        // is bound. Every other type, including null, stores false. For example, "400" with no
        // phone gives false.
        if (("300".equals(passid) || "100".equals(passid))
                || ("400".equals(passid) && StatisticsUtil.isPhoneBound())) {
            prefs.edit().putBoolean("is_pwd_set", true).apply();
        } else {
            prefs.edit().putBoolean("is_pwd_set", false).apply();
        }

        // passid defaults to 0, so a missing id shows "0". The concatenation turns the int into
        // text for setText.
        loginIdTv.setText(prefs.getInt("passid", 0) + "");
        String userName = prefs.getString("username", "");
        myAccountTv.setText(userName);

        //手机用户登录或QQ绑定过来的QQ用户，不显示账号及绑定账号管理
        if (userName.startsWith("手机用户")
                || userName.startsWith("QQ用户")
                || userName.startsWith("qq用户")
                || userName.startsWith("微信用户")
                ) {
            accountBindLy.setVisibility(View.GONE);
        } else {
            accountBindLy.setVisibility(View.VISIBLE);
        }
        String phoneNum = prefs.getString("usercenter_phone", "");
        // An empty or missing phone shows the binding-status text in place of the masked number.
        if (!TextUtils.isEmpty(phoneNum)) {
            myPhoneNum.setVisibility(View.VISIBLE);
            mTVPhoneBindStatus.setVisibility(View.GONE);
            showMaskedPhone(phoneNum);
        } else {
            myPhoneNum.setVisibility(View.GONE);
            mTVPhoneBindStatus.setVisibility(View.VISIBLE);
        }
        //绑定账号管理隐藏且未绑定手机时，不显示修改密码
        if (accountBindLy.getVisibility() == View.VISIBLE
                || StatisticsUtil.isPhoneBound()) {
            changeLoginPwdLy.setVisibility(View.VISIBLE);
            if (prefs.getBoolean("is_pwd_set", false)) {
                changeLoginPwdTv.setText("设置登录密码");
            } else {
                changeLoginPwdTv.setText("修改登录密码");
            }
        } else {
            changeLoginPwdLy.setVisibility(View.GONE);
        }

        // A missing key reads as 0, so a status never written shows as not bound.
        qqStatus = prefs.getInt("usercenter_oauth_qq_status", 0);
        if (qqStatus == 0) {//qq未绑定
            qqBindingStatusTv.setText("未绑定");
            qqBindingStatusTv.setTextColor(getResources().getColor(R.color.color_999999));
            qqBindingStatusTv.setSelected(false);
        } else {
            qqBindingStatusTv.setText("已绑定");
            qqBindingStatusTv.setTextColor(getResources().getColor(R.color.white));
            qqBindingStatusTv.setSelected(true);
        }

        weixinStatus = prefs.getInt("usercenter_oauth_weixin_status", 0);
        if (weixinStatus == 0) {
            wxBindingStatusTv.setText("未绑定");
            wxBindingStatusTv.setTextColor(getResources().getColor(R.color.color_999999));
            wxBindingStatusTv.setSelected(false);
        } else {
            wxBindingStatusTv.setText("已绑定");
            wxBindingStatusTv.setTextColor(getResources().getColor(R.color.white));
            wxBindingStatusTv.setSelected(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are re-read on every resume, so values written while another screen was on
        // top show on return.
        onInitData();
    }

    /**
     * 绑定手机号码的逻辑（含埋点）
     */
    @OnClick(R.id.my_phonenum)
    public void onClickPhoneNum() {
        // Only the analytics event differs by phone state; both cases open BindPhoneActivity with
        // the same flag.
        if (StatisticsUtil.isPhoneBound()) {
            StatisticsUtil.onEvent(this, "account_mobile_modify");
        } else {
            StatisticsUtil.onEvent(this, "account_mobile_binding");
        }

        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra("key_flag_show_bind_phone_view", 1);
        startActivity(intent);
    }

    @OnClick(R.id.change_login_pwd)
    public void onClickChangeLoginPwd() {
        // The event is sent only when is_pwd_set is false; the navigation always happens.
        if (!prefs.getBoolean("is_pwd_set", false)) {
            StatisticsUtil.onEvent(this, "account_password_modify");
        }
        startActivity(new Intent(this, PwdActivity.class));
    }

    @OnClick(R.id.account_unbinding)
    public void onClickUnbinding() {
        // The popup starts hiding before the confirmation dialog opens; pendingUnbindPlatform, set
        // when the popup was shown, is left for the dialog's sure button.
        hideUnbindPopup();
        showUnbindDialog();
    }

    @OnClick(R.id.account_unbinding_cancel)
    public void onClickUnbindingCancel() {
        hideUnbindPopup();
    }

    @OnClick(R.id.account_unbinding_tv)
    public void onClickAccountUnbindingTv() {
        // Tapping the popup's top text closes it like cancel, keeping pendingUnbindPlatform.
        hideUnbindPopup();
    }

    @OnClick(R.id.wx_binding_ly)
    public void onClickWxBindingLy() {
        // Not bound starts weixin authorization right away. Bound stores the platform and shows
        // the popup, whose confirmation path leads to unbindOauth.
        if (weixinStatus == 0) {
            StatisticsUtil.onEvent(this, "account_weixin_binding");
            startWeixinLogin();
        } else {
            StatisticsUtil.onEvent(this, "account_weixin_unbundling");
            pendingUnbindPlatform = weixinPlatform;
            showUnbindPopup();
        }
    }

    @OnClick(R.id.qq_binding_ly)
    public void onClickQQBindingLy() {
        if (qqStatus == 0) {
            StatisticsUtil.onEvent(this, "account_qq_binding");
            //设置loading界面
            UIUtil.addLoadingView(this, "绑定中...");
            // The loading view added above is removed by whichever qqCallback branch runs.
            startQqLogin();
        } else {
            StatisticsUtil.onEvent(this, "account_QQ_unbundling");
            pendingUnbindPlatform = qqPlatform;
            showUnbindPopup();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.unbinding_dlg_cancel:
                dialog.dismiss();
                break;
            case R.id.unbinding_dlg_sure:
                unbindOauth();
                dialog.dismiss();
                break;
            case R.id.unique_account_sure:
                dialog.dismiss();
                break;
        }
    }

    private void initUnbindDialog() {
        // Inflated without a parent because the view is attached later as the dialog's content.
        unbindDialogView = View.inflate(this, R.layout.account_unbinding_dlg, null);
        TextView cancelUnbindTv = (TextView) unbindDialogView.findViewById(R.id.unbinding_dlg_cancel);
        TextView sureUnbindTv = (TextView) unbindDialogView.findViewById(R.id.unbinding_dlg_sure);
        cancelUnbindTv.setOnClickListener(this);
        sureUnbindTv.setOnClickListener(this);
    }

    private void initUniqueDialog() {
        uniqueDialogView = View.inflate(this, R.layout.accoount_unique_dlg, null);
        TextView uniqueSureTv = (TextView) uniqueDialogView.findViewById(R.id.unique_account_sure);
        uniqueSureTv.setOnClickListener(this);
    }

    /** Runs the unbind popup's delayed hide; a show cancels a hide still pending. */
    private final Handler unbindPopupHideHandler = new Handler();

    private void showUnbindPopup() {
        unbindPopupHideHandler.removeCallbacksAndMessages(null);
        // After unbind these fields are null, so showing returns without animating; the pending
        // hide has already been cancelled.
        if (unbindingLy == null || accountUnbindingTv == null || accountUnbindingBottom == null) {
            return;
        }
        // Two animations run at once, one on the top text and one on the bottom bar, and the
        // container becomes visible immediately.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.zz_show);
        accountUnbindingTv.startAnimation(anim);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.buy_show);
        accountUnbindingBottom.startAnimation(animation);
        unbindingLy.setVisibility(View.VISIBLE);
    }

    private void hideUnbindPopup() {
        if (accountUnbindingBottom != null && accountUnbindingTv != null) {
            Animation animationTop = AnimationUtils.loadAnimation(this, R.anim.zz_hide);
            accountUnbindingTv.startAnimation(animationTop);

            Animation animationBottom = AnimationUtils.loadAnimation(this, R.anim.buy_hide);
            accountUnbindingBottom.startAnimation(animationBottom);
        }
        // The container stays visible for ReaderConstants.softInputDelay while the hide animations
        // play, then goes GONE. The visibility check makes a repeated hide harmless, and the post
        // happens even when the animated views are null.
        unbindPopupHideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unbindingLy != null && unbindingLy.getVisibility() == View.VISIBLE) {
                    unbindingLy.setVisibility(View.GONE);
                }
            }
        }, ReaderConstants.softInputDelay);
    }

    private void showUnbindDialog() {
        dialog.show();
        // For an AlertDialog, content must be set after show, because showing installs the default
        // layout and would replace content set earlier.
        dialog.setContentView(unbindDialogView);
    }

    private void showUniqueDialog() {
        dialog.show();
        dialog.setContentView(uniqueDialogView);
    }

    /**
     * 手机号显示mask
     *
     * @param mobile 手机号
     */
    private void showMaskedPhone(String mobile) {
        // Keeps characters 0–2 and everything from index 7: "12345678901" becomes "123****8901".
        // Input needs at least seven characters, or substring throws
        // StringIndexOutOfBoundsException.
        myPhoneNum.setTextColor(getResources().getColor(R.color.color_999999));
        myPhoneNum.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
    }

    /**
     * 第三方OAuth认证接入
     *
     * @param requestCode 回调 请求码
     * @param responseCode 回调 响应码
     * @param data 回调数据
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Only request code 11101 is forwarded to Tencent's handler with the QQ listener; all
        // other results are ignored here.
        switch (requestCode) {
            case 11101:
                Tencent.onActivityResultData(requestCode, responseCode, data,
                        qqLoginHelper);
                break;
            default:
                break;
        }
    }

    private void startQqLogin() {
        QqLoginHelper.login(this, qqLoginHelper);
    }

    private void startWeixinLogin() {
        OAuthManager.getInstance().authorize(this, weixinCallback);
    }

    private void unbindOauth() {
        // Without a recorded platform, confirming sends nothing and the dialog just closes.
        if (weixinPlatform.equals(pendingUnbindPlatform)
                || qqPlatform.equals(pendingUnbindPlatform)) {
            // pendingUnbindPlatform is read again inside the callback, when the response arrives,
            // to decide which status to reset.
            OauthUnbindManager.getInstance().unbind(pendingUnbindPlatform).execute(new LoadingCallback(AccountBindingActivity.this, "解绑中...") {
                @Override
                public void onResponse(CommonResponse response) {
                    super.onResponse(response);
                    ToastUtil.show(response.message);
                    // Code 200 resets the matching platform's field, preference and label to not
                    // bound, then clears pendingUnbindPlatform. Any other code leaves both the
                    // status and the pending platform unchanged.
                    if (200 == response.code) {
                        if (weixinPlatform.equals(pendingUnbindPlatform)) {
                            weixinStatus = 0;
                            prefs.edit().putInt("usercenter_oauth_weixin_status", weixinStatus).apply();
                            wxBindingStatusTv.setText("未绑定");
                            wxBindingStatusTv.setTextColor(getResources().getColor(R.color.color_999999));
                            wxBindingStatusTv.setSelected(false);
                        } else if (qqPlatform.equals(pendingUnbindPlatform)) {
                            qqStatus = 0;
                            prefs.edit().putInt("usercenter_oauth_qq_status", qqStatus).apply();
                            qqBindingStatusTv.setText("未绑定");
                            qqBindingStatusTv.setTextColor(getResources().getColor(R.color.color_999999));
                            qqBindingStatusTv.setSelected(false);
                        }
                        pendingUnbindPlatform = "";
                    }
                }

                @Override
                public void onError(HttpRequest call, Exception e) {
                    // Error, cancel and fail branches each remove the loading view and leave the
                    // status and pendingUnbindPlatform as they were, so another confirmation
                    // retries the same platform.
                    super.onError(call, e);
                    ToastUtil.show("解绑失败");
                    UIUtil.removeLoadingView();
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    ToastUtil.show("解绑失败");
                    UIUtil.removeLoadingView();
                }

                @Override
                public void onFail(HttpRequest call, CommonResponse response) {
                    super.onFail(call, response);
                    ToastUtil.show(response.message);
                    UIUtil.removeLoadingView();
                }
            });
        }
    }
}
