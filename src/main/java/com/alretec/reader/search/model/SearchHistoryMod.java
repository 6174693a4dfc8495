/*
 * Every call reads the whole list from preferences, edits it in memory and writes it back as one
 * JSON array string, so each save is a full rewrite.
 */
package com.alretec.reader.search.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alretec.reader.app.MainApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The words searched on this device, kept in the app's preferences (key search_history, a JSON
 * array), the latest first, each word once, at most MAX_COUNT.
 */
public class SearchHistoryMod {
    private static final String KEY_HISTORY = "search_history";
    private static final int MAX_COUNT = 10;

    public static List<SearchInfoEntity> load() {
        List<SearchInfoEntity> list = new ArrayList<>();
        for (String word : words()) {
            // Empty url and type 0 mark these as plain words.
            list.add(new SearchInfoEntity(word, "", 0));
        }
        return list;
    }

    public static void save(String keyword) {
        // Null, empty or whitespace-only input is ignored.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        String word = keyword.trim();
        List<String> words = words();
        words.remove(word);
        // Removing an equal word first keeps each word once: [a, b, c] with " b " saved becomes
        // [b, a, c].
        words.add(0, word);
        // When an eleventh word arrives, the oldest, last entry is dropped.
        while (words.size() > MAX_COUNT) {
            words.remove(words.size() - 1);
        }
        store(words);
    }

    public static void clear() {
        MainApplication.getSharePrefer().edit().remove(KEY_HISTORY).apply();
    }

    private static List<String> words() {
        List<String> words = new ArrayList<>();
        String saved = MainApplication.getSharePrefer().getString(KEY_HISTORY, "");
        if (TextUtils.isEmpty(saved)) {
            return words;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Unreadable JSON yields an empty history, and the next save overwrites it.
            words.clear();
        }
        return words;
    }

    private static void store(List<String> words) {
        JSONArray array = new JSONArray();
        for (String word : words) {
            array.put(word);
        }
        SharedPreferences.Editor editor = MainApplication.getSharePrefer().edit();
        editor.putString(KEY_HISTORY, array.toString()).apply();
    }
}
