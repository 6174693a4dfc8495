/*
 * Keeps the type and last loaded page so callers ask only for first or next, and moves the page
 * counter only after a successful answer for the type still current. The callback is optional, and
 * each hook is null-checked.
 */
package com.alretec.reader.models;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.callback.DiscoveryCallback;
import com.alretec.reader.entities.response.FreeBookTypeResponse;
import com.km.easyhttp.callback.HttpCallback;

/**
 * Pages through the VIP free books of one type: 0 loads the first page, 1 the page after the
 * last one loaded.
 */
public class VIPFreeBookTypeMod {
    private static VIPFreeBookTypeMod instance;
    private int currentType = -1;
    private int currentPage = 0;

    public static synchronized VIPFreeBookTypeMod getInstance() {
        if (instance == null) {
            instance = new VIPFreeBookTypeMod();
        }
        return instance;
    }

    public void getListDataAsync(final int type, int next, final DiscoveryCallback callback) {
        // A new type restarts from the first page even when next is 1.
        if (next == 0 || type != currentType) {
            currentType = type;
            currentPage = 0;
        }
        // Example: type 3 with next 0 resets to 0 and asks page 1; after success, next 1 asks page
        // 2.
        final int page = currentPage + 1;
        ApiClient.getVipFreeBookTypeList(type, page, new HttpCallback<FreeBookTypeResponse>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(FreeBookTypeResponse response) {
                if (response == null || response.getStatus() != 1) {
                    if (callback != null) {
                        // A null response is reported as code -1 with no message.
                        callback.onError(response == null ? -1 : response.getStatus(), response == null ? null : response.getMessage());
                    }
                    return;
                }
                // A late answer for a type the caller has left does not move the new type's
                // counter; a failed request leaves the counter as is, so the next call asks the
                // same page again.
                if (type == currentType) {
                    currentPage = page;
                }
                if (callback != null) {
                    callback.onSuccess(response.getData());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (callback != null) {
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
