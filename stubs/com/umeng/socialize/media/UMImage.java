// Stand-in for the UMeng share SDK (com.umeng.socialize), which no registry serves: only the members the app calls.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * An image to share: a web address or a local file.
 */
public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, File file) {
        this.url = null;
    }
}
