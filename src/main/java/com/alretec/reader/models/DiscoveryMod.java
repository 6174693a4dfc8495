/*
 * Serves the discovery page from two sources. getCacheData returns the entity last stored in
 * shared preferences. getDiscoveryList asks the server and, on a usable answer, overwrites that
 * cache before passing the data on. Each HttpCallback event is forwarded to the optional
 * DiscoveryCallback, and the server's status decides between onSuccess and onError.
 */
package com.alretec.reader.models;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.callback.DiscoveryCallback;
import com.alretec.reader.entities.DiscoveryEntity;
import com.alretec.reader.entities.response.DiscoveryResponse;
import com.google.gson.Gson;
import com.km.easyhttp.callback.HttpCallback;

/**
 * Discovery page data: the last good answer of the server is kept in the preferences and shown
 * at once on the next start, then replaced by a fresh load.
 */
public class DiscoveryMod {
    private static final String KEY_CACHE = "discovery_cache";
    private static DiscoveryMod instance;

    public static synchronized DiscoveryMod getInstance() {
        if (instance == null) {
            instance = new DiscoveryMod();
        }
        return instance;
    }

    /**
     * The cached entity, or null when nothing (readable) was kept.
     */
    public DiscoveryEntity getCacheData() {
        String json = MainApplication.getSharePrefer().getString(KEY_CACHE, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any parse error is swallowed and returned as null, the same as an empty cache, so
            // callers cannot tell a corrupt entry from a missing one.
            return new Gson().fromJson(json, DiscoveryEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void saveCacheData(DiscoveryEntity entity) {
        SharedPreferences.Editor editor = MainApplication.getSharePrefer().edit();
        editor.putString(KEY_CACHE, new Gson().toJson(entity));
        editor.apply();
    }

    /**
     * Loads the page from the server; a good answer is cached and handed to onSuccess.
     */
    public void getDiscoveryList(final DiscoveryCallback callback) {
        ApiClient.getDiscovery(new HttpCallback<DiscoveryResponse>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(DiscoveryResponse response) {
                // Only status 1 with data counts as success. A null response is reported as code
                // -1 with no message; otherwise the server's own status and message are passed on.
                if (response == null || response.getStatus() != 1 || response.getData() == null) {
                    if (callback != null) {
                        callback.onError(response == null ? -1 : response.getStatus(), response == null ? null : response.getMessage());
                    }
                    return;
                }
                // The cache is written before the callback check, so a call with a null callback
                // still refreshes what getCacheData returns.
                saveCacheData(response.getData());
                if (callback == null) {
                    return;
                }
                callback.onSuccess(response.getData());
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (callback != null) {
                    // Network failures use the same -1 code as a null response, with the raw
                    // content as the message.
                    callback.onError(-1, content);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }
}
