/*
 * Reports whether the device has a connected active network via the system connectivity service,
 * using the application context; a missing context, service or network counts as offline.
 */
package com.alretec.reader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alretec.reader.app.MainApplication;

/**
 * Network state helpers.
 */
public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo(MainApplication.getContext());
        // An active network that is not yet connected also yields false.
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }
}
