/*
 * Sets or changes the login password at the user centre: the old and new values go to
 * OauthUnbindManager.setPassword under a loading callback. The server's message is shown either
 * way, and only a success closes the screen.
 */
package com.alretec.reader.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alretec.reader.R;
import com.alretec.reader.account.OauthUnbindManager;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.util.ToastUtil;
import com.usercenter2345.library.bean.CommonResponse;
import com.usercenter2345.library.network.HttpRequest;

/**
 * 设置 / 修改登录密码 at the user centre.
 */
public class PwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldInput;
    private EditText newInput;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_pwd);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setCenterTitle("登录密码");
    }

    @Override
    protected void onInitView() {
        oldInput = (EditText) findViewById(R.id.et_pwd_old);
        newInput = (EditText) findViewById(R.id.et_pwd_new);
        findViewById(R.id.bt_pwd_submit).setOnClickListener(this);
    }

    @Override
    protected void onInitData() {
    }

    @Override
    public void onClick(View v) {
        // Only the new password is required; the old one is sent trimmed as typed, even when
        // empty.
        String password = newInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.login_password_hint));
            return;
        }
        OauthUnbindManager.getInstance().setPassword(oldInput.getText().toString().trim(), password)
                .execute(new LoadingCallback(this, "提交中...") {
                    @Override
                    public void onResponse(CommonResponse response) {
                        ToastUtil.show(response.message);
                        // Closes only on success; a failure leaves the inputs in place for another
                        // try.
                        setExitSwichLayout();
                    }

                    @Override
                    public void onFail(HttpRequest request, CommonResponse response) {
                        ToastUtil.show(response.message);
                    }
                });
    }
}
