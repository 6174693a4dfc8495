/*
 * Holds the book being read and answers whether its file is present, with shelf adds, tag counts
 * and recent-record saves going through singleton model classes. Concrete handlers supply async
 * loading, catalog loading, readiness, the listener and cleanup, while the lifecycle callbacks and
 * openChapter/onChapterChanged default to doing nothing. onChapterShown compares the book's
 * chapter id with shownChapterId, so only a change of chapter is counted.
 */
package com.alretec.reader.fbreader.book;

import android.text.TextUtils;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.BookTagManager;
import com.alretec.reader.models.RecentRecordMod;
import com.alretec.reader.util.ReaderConstants;

import java.io.File;

/**
 * 功能：抽象的Book父类读取和控制类
 */

public abstract class BookHandler implements BookLifecycle {
    /**
     * May be null; every method here checks for that except setChapter.
     */
    protected BaseBook book;    // 书籍基础数据
    /**
     * Same root that BookLoader uses when it builds per-chapter file paths.
     */
    protected final String bookDir = ReaderConstants.externalStorageDir + "/BookReader/file/";
    /**
     * Chapter id last handled by onChapterShown; null until the first chapter is shown.
     */
    private String shownChapterId;

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    public boolean hasBookFile() {
        // A "COVER" chapter counts as having a file even if nothing exists at the path, but the
        // path must still be non-empty; getBookFile cannot return null here because the same
        // checks come first.
        return book != null && !TextUtils.isEmpty(book.getBookPath()) && (getBookFile().exists() || "COVER".equals(book.getChapterID()));
    }

    protected File getBookFile() {
        // Returns null when there is no book or the path is empty.
        return book != null && !TextUtils.isEmpty(book.getBookPath()) ? new File(book.getBookPath()) : null;
    }

    public String getBookPath() {
        // Gives an empty string rather than null, so callers can use the result without a null
        // check.
        return book != null && !TextUtils.isEmpty(book.getBookPath()) ? book.getBookPath() : "";
    }

    protected BaseBook getBook() {
        return book;
    }

    protected void addToShelf() {
        BookInfoMod.getInstance().addBookToShelf(book, false);
    }

    protected void addToCloudShelf() {
        BookInfoMod.getInstance().addBookToCloudBookShelf(book);
    }

    protected void setChapterId(String chapterId) {
        // Clears the chapter name to an empty string rather than leaving the old name.
        setChapter(chapterId, "");
    }

    protected void setChapter(String chapterId, String chapterName) {
        // Precondition: book must be non-null, or this throws a NullPointerException.
        book.setChapterID(chapterId);
        book.setChapterName(chapterName);
    }

    protected void updateChapterTag() {
        if (book != null) {
            // Adds 1 to the OPEN_CHAPTER tag count for this book's id and type.
            BookTagManager.getInstance().updataTagCountById(book.getId(), book.getBookType(), BookTagManager.TagUpdateType.OPEN_CHAPTER, 1);
        }
    }

    /**
     * The chapter set is shown: once per chapter opened it counts for the book's tags and becomes the
     * book's recent-reading record (not for a local file, which a record cannot open again; the cover
     * page counts nothing and leaves the record).
     */
    protected void onChapterShown() {
        // Example: showing chapter "5" twice in a row counts once, but "5", "6", "5" counts three
        // times, since only the previous id is remembered.
        if (book != null && !"COVER".equals(book.getChapterID()) && !TextUtils.equals(book.getChapterID(), shownChapterId)) {
            shownChapterId = book.getChapterID();
            updateChapterTag();
            if (!"1".equals(book.getBookType())) {
                RecentRecordMod.getInstance().saveRecentRecord(book);
            }
        }
    }

    protected abstract <T> void loadAsync(BookTaskCallback<T> bookCallback);

    /**
     * Does nothing by default; the callback is never invoked unless a subclass overrides this.
     */
    protected void openChapter(String bookID, String chapterID, BookTaskCallback<BookNode> bookCallback) {
    }

    protected void onChapterChanged() {
    }

    /**
     * 是否准备就绪
     */
    protected abstract boolean isReady();

    /**
     * 设置监听器
     */
    protected abstract void setListener(ReadListener listener);

    protected abstract void loadCatalog(ReadListener listener);

    protected abstract void onCleared();
}
