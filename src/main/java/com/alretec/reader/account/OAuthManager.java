/*
 * Starts a WeChat authorisation and, when it answers, hands the returned code to the user centre's
 * oauthLogin as the "weixin" identity with an empty access token; the resulting request reports to
 * the caller's callback.
 */
package com.alretec.reader.account;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.usercenter2345.library.http.callback.ResponseCallback;

/**
 * 微信登录：authorises with WeChat, then signs in (or binds) the WeChat identity at the user centre.
 */
public class OAuthManager {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static OAuthManager instance;

    public static synchronized OAuthManager getInstance() {
        if (instance == null) {
            instance = new OAuthManager();
        }
        return instance;
    }

    public void authorize(Activity activity, final ResponseCallback callback) {
        IWXAPI.createWXAPI(activity, WX_APP_ID).sendAuth(new IWXAPI.AuthListener() {
            @Override
            public void onResp(String code) {
                OauthUnbindManager.getInstance().oauthLogin("weixin", code, "").execute(callback);
            }
        });
    }
}
