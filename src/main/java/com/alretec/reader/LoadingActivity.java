/*
 * Shows the loading layout for SPLASH_TIME (1500 ms), then opens MainActivity and closes itself; a
 * signed-in user's reading tag counts are pushed during onCreate. The delayed launch is posted on
 * a Handler and removed again in onDestroy, so a screen destroyed early never opens the main page.
 */
package com.alretec.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alretec.reader.models.BookTagManager;
import com.alretec.reader.util.StatisticsUtil;

/**
 * 启动页：短暂显示后进入主页面
 */
public class LoadingActivity extends Activity {

    /** 启动页显示时长 */
    public static final long SPLASH_TIME = 1500L;

    private Handler mHandler = new Handler();

    private final Runnable mEnterMainTask = new Runnable() {
        @Override
        public void run() {
            enterMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        mHandler.postDelayed(mEnterMainTask, SPLASH_TIME);
        // 阅读兴趣标签：到期时提交（间隔由 BookTagManager 控制）；服务器只收登录用户的，游客的计数留到登录后的启动
        if (StatisticsUtil.isLogin()) {
            BookTagManager.getInstance().pushTagCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mEnterMainTask);
    }

    private void enterMain() {
        // Skips the launch when the screen is already finishing, for example when the user pressed
        // back before the delay ran out.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
