/*
 * Hands out the preset shelf from a JSON asset at most once per install. The first getMetaBookInfo
 * call sets a preferences flag, reads the asset into memory and parses it with Gson; every later
 * call returns null.
 */
package com.alretec.reader.models;

import com.alretec.reader.app.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The preset shelf shipped with the app (asset meta_book_info.json, same form as the cloud
 * shelf). It is handed out once; later calls return null.
 */
public class MetaBookInfoMod {

    private static final String ASSET = "meta_book_info.json";
    private static final String KEY_USED = "meta_book_info_used";

    private static MetaBookInfoMod instance;

    public static synchronized MetaBookInfoMod getInstance() {
        if (instance == null) {
            instance = new MetaBookInfoMod();
        }
        return instance;
    }

    private MetaBookInfoMod() {
    }

    public synchronized MetaBookInfo getMetaBookInfo() {
        if (MainApplication.getSharePrefer().getBoolean(KEY_USED, false)) {
            return null;
        }
        // The flag is stored before the asset is read, so an asset or parse failure still uses up
        // the single chance, and later calls also return null.
        MainApplication.getSharePrefer().edit().putBoolean(KEY_USED, true).apply();
        InputStream in = null;
        try {
            in = MainApplication.getContext().getAssets().open(ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, ending the loop. The bytes are decoded as
            // UTF-8 only once the whole file is buffered, so characters split between reads stay
            // intact.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return MainApplication.getGson().fromJson(out.toString("UTF-8"), MetaBookInfo.class);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
