/*
 * Keeps the last fetched cloud shelf as a Gson JSON string in the app's shared preferences, with
 * the fetch time under a separate key. saveCloudBooks writes or removes the list and getCloudBooks
 * reads it back, so the list survives restarts until it is replaced or cleared. The two keys are
 * written independently, so callers must store the time themselves.
 */
package com.alretec.reader.models;

import android.text.TextUtils;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the cloud shelf (the last list fetched, as JSON in the app's preferences) and the
 * time it was fetched.
 */
public class CloudBookMod {

    private static final String KEY_CLOUD_BOOKS = "cloud_shelf_books";
    private static final String KEY_CLOUD_BOOKS_TIME = "cloud_shelf_books_time";

    private static CloudBookMod instance = null;

    public static synchronized CloudBookMod getInstance() {
        if (instance == null) {
            instance = new CloudBookMod();
        }
        return instance;
    }

    private CloudBookMod() {
    }

    /**
     * A null list clears the copy.
     */
    public void saveCloudBooks(List<BaseBook> books) {
        if (books == null) {
            MainApplication.getSharePrefer().edit().remove(KEY_CLOUD_BOOKS).apply();
        } else {
            MainApplication.getSharePrefer().edit()
                    .putString(KEY_CLOUD_BOOKS, MainApplication.getGson().toJson(books)).apply();
        }
    }

    /**
     * Never null; empty when nothing is kept.
     */
    public List<BaseBook> getCloudBooks() {
        String json = MainApplication.getSharePrefer().getString(KEY_CLOUD_BOOKS, null);
        List<BaseBook> books = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // The anonymous TypeToken subclass keeps the ArrayList<BaseBook> element type, so
                // Gson builds BaseBook objects rather than generic maps.
                books = MainApplication.getGson().fromJson(json, new TypeToken<ArrayList<BaseBook>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unreadable JSON is only logged above, so a missing key, an empty string or a parse
        // failure each end here as a fresh empty list.
        return books != null ? books : new ArrayList<BaseBook>();
    }

    public void saveCloudBooksDataTime(long time) {
        MainApplication.getSharePrefer().edit().putLong(KEY_CLOUD_BOOKS_TIME, time).apply();
    }

    public Long getCloudBooksDataTime() {
        // 0 when no time was ever saved.
        return MainApplication.getSharePrefer().getLong(KEY_CLOUD_BOOKS_TIME, 0L);
    }
}
