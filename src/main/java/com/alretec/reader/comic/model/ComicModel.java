/*
 * Fetches a comic's chapter list, converts each entry to a ChapterItem, stores the id and title of
 * each in the local comic chapter table and then hands the list to the callback. A failed request
 * or a rejected response reaches onError instead, carrying the server message when there is one
 * and null otherwise.
 */
package com.alretec.reader.comic.model;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.comic.entity.ComicChapterEntity;
import com.alretec.reader.comic.entity.ComicChaptersResponse;
import com.alretec.reader.db.BookColumns;
import com.alretec.reader.db.model.ChapterItem;
import com.km.easyhttp.callback.HttpCallback;

import java.util.ArrayList;

/**
 * 漫画阅读的数据：向服务器取章节列表（可读章节带图片地址），并把章节目录存入本地表
 */
public class ComicModel {

    /**
     * Each load ends in exactly one call: onChapters for an accepted response, onError for
     * everything else.
     */
    public interface ChaptersCallback {
        void onChapters(ArrayList<ChapterItem> chapters);

        void onError(String message);
    }

    public void loadChapters(final String comicId, final ChaptersCallback callback) {
        ApiClient.getComicChapters(comicId, new HttpCallback<ComicChaptersResponse>() {
            @Override
            public void onSuccess(ComicChaptersResponse response) {
                // A null response, a status other than 1 or a missing list are all treated as
                // errors.
                if (response == null || response.getStatus() != 1 || response.getData() == null) {
                    callback.onError(response == null ? null : response.getMessage());
                    return;
                }
                ArrayList<ChapterItem> chapters = new ArrayList<>();
                for (ComicChapterEntity c : response.getData()) {
                    chapters.add(new ChapterItem(c.getId(), c.getTitle(), c.getPrice(), c.isReadable(), c.getImages()));
                }
                // The table is written before the callback, so it already holds the list when the
                // view receives it.
                saveChapters(comicId, chapters);
                callback.onChapters(chapters);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // No message on a network failure; the caller then shows its own default text.
                callback.onError(null);
            }
        });
    }

    /**
     * 章节目录存入 tb_comic_chapters（最新章节等从这里读）
     */
    private void saveChapters(String comicId, ArrayList<ChapterItem> chapters) {
        // Without a data provider nothing is stored, but the list is still delivered.
        if (MainApplication.DataProvider == null) {
            return;
        }
        for (ChapterItem c : chapters) {
            // Values go in as bound parameters; INSERT OR REPLACE makes a reload overwrite a
            // conflicting row instead of failing.
            MainApplication.DataProvider.execSql("INSERT OR REPLACE INTO " + BookColumns.TABLE_COMIC_CHAPTERS + " ("
                    + BookColumns.ID + ", " + BookColumns.COMIC_ID + ", " + BookColumns.TITLE + ") VALUES (?, ?, ?)",
                    new Object[]{c.getId(), comicId, c.getTitle()});
        }
    }
}
