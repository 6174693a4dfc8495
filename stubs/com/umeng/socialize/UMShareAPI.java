// Stand-in for the UMeng share SDK (com.umeng.socialize), which no registry serves: only the members the app calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Entry of the share SDK. The real SDK hands the results of a platform's share/login activity back to the
 * pending share through onActivityResult; this stand-in opens no platform activity, so there is never a
 * pending result and onActivityResult has nothing to deliver.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
