// Stand-in for Tencent's QQ login SDK (com.tencent.tauth). There is no QQ app: the stand-in authorises the one
// QQ account it keeps for this device (a fixed openid saved on first use) and answers the listener with
// {"openid", "access_token"} as the SDK does.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static IUiListener pending;
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Returns -1 while an earlier login has not answered yet, else 0. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (pending != null) {
            return -1;
        }
        pending = listener;
        SharedPreferences prefs = context.getSharedPreferences("tencent_stub", Context.MODE_PRIVATE);
        String openid = prefs.getString("openid", null);
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid", openid).apply();
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("openid", openid);
            result.put("access_token", appId + "." + openid);
        } catch (Exception ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IUiListener l = pending;
                pending = null;
                if (l != null) {
                    l.onComplete(result);
                }
            }
        });
        return 0;
    }

    /** Results come straight to the listener given to login; nothing waits in an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
