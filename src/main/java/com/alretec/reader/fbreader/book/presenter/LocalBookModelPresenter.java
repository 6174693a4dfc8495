/*
 * Reads a book file on the device, where every chapter maps to the same path held in descrBook.
 * initChapters labels the model with status 4, falling back to the "CONTENT" catalog entry when
 * the saved chapter id is not found. Opening works only for the "CONTENT" node, whose summary
 * carries the file path, and a loaded model is reported as status 2. Forward paging swaps in a
 * clone of nextChapterModel, while backward paging, index setting and selection callbacks do
 * nothing.
 */
package com.alretec.reader.fbreader.book.presenter;

import android.text.TextUtils;

import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.fbreader.util.BookCollectionUtil;
import com.alretec.reader.util.Logger;

import java.util.List;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

/**
 * 本地模型管理
 */
public class LocalBookModelPresenter extends BaseBookModelPresenter {
    private final String TAG = "LocalBookModelPresenter";

    @Override
    protected String getRequestPath(BookNode bookNode) {
        // 本地模式,CONTENT的Summary是path
        return (bookNode.getTitle() != null && bookNode.getTitle().equals("CONTENT"))
                ? bookNode.getSummary() : null;
    }


    @Override
    protected Book findBook(String requestPath) {
        Book book = null;
        // An empty or null path returns null without a collection lookup.
        if (!TextUtils.isEmpty(requestPath)) {
            book = BookCollectionUtil.getBook(readerApp.Collection, ZLFile.createFileByPath(requestPath));
            if (book != null && !ZLFile.createFileByPath(book.getPath()).exists()) {
                book = null;
            }
        }
        return book;
    }


    @Override
    public void initChapters(List<ChapterCatalogEntity> chapters, DescrBookWithBookModel descrBook,
                             int openMode) {
        super.initChapters(chapters, descrBook, openMode);
        // -1 means the saved chapter id is not in the catalog; if "CONTENT" is also absent the
        // index stays -1.
        if (currentChapterIndex == -1) {
            this.descrBook.setChapterId("CONTENT");
            currentChapterIndex = indexOfChapter(this.descrBook.getChapterId());
        }
        // Status 4 is one that isChapterLoaded counts as loaded.
        DescrBookWithBookModel descr = buildDescrBook(null, currentChapterIndex,4);
        bookModel.setDescrBook(descr);
    }


    @Override
    protected synchronized void onChapterLoaded(BookModel model, int chapterIndex, boolean success, boolean showAfterLoad) {
        // The model is replaced even on failure, and onOpenFailed reports nothing here.
        this.bookModel = model;
        if (success) {
            showLoadedBook();
        } else {
            onOpenFailed();
        }
    }

    @Override
    protected void showLoadedBook() {
        // Both branches end at offset 0, because getChapterStartIndex here is the base version and
        // returns the line index passed in.
        if (firstLoad) {
            if (listener != null) {
                listener.onStatusChanged(2, firstLoad, 0);
            }
            firstLoad = false;
        } else {
            if (listener != null) {
                int startIndex = getChapterStartIndex(currentChapterIndex, 0);
                listener.onStatusChanged(2, firstLoad, startIndex);
            }
        }
    }

    @Override
    protected void onOpenFailed() {
        // do nothing
    }


    @Override
    public void onBookStateChanged(BookNode bookNode, boolean b, int i) {
        // do nothing
    }

    @Override
    public void onBookPrepared(BookNode bookNode, boolean b) {
        // do nothing
    }

    @Override
    public void onBookSelected(BookNode bookNode, boolean b) {
        // do nothing
    }

    @Override
    public BookModel getBookModelForPage(ZLViewEnums.PageIndex index) {
        return bookModel;
    }

    @Override
    public boolean hasPage(ZLViewEnums.PageIndex index) {
        // 本地书都有
        return true;
    }

    @Override
    public String getChapterFilePath(int chapterIndex) {
        // Same path for every index, so isChapterAvailable only checks whether that one file
        // exists.
        return descrBook.getBookPath();
    }

    @Override
    public void setCurrentChapterIndex(int chapterIndex) {

    }



    @Override
    public void openPrevChapter(int startIndex) {
    }

    @Override
    public synchronized void openNextChapter(int startIndex) {
        // Uses the index set by updateNeighbors and needs nextChapterModel to be set; the shown
        // model becomes a clone of it.
        currentChapterIndex = nextChapterIndex;
        bookModel = (BookModel) nextChapterModel.clone();

        super.openNextChapter(startIndex);

    }

    @Override
    public void gotoChapter(int chapterIndex, int startIndex) {
        // For the current chapter it re-reports through the base openPrevChapter as status 2, and
        // the next chapter pages forward; any other target is ignored.
        if (chapterIndex == currentChapterIndex) {
            super.openPrevChapter(startIndex);
        } else if (chapterIndex == nextChapterIndex) {
            openNextChapter(startIndex);
        }
    }

    @Override
    protected void preLoadChapter() {
        Logger.info(TAG, "preLoadChapter");
    }

    @Override
    public void refreshChapter(String nextId) {
        DescrBookWithBookModel descrBook = bookModel.getDescrBook();
        // Same as the base refresh, except that the listener is always given offset 0.
        if (descrBook.getChapterId().equals(nextId)) {
            descrBook = buildDescrBook(null, currentChapterIndex, 0);
            bookModel.setDescrBook(descrBook);

            if (listener != null) {
                listener.onStatusChanged(1, firstLoad, 0);
            }
        }
    }

    @Override
    public void clearCache() {
        // do nothing
    }
}
