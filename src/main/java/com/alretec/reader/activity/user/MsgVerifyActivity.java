/*
 * Completes a phone registration: it shows the phone saved in prefs, then sends that phone, the
 * typed code and the session id to OauthUnbindManager.loginByPhone. On success the user is sent to
 * the login screen and this screen closes; on failure the server's message is shown.
 */
package com.alretec.reader.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.account.OauthUnbindManager;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.usercenter2345.library.bean.CommonResponse;
import com.usercenter2345.library.network.HttpRequest;

/**
 * 短信验证：the SMS code sent to prefs "save_target_phone_num" creates the account (extra "sessionId": the
 * registration's session); then the user signs in.
 */
public class MsgVerifyActivity extends BaseActivity implements View.OnClickListener {
    private EditText codeInput;
    private String phone;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_msg_verify);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setCenterTitle("填写验证码");
    }

    @Override
    protected void onInitView() {
        codeInput = (EditText) findViewById(R.id.et_msg_verify_code);
        findViewById(R.id.bt_msg_verify_submit).setOnClickListener(this);
    }

    @Override
    protected void onInitData() {
        // Falls back to an empty string when the pref is missing, so the label and the request
        // never get null.
        phone = MainApplication.getSharePrefer().getString("save_target_phone_num", "");
        ((TextView) findViewById(R.id.tv_msg_verify_phone)).setText("验证码已发送至 " + phone);
    }

    @Override
    public void onClick(View v) {
        // The session id is read from the intent at each click; the code is sent trimmed.
        OauthUnbindManager.getInstance().loginByPhone(getIntent().getStringExtra("sessionId"), phone,
                codeInput.getText().toString().trim()).execute(new LoadingCallback(this, getString(R.string.loading)) {
            @Override
            public void onResponse(CommonResponse response) {
                ToastUtil.show("注册成功，请登录");
                // Login starts before finish, so this screen is gone from the back stack once the
                // login screen shows.
                StatisticsUtil.startLogin(MsgVerifyActivity.this);
                finish();
            }

            @Override
            public void onFail(HttpRequest request, CommonResponse response) {
                ToastUtil.show(response.message);
            }
        });
    }
}
