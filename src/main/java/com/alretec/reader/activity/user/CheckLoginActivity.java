package com.alretec.reader.activity.user;

import android.content.Intent;

import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.util.StatisticsUtil;

/**
 * 需要登录的页面：without a login it opens LoginActivity, which comes back to this screen afterwards.
 */
public abstract class CheckLoginActivity extends BaseActivity {

    @Override
    protected void onInitData() {
        if (!StatisticsUtil.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra(LoginActivity.IntentRouter.EXTRA_TARGET, getClass().getName());
            startActivity(intent);
            finish();
        }
    }
}
