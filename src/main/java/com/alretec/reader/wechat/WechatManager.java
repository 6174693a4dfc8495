/*
 * Launches the app named by WECHAT_PACKAGE from the application context through a lazily created,
 * lock-guarded singleton, and shows a toast instead when the package manager gives no launch
 * intent for it.
 */
package com.alretec.reader.wechat;

import android.content.Context;
import android.content.Intent;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.ToastUtil;

/**
 * 微信相关操作
 */
public class WechatManager {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static WechatManager instance;

    public static synchronized WechatManager getInstance() {
        if (instance == null) {
            instance = new WechatManager();
        }
        return instance;
    }

    /**
     * 打开微信，未安装时提示
     */
    public void openWechat() {
        Context context = MainApplication.getContext();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and only that case shows the toast.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            ToastUtil.show("请检查微信是否安装");
            return;
        }
        // The context is the application context, not an activity, so starting an activity from it
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
