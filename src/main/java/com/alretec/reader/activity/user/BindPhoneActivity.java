/*
 * Binds a phone number to the account at the user centre in two steps: send an SMS code, then
 * submit the phone and the code. Both steps check the phone first and go through
 * OauthUnbindManager with a LoadingCallback, and the token returned by each send is handed to the
 * next send and to the bind. The send button counts down while a code is pending; a successful
 * bind stores the phone and closes the screen.
 */
package com.alretec.reader.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.account.OauthUnbindManager;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.ToastUtil;
import com.usercenter2345.library.bean.CommonResponse;
import com.usercenter2345.library.network.HttpRequest;
import com.usercenter2345.library.util.CountDownHelper;
import com.usercenter2345.library.util.PhoneUtil;

/**
 * 绑定手机：phone + SMS code at the user centre; the bound phone is kept in prefs "usercenter_phone".
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeText;
    /**
     * Drives the send button's countdown text; cancelled in onDestroy.
     */
    private CountDownHelper countDown = new CountDownHelper();
    /**
     * Null until the first send reply; every send reply, success or failure, replaces it, and
     * bindPhone uses the latest one.
     */
    private String token;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setCenterTitle("绑定手机");
    }

    @Override
    protected void onInitView() {
        phoneInput = (EditText) findViewById(R.id.et_bind_phone);
        codeInput = (EditText) findViewById(R.id.et_bind_code);
        sendCodeText = (TextView) findViewById(R.id.tv_bind_send_code);
        sendCodeText.setOnClickListener(this);
        findViewById(R.id.bt_bind_submit).setOnClickListener(this);
        countDown.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onStart(int seconds) {
                // onStart reuses onTick so the first number appears at once, then disables the
                // button so no second code is asked for during the countdown.
                onTick(seconds);
                sendCodeText.setEnabled(false);
            }

            @Override
            public void onTick(int seconds) {
                sendCodeText.setText(getString(R.string.login_send_next, seconds));
            }

            @Override
            public void onFinish() {
                sendCodeText.setEnabled(true);
                sendCodeText.setText(R.string.login_send_repeate);
            }

            @Override
            public void onCancel() {
                // A cancelled countdown restores the button just as a finished one does.
                onFinish();
            }
        });
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDown.cancel();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this check, so neither request is sent for a phone that PhoneUtil
        // rejects.
        final String phone = phoneInput.getText().toString().trim();
        if (!PhoneUtil.checkPhoneNumber(phone)) {
            ToastUtil.show(getString(R.string.login_please_enter_phone));
            return;
        }
        if (v.getId() == R.id.tv_bind_send_code) {
            OauthUnbindManager.getInstance().sendBindCode(token, phone).execute(new LoadingCallback(this, "发送中...") {
                @Override
                public void onResponse(CommonResponse response) {
                    token = response.token;
                    // The countdown starts only after the server has accepted the send.
                    countDown.start();
                }

                @Override
                public void onFail(HttpRequest request, CommonResponse response) {
                    token = response.token;
                    ToastUtil.show(response.message);
                }
            });
            return;
        }
        OauthUnbindManager.getInstance().bindPhone(token, phone, codeInput.getText().toString().trim())
                .execute(new LoadingCallback(this, "绑定中...") {
                    @Override
                    public void onResponse(CommonResponse response) {
                        // The phone stored is the final value captured at click time, the same one
                        // that was sent to bindPhone.
                        MainApplication.getSharePrefer().edit().putString("usercenter_phone", phone).apply();
                        ToastUtil.show(response.message);
                        setExitSwichLayout();
                    }

                    @Override
                    public void onFail(HttpRequest request, CommonResponse response) {
                        ToastUtil.show(response.message);
                    }
                });
    }
}
