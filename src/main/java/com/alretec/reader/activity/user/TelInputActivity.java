/*
 * A screen where the user enters a phone number to request an SMS code and then moves on to
 * MsgVerifyActivity. A flow type read from shared preferences, defaulting to 0, picks one of three
 * request paths in goNext: flow 0 shows an image captcha that is reloaded on every onStart and
 * whose session id is kept in verifySessionId; flows 1 and 2 hide the captcha and sign the request
 * with userApi's verify sign instead, and flow 2 also sends a message code saved earlier. Text
 * watchers keep the next button enabled only while the required inputs are non-empty, and focus
 * and text callbacks toggle the clear icon. On success the phone number is saved to preferences
 * before the verify screen opens; failures go through showError. The ButterKnife.bind call in
 * onSetContentView must run before any field is used, and userApi must be set in onInitData before
 * onStart or a click needs it.
 */
package com.alretec.reader.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.activity.BrowserFrgtActivity;
import com.alretec.reader.adapter.user.LoadingResponseCallback;
import com.alretec.reader.adapter.user.LoadingStringCallback;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.account.OauthUnbindManager;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.Logger;
import com.alretec.reader.views.CustomDialog;
import com.usercenter2345.library.bean.CommonResponse;
import com.usercenter2345.library.http.request.RequestCall;
import com.usercenter2345.library.util.PhoneUtil;
import com.usercenter2345.library.util.VerifyCodeUtil;

import com.usercenter2345.library.network.HttpRequest;

public class TelInputActivity extends BaseActivity {
    private static final String   TAG = "TelInputActivity";
    /**
     * Read once at setup; flow 2 sends it and, on success, writes it back unchanged under the key
     * it came from.
     */
    private              String   savedMsgVerifyCode;
    /**
     * Null until the first captcha loads; set by getVerifyCode's callback and replaced by the
     * response token in flow 0.
     */
    private              String   verifySessionId;
    /**
     * Values 0, 1 and 2 select a path in goNext; any other value makes goNext send nothing once
     * the phone number passes validation. Any non-zero value also hides the captcha row and skips
     * loading it.
     */
    private              int      flowType;
    /**
     * Stays null until onInitData runs.
     */
    private              OauthUnbindManager userApi;

    /**
     * These fields are assigned by ButterKnife.bind and set back to null when the bindings are
     * cleared.
     */
    @BindView(R.id.tel)                    EditText  mTelView;
    @BindView(R.id.clear_image)            ImageView mClearView;
    @BindView(R.id.verify_layout)          LinearLayout mVerifyLayout;
    @BindView(R.id.verify_input)           EditText mVerifyInputView;
    @BindView(R.id.verify_code)            ImageView mVerifyCodeView;
    @BindView(R.id.verify_reload)          TextView mVerifyReloadView;
    @BindView(R.id.next)                   Button mNextView;
    @BindView(R.id.error)                  TextView mErrorView;
    @BindView(R.id.tv_tel_input_licence)   TextView mTVLicence;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_tel_input_register);
        ButterKnife.bind(this);
        // A missing key gives 0, which is the captcha flow.
        flowType = MainApplication.getSharePrefer().getInt("save_account_flow_type", 0);
        savedMsgVerifyCode = MainApplication.getSharePrefer().getString("save_msg_verify_code", "");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setCenterTitle("填写手机号");
    }

    @Override
    protected void onInitView() {
        // Grey lead-in text followed by the agreement name in the app's main colour; Html.fromHtml
        // turns the font tags into coloured spans.
        String agreementHtml = "<font color='#999999'>点击按钮代表您已阅读并同意</font><font color='" + getString(R.string.app_main_color_string) + "'>" + getString(R.string.user_agreement) + "</font>";
        mTVLicence.setText(Html.fromHtml(agreementHtml));
        // With the captcha row hidden, the phone watcher below enables the next button on the
        // phone number alone.
        if (flowType != 0) {
            mVerifyLayout.setVisibility(View.GONE);
        }
        // This watcher runs alongside the bound one that calls afterTextChangedUpdateClearStatus;
        // each edit triggers both.
        mTelView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, with the captcha row visible, a phone of "1" and an empty code
                // leaves the button disabled; typing any code then enables it through the second
                // watcher.
                boolean hasTel = !TextUtils.isEmpty(editable);
                if (mVerifyLayout.getVisibility() == View.VISIBLE) {
                    String verifyCode = mVerifyInputView.getText().toString();
                    if (hasTel && !TextUtils.isEmpty(verifyCode)) {
                        setNextButtonState(true, mNextView);
                    } else {
                        setNextButtonState(false, mNextView);
                    }
                } else if (hasTel) {
                    setNextButtonState(true, mNextView);
                } else {
                    setNextButtonState(false, mNextView);
                }
            }
        });
        // Mirrors the phone watcher from the captcha side: the button is enabled only when both
        // fields are non-empty.
        mVerifyInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    String tel = mTelView.getText().toString();
                    if (!TextUtils.isEmpty(tel)) {
                        setNextButtonState(true, mNextView);
                    } else {
                        setNextButtonState(false, mNextView);
                    }

                } else {
                    setNextButtonState(false, mNextView);
                }
            }
        });
    }

    /**
     * The enabled state and the text colour change together: white when enabled, grey when
     * disabled.
     */
    private void setNextButtonState(boolean enable, Button button) {
        if (enable) {
            button.setEnabled(true);
            button.setTextColor(getResources().getColor(R.color.white));
        } else {
            button.setEnabled(false);
            button.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    @Override
    protected void onInitData() {
        // This must run before onStart calls getVerifyCode, or userApi would still be null there.
        userApi = OauthUnbindManager.getInstance();
    }

    @Override
    protected boolean isEffectEnabled() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each return to this screen in flow 0 fetches a fresh captcha image and a new session id.
        if (flowType == 0) {
            getVerifyCode();
        }
    }

    @OnClick (R.id.verify_reload)
    public void getVerifyCode() {
        clearError();
        userApi.loadImageVerifyCode("", mVerifyCodeView, R.drawable.ic_online_error)
               .execute(new LoadingStringCallback(this, R.string.loading) {

                   @Override
                   public void onSuccess(String session) {
                       super.onSuccess(session);
                       verifySessionId = session;
                   }
               });
    }

    @OnClick (R.id.next)
    public void goNext() {
        // Checks run in order: empty phone, then the PhoneUtil format check, then the
        // flow-specific steps. Each failure shows a message with errno 0, so it lands in
        // mErrorView.
        final String tel = mTelView.getText().toString();
        clearError();
        if (TextUtils.isEmpty(tel)) {
            showError(0, "请输入手机号");
        } else if (!isValidPhone(tel)) {
            showError(0, "手机号格式错误，请重试");
        } else {
            RequestCall request;
            switch (flowType) {
                case 0: {
                    // this flow also requires the image verify code
                    final String verifyCode = mVerifyInputView.getText().toString();
                    if (TextUtils.isEmpty(verifyCode)) {
                        showError(0, "请输入验证码");
                    } else if (!VerifyCodeUtil.isValid(verifyCode)) {
                        showError(0, "验证码格式错误，请重试");
                        // Emptying the captcha input also disables the next button through the
                        // captcha watcher.
                        mVerifyInputView.setText("");
                    } else {
                        StatisticsUtil.onEvent(this, "phonenumber_nextstep");
                        // Pairs the session id from the last captcha load with the code the user
                        // typed.
                        request = userApi.requestPhoneCodeWithImageCode(verifySessionId, tel, verifyCode);
                        if (request != null) {
                            request.execute(new LoadingResponseCallback(this, R.string.loading) {
                                @Override
                                public void onResponse(CommonResponse dataJson) {
                                    super.onResponse(dataJson);
                                    // Both values are saved before the session id may be replaced
                                    // below, so preferences keep the captcha session rather than
                                    // the token.
                                    MainApplication.getSharePrefer().edit().putString("save_img_verify_code", verifyCode).commit();
                                    MainApplication.getSharePrefer().edit().putString("save_img_verify_session", verifySessionId).commit();
                                    // A token in the response replaces the session passed to the
                                    // next screen; without one, the captcha session is passed on
                                    // unchanged.
                                    if (dataJson != null && dataJson.token != null) {
                                        verifySessionId = dataJson.token;
                                    }
                                    Logger.log(TAG, "Set_Cookie updated");
                                    openMsgVerifyWithSession(tel, verifySessionId);
                                }

                                @Override
                                public void onFail(HttpRequest response, CommonResponse dataJson) {
                                    super.onFail(response, dataJson);
                                    // Loads a new captcha and clears the typed code, so the user
                                    // must enter the code from the new image.
                                    getVerifyCode();
                                    showError(dataJson.code, dataJson.message);
                                    mVerifyInputView.setText("");
                                }
                            });
                        }
                    }
                    break;
                }
                case 1: {
                    // Flows 1 and 2 send userApi's verify sign in place of a captcha session.
                    String verifySignReal = userApi.getVerifySign();
                    request = userApi.requestPhoneCode(verifySignReal, tel);
                    if (request != null) {
                        StatisticsUtil.onEvent(this, "phone_phonenumber_nextstep");
                        request.execute(new LoadingResponseCallback(this, R.string.loading) {
                            @Override
                            public void onResponse(CommonResponse dataJson) {
                                super.onResponse(dataJson);
                                openMsgVerify(tel);
                            }

                            @Override
                            public void onFail(HttpRequest response, CommonResponse dataJson) {
                                super.onFail(response, dataJson);
                                showError(dataJson.code, dataJson.message);
                            }
                        });
                    }
                    break;
                }
                case 2: {
                    String verifySignReal = userApi.getVerifySign();
                    request = userApi.requestPhoneCodeWithMsgCode(verifySignReal, tel, savedMsgVerifyCode);
                    if (request != null) {
                        request.execute(new LoadingResponseCallback(this, R.string.loading) {
                            @Override
                            public void onResponse(CommonResponse dataJson) {
                                super.onResponse(dataJson);
                                // Writes back the same value read in onSetContentView under the
                                // same key.
                                MainApplication.getSharePrefer().edit().putString("save_msg_verify_code", savedMsgVerifyCode).commit();
                                openMsgVerify(tel);
                            }

                            @Override
                            public void onFail(HttpRequest response, CommonResponse dataJson) {
                                super.onFail(response, dataJson);
                                showError(dataJson.code, dataJson.message);
                            }
                        });
                    }
                    break;
                }
                // Unknown flow types send nothing and show no message.
                default:
                    break;
            }
        }
    }

    @OnClick (R.id.clear_image)
    public void clearInputText() {
        // Setting empty text fires the watchers, which disable the next button and hide the clear
        // icon.
        mTelView.setText("");
    }

    @OnClick (R.id.tv_tel_input_licence)
    public void goLicence() {
        Intent intent = new Intent(this, BrowserFrgtActivity.class);
        // The browser activity receives the agreement page address as the "url" extra.
        intent.putExtra("url", "https://reader.example/licence.html");
        startActivity(intent);
    }

    /**
     * Used by flow 0: the session id travels as the "sessionId" extra. Both openers save the phone
     * number under the same key before starting MsgVerifyActivity and then call delayFinish.
     */
    private void openMsgVerifyWithSession(String tel, String sessionVerify) {
        MainApplication.getSharePrefer().edit().putString("save_target_phone_num", tel).commit();
        Intent intent = new Intent(this, MsgVerifyActivity.class);
        intent.putExtra("sessionId", sessionVerify);
        startActivity(intent);
        delayFinish();
    }

    /**
     * Used by flows 1 and 2, which pass no session extra.
     */
    private void openMsgVerify(String tel) {
        MainApplication.getSharePrefer().edit().putString("save_target_phone_num", tel).commit();
        startActivity(new Intent(this, MsgVerifyActivity.class));
        delayFinish();
    }

    /**
     * Local validation always passes errno 0, so only a server failure can reach the dialog
     * branch.
     */
    private void showError(int errno, String errmsg) {
        // 302: the phone number is already in use, offer to log in instead
        if (errno == 302) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this).setTitle("该手机已被使用")
                                                                        .setMessage("该手机已被使用,请直接登录或取消")
                                                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                                dialogInterface.dismiss();
                                                                            }
                                                                        })
                                                                        .setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                                dialogInterface.dismiss();
                                                                                // The positive button closes the dialog and hands
                                                                                // off to login through StatisticsUtil.startLogin.
                                                                                StatisticsUtil.startLogin(TelInputActivity.this);
                                                                            }
                                                                        });
            // Showing a dialog for an activity that is finishing can throw on Android, so the
            // dialog is skipped in that case.
            if (!isFinishing()) {
                builder.create().show();
            }
        } else {
            mErrorView.setText(errmsg);
        }
    }

    /**
     * Called at the start of getVerifyCode and goNext so a stale message does not stay on screen.
     */
    private void clearError() {
        mErrorView.setText("");
    }

    @OnFocusChange (R.id.tel)
    public void updateClearStatus() {
        // The icon shows only when the field has focus and holds text; an unfocused field
        // containing "138" keeps it hidden.
        if (mTelView.hasFocus() && mTelView.getText() != null && mTelView.getText().toString().length() != 0) {
            mClearView.setVisibility(View.VISIBLE);
        } else {
            mClearView.setVisibility(View.GONE);
        }
    }

    @OnTextChanged (R.id.tel)
    public void afterTextChangedUpdateClearStatus(Editable editable) {
        updateClearStatus();
    }

    private boolean isValidPhone(String tel) {
        return PhoneUtil.isPhoneNumber(tel);
    }
}
