/*
 * Declares, as nested types with no bodies, the contracts the reader's parts implement: an
 * abstract presenter that loads catalogs and chapters, a view that moves between chapters and
 * pages over BookModel objects, a controller for book, chapter, purchase and display settings, a
 * listener for load, purchase and redraw events that is typed to the controller through BaseView,
 * and a callback for chapter status. Results of asynchronous work, such as the catalog, batch buy
 * info or a loaded chapter node, come back through BookTaskCallback instead of as return values.
 */
package com.alretec.reader.fbreader;

import android.graphics.Bitmap;

import com.alretec.reader.adapter.read.TocPosition;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.fbreader.book.response.BatchChapterBuyInfoResponse;

import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

public class ReaderContract {

    /**
     * Abstract class rather than interface, so an implementation must extend it and supply every
     * method below.
     */
    public abstract static class ReaderPresenter {
        public abstract void onModelReady(BookModel model);

        /**
         * 加载目录
         */
        public abstract void loadCatalog(BookTaskCallback<List<TocPosition>> callback);

        /**
         * 加载书籍
         */
        public abstract void loadChapterById(String chapterId);

        /**
         * 加载指定章节
         */
        public abstract void loadChapterByIndex(int index);

        public abstract boolean isOnShelf();

        public abstract boolean isLoading();

        public abstract void reloadChapter();

        public abstract void nextPage();
    }

    /**
     * View side of the contract; pages are addressed by ZLViewEnums.PageIndex, chapters by int
     * index or by BookNode, and each page maps to its own BookModel through getBookModelForPage.
     */
    public interface ReaderView {

        BookModel getBookModel();

        /**
         * 设置阅读进度
         */
        void gotoChapter(int chapterIndex, int startIndex);

        /**
         * Takes an offset within the chapter it opens, the same kind of start index that
         * openNextChapter takes.
         */
        void openPrevChapter(int startIndex);

        /**
         * 刷新
         */
        void updateNeighbors();

        /**
         * 设置字体大小
         */
        void openNextChapter(int startIndex);

        void onWindowCreate();

        void onWindowDestroy();

        void clearCache();

        void onBookSelected(BookNode node, boolean pageTurn);

        /**
         * 显示指定章节
         */
        void openBookRequest(BookNode node, int offset);

        /**
         * 更新指定章节状态
         */
        void onBookStateChanged(BookNode node, boolean isLoaded, int index);

        /**
         * 设置章节加载完成状态
         */
        void onBookPrepared(BookNode node, boolean isLoaded);

        /**
         * 是否有指定页
         */
        boolean hasPage(ZLViewEnums.PageIndex index);

        /**
         * 获取指定页对应的mode
         */
        BookModel getBookModelForPage(ZLViewEnums.PageIndex index);

        /**
         * 设置catalog
         */
        void updateChapters(List<ChapterCatalogEntity> entities);

        /**
         * 设置catalog
         */
        void initChapters(List<ChapterCatalogEntity> entities, DescrBookWithBookModel model, int position);

        boolean isChapterLoaded();

        boolean openInterceptedBook(BaseBook book);

        void refreshChapter(String text);

        /**
         * 移到指定书签位置
         */
        void gotoBookmark(Bookmark bookmark);

        /**
         * Setter and getter pair for the current chapter as an int index, alongside the
         * BookNode-based calls above.
         */
        void setCurrentChapterIndex(int chapterIndex);

        int getCurrentChapterIndex();
    }

    /**
     * Controller that exposes the current BaseBook; chapters are reached by String id
     * (getChapterUrl, gotoChapterById, loadChapterByIds) or by int index (gotoPage, openBook).
     */
    public interface ReaderController {

        void clearSelection();

        void clearModelListener();

        BaseBook getBook();

        String getChapterUrl(String chapterId);

        boolean isBookEnd();

        List<ChapterCatalogEntity> getChapters();

        void addBookToShelf();

        /**
         * Asks whether a turn toward the given PageIndex is possible, the same enum that
         * getPageModel takes.
         */
        boolean canTurnPage(ZLViewEnums.PageIndex direction);

        void gotoChapterById(String chapterId, int page);

        void search(String excerpt);

        void gotoPage(int chapterIndex, int page);

        BookModel getPageModel(ZLViewEnums.PageIndex index);

        int getChapterIndex();

        void setLayout(int type);

        BookModel getBookModel();

        boolean isBookPurchased();

        void setAutoBuy(boolean enable);

        void openBook(BaseBook book, int index);

        /**
         * The buy-info flag is passed as a String, not a boolean.
         */
        void loadChapter(BaseBook book, String ignoreBuyInfo);

        /**
         * The result comes back through the callback.
         */
        void loadBatchBuyInfo(String chapterId, int count, BookTaskCallback<BatchChapterBuyInfoResponse> callback);

        /**
         * The loaded chapter arrives as a BookNode through the callback.
         */
        void loadChapterByIds(String chapterId, String directory, BookTaskCallback<BookNode> callback);

        void gotoBookmark(Bookmark bookmark);

        /**
         * 设置屏幕显示方向
         */
        void setScrollMode(int type);

        /**
         * 设置行距
         */
        void setTheme(int theme);
    }

    /**
     * Extends BaseView with ReaderController as its type argument, binding this listener to the
     * controller above.
     */
    public interface ReaderViewListener extends BaseView<ReaderController> {

        /**
         * 显示loading
         */
        void onLoading(String message);

        /**
         * 加载失败
         */
        void onLoadFail(String error);

        /**
         * 加载成功
         */
        void onLoadSuccess();

        /**
         * invalidate and postInvalidate both take a position index.
         */
        void invalidate(int position);

        void onFullBuy(BookNode node);

        void onAddBookToShelfSuccess();

        void onGetCommentNums(int commentsNumber);

        void postInvalidate(int position);

        void onGetTocInfo();

        void onToastMessage(String message);

        void refreshModel(int pageIndex, boolean nextChapter);

        void onBookCoverImageLoadSuccess(Bitmap bitmap);
    }

    /**
     * Status callback: a page index with a loaded flag and an index, plus a message hook and ready
     * and failure hooks keyed by int.
     */
    public interface ReaderCallback {

        void showMessage(String error);

        void onStatusChanged(int pageIndex, boolean isLoaded, int index);

        void onChapterReady(int index);

        void onChapterFailed(int progress);
    }
}
