package com.alretec.reader.account;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.usercenter2345.library.http.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * QQ登录：authorises with QQ, then signs in (or binds) the QQ identity at the user centre.
 */
public class QqLoginHelper {
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    /** Result of the last Tencent login call; -1 while an earlier one has not answered. */
    public static int loginStatus;

    public static void login(Activity activity, LoginListener listener) {
        loginStatus = Tencent.createInstance(APP_ID, activity).login(activity, "all", listener);
    }

    public static class LoginListener implements IUiListener {
        private final ResponseCallback callback;

        public LoginListener(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            OauthUnbindManager.getInstance().oauthLogin("qq", json.optString("openid"), json.optString("access_token"))
                    .execute(callback);
        }

        @Override
        public void onError(UiError error) {
            callback.onError(null, new Exception(error.errorMessage));
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }
    }
}
