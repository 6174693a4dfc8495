package com.alretec.reader.models;

import com.alretec.reader.util.ReaderConstants;

import java.io.File;

/**
 * Files of recommended apps downloaded to external storage.
 */
public class AppRecomMod {

    private static AppRecomMod instance;

    public static synchronized AppRecomMod getInstance() {
        if (instance == null) {
            instance = new AppRecomMod();
        }
        return instance;
    }

    private AppRecomMod() {
    }

    /**
     * Deletes the downloaded apk &lt;name&gt;.apk (and a partial download of it).
     */
    public void deleteApk(String name) {
        String dir = ReaderConstants.externalStorageDir + "/Android/data/com.autumn.reader/apk/";
        new File(dir + name + ".apk").delete();
        new File(dir + name + ".apk.part").delete();
    }
}
