// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). There is no WeChat app: the stand-in authorises the
// one WeChat account it keeps for this device (a fixed id saved on first use) and answers with its auth code.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class IWXAPI {
    private final Context context;

    public interface AuthListener {
        void onResp(String code);
    }

    private IWXAPI(Context context, String appId) {
        this.context = context.getApplicationContext();
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(context, appId);
    }

    public void sendAuth(final AuthListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("wechat_stub", Context.MODE_PRIVATE);
        String id = prefs.getString("openid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openid", id).apply();
        }
        final String code = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResp(code);
            }
        });
    }
}
