package com.alretec.reader.util;

import android.os.Environment;

/**
 * App-wide constants: delays (ms) and the external storage root under which books are kept
 * (BookReader/file/...).
 */
public class ReaderConstants {

    /**
     * Delay before work that waits for the soft input or an animation to settle.
     */
    public static final int softInputDelay = 300;

    /**
     * Delay before a list popup is shown or refreshed.
     */
    public static final int listMaxSize = 200;

    /**
     * Root of the app's files on external storage.
     */
    public static String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Token the in-app web view appends to its user agent, so pages know they run in the app.
     */
    public static final String webviewVersion = "alretec_reader";
}
