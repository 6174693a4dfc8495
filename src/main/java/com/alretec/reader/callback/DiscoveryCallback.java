package com.alretec.reader.callback;

/**
 * Result of an asynchronous load by a model (DiscoveryMod, VIPFreeBookTypeMod): onStart, then
 * onSuccess with the loaded entity or onError, then onFinish.
 */
public interface DiscoveryCallback {
    void onStart();

    void onError(int code, String errorMsg);

    void onFinish();

    void onSuccess(Object data);
}
