/*
 * Runs a one-time background download of the free chapters of a single book whose id was stored
 * earlier with setFreeBookId. startAutoRunning reads that id, marks the check as done in
 * preferences, fetches the chapter list through DownloadBooks and starts a download for each
 * chapter whose is_vip is 0. Nothing is shown to the user; every outcome goes to the debug log
 * through the shared LOG_CALLBACK.
 */
package com.alretec.reader.models;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.download.DownloadBooks;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.listener.BatchBuyCallback;
import com.alretec.reader.listener.ChapterListListener;
import com.alretec.reader.util.Logger;

import java.util.ArrayList;

/**
 * Download of the free chapters of the one book a fresh shelf starts with; done once per
 * install.
 */
public class FreeDownloadMod {

    private static final String TAG = "FreeDownloadMod";
    private static final String KEY_CHECKED = "free_download_checked";
    private static final String KEY_BOOK_ID = "free_download_book_id";

    private static FreeDownloadMod instance;

    public static synchronized FreeDownloadMod getInstance() {
        if (instance == null) {
            instance = new FreeDownloadMod();
        }
        return instance;
    }

    private FreeDownloadMod() {
    }

    public boolean hasChecked() {
        return MainApplication.getSharePrefer().getBoolean(KEY_CHECKED, false);
    }

    public void setFreeBookId(int bookId) {
        MainApplication.getSharePrefer().edit().putInt(KEY_BOOK_ID, bookId).apply();
    }

    /**
     * Loads the book's chapter list and downloads every free chapter (is_vip 0).
     */
    public void startAutoRunning() {
        final int bookId = MainApplication.getSharePrefer().getInt(KEY_BOOK_ID, 0);
        // The flag is set before the id is checked, so hasChecked turns true even when no book id
        // was stored (id 0) and nothing is downloaded.
        MainApplication.getSharePrefer().edit().putBoolean(KEY_CHECKED, true).apply();
        if (bookId == 0) {
            return;
        }
        DownloadBooks.getInstance().downChapter4NetWork(bookId, "", new ChapterListListener() {
            @Override
            public void onDownloadSuccess(ArrayList<ChapterInfo> chapters, boolean isIncr) {
                // Each free chapter gets its own download call: for 30 chapters of which 20 have
                // is_vip 0, 20 calls are made, all reporting to the one callback.
                for (ChapterInfo chapter : chapters) {
                    if (chapter.getIs_vip() == 0) {
                        DownloadBooks.getInstance().downloadChapter(bookId, chapter.getId(), chapter.getTitle(), 0, LOG_CALLBACK);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // List errors are only logged; the checked flag is already set, so hasChecked
                // reports true despite the failure.
                Logger.debug(TAG, "chapter list " + errorCode + " " + errorMsg);
            }

            @Override
            public void onServerError(int errorCode, String errorMsg) {
                Logger.debug(TAG, "chapter list " + errorCode + " " + errorMsg);
            }
        });
    }

    /**
     * Logs the result of a background chapter download.
     */
    static final BatchBuyCallback LOG_CALLBACK = new BatchBuyCallback() {
        // One static instance serves every chapter download started here. It holds no per-book
        // state, so only the chapter ids in the log tell the downloads apart.
        @Override
        public void onSuccess(String chapterId, Object data) {
            Logger.debug(TAG, "chapter saved " + chapterId);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            Logger.debug(TAG, "chapter failed " + errorCode + " " + errorMsg);
        }

        @Override
        public void onBalance(String chapterId, int balance, int chapterCurrency, Object data) {
            Logger.debug(TAG, "chapter needs buying " + chapterId);
        }

        @Override
        public void onNeedPay(String chapterId, String chapterName, int currency) {
            Logger.debug(TAG, "chapter needs recharge " + chapterId);
        }
    };
}
