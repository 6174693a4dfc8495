package com.alretec.reader.util;

import android.os.Environment;

/**
 * External storage checks.
 */
public class StorageUtil {

    /**
     * Whether external storage is mounted and writable.
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Root directory of external storage.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
