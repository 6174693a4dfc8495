/*
 * Walks the books BookInfoMod marks for auto-buy, skips those whose type is not "0", and for each
 * asks DownloadBooks for the chapter list from the network, passing the book's current chapter id.
 * When a list arrives, buyNext finds that chapter and, if the next chapter's text file is missing
 * from external storage, downloads it. Requests for different books run without waiting on each
 * other, and every outcome is only logged, so start returns before any purchase ends and reports
 * nothing back.
 */
package com.alretec.reader.purchase;

import com.alretec.reader.download.DownloadBooks;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.listener.BatchBuyCallback;
import com.alretec.reader.listener.ChapterListListener;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.ReaderConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Auto-buy: for every shelf book of type "0" with auto-buy on, fetches the chapter after the one
 * being read when it is not on disk yet (the server charges it under the book's auto-buy setting).
 */
public class AutoPurchaseManager {

    private static final String TAG = "AutoPurchaseManager";

    private static AutoPurchaseManager instance;

    public static synchronized AutoPurchaseManager getInstance() {
        if (instance == null) {
            instance = new AutoPurchaseManager();
        }
        return instance;
    }

    private AutoPurchaseManager() {
    }

    public void start() {
        // Null means nothing to do; null entries inside the list are skipped below.
        List<BaseBook> books = BookInfoMod.getInstance().getAutoBuyBooks();
        if (books == null) {
            return;
        }
        for (final BaseBook book : books) {
            // The constant comes first so a null book type fails the test instead of throwing.
            if (book == null || !"0".equals(book.getBookType())) {
                continue;
            }
            DownloadBooks.getInstance().downChapter4NetWork(book.getId(), book.getChapterID(), new ChapterListListener() {
                @Override
                public void onDownloadSuccess(ArrayList<ChapterInfo> chapters, boolean isIncr) {
                    buyNext(book, chapters);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // An error ends the work for this book only; other books' requests go on.
                    Logger.debug(TAG, book.getId() + ": " + errorCode + " " + errorMsg);
                }

                @Override
                public void onServerError(int errorCode, String errorMsg) {
                    Logger.debug(TAG, book.getId() + ": " + errorCode + " " + errorMsg);
                }
            });
        }
    }

    private void buyNext(BaseBook book, ArrayList<ChapterInfo> chapters) {
        // Stops one short of the end because the last chapter has no next, so a book already on
        // its last chapter gets nothing.
        for (int i = 0; i < chapters.size() - 1; i++) {
            if (chapters.get(i).getId().equals(book.getChapterID())) {
                final ChapterInfo next = chapters.get(i + 1);
                // The file sits at the external storage dir, then /BookReader/file/, the book id
                // and the chapter id with .txt; if it exists, nothing is fetched.
                File file = new File(ReaderConstants.externalStorageDir + "/BookReader/file/" + book.getId() + "/" + next.getId() + ".txt");
                if (!file.exists()) {
                    DownloadBooks.getInstance().downloadChapter(book.getId(), next.getId(), next.getTitle(), 0, new BatchBuyCallback() {
                        @Override
                        public void onSuccess(String chapterId, Object data) {
                            Logger.debug(TAG, "bought " + chapterId);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Logger.debug(TAG, "failed " + errorCode + " " + errorMsg);
                        }

                        @Override
                        public void onBalance(String chapterId, int balance, int chapterCurrency, Object data) {
                            Logger.debug(TAG, "not bought " + chapterId);
                        }

                        @Override
                        public void onNeedPay(String chapterId, String chapterName, int currency) {
                            Logger.debug(TAG, "balance too low for " + chapterId);
                        }
                    });
                }
                // Stops at the first match; a current chapter missing from the list falls through
                // and nothing happens.
                return;
            }
        }
    }
}
