package com.alretec.reader.models;

import com.alretec.reader.app.MainApplication;
import com.common2345.download.DownloadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The reader's fonts: the downloads running (by the font's save path) and the font in use (pref
 * "font_path"; "" for the default font).
 */
public class CustomFontManager {
    private static CustomFontManager instance;
    private final Map<String, DownloadTask> fontDownloadInfos = new HashMap<String, DownloadTask>();

    public static synchronized CustomFontManager getInstance() {
        if (instance == null) {
            instance = new CustomFontManager();
        }
        return instance;
    }

    public Map<String, DownloadTask> getFontDownloadInfos() {
        return fontDownloadInfos;
    }

    public String getCurrentFontPath() {
        return MainApplication.getSharePrefer().getString("font_path", "");
    }

    public void setCurrentFontPath(String path) {
        MainApplication.getSharePrefer().edit().putString("font_path", path == null ? "" : path).apply();
    }
}
