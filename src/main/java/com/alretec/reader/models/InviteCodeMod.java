/*
 * Sends an invite code kept in shared preferences to the server with ApiClient.fillInviteCode and
 * deletes the stored code once the server answers with status 0. When no code is stored, no
 * request is made.
 */
package com.alretec.reader.models;

import android.text.TextUtils;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.response.BaseResponse;
import com.km.easyhttp.callback.HttpCallback;

/**
 * 邀请码：一个登录前记下的邀请码（偏好 "invite_code"）在登录后替新账号填上，成功后删除。
 */
public class InviteCodeMod {
    private static final String KEY_INVITE_CODE = "invite_code";

    private static InviteCodeMod instance;

    public static synchronized InviteCodeMod getInstance() {
        if (instance == null) {
            instance = new InviteCodeMod();
        }
        return instance;
    }

    public void sendInviteCode() {
        String code = MainApplication.getSharePrefer().getString(KEY_INVITE_CODE, "");
        if (TextUtils.isEmpty(code)) {
            return;
        }
        ApiClient.fillInviteCode(code, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                // Any other status, a non-BaseResponse answer or a network failure leaves the code
                // in place, so a later sendInviteCode call sends it again.
                if (response instanceof BaseResponse && ((BaseResponse) response).getStatus() == 0) {
                    MainApplication.getSharePrefer().edit().remove(KEY_INVITE_CODE).apply();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }
}
