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

/**
 * Groups the reader's presenter, view, controller, listener and callback contracts. The class
 * itself holds no state or behavior.
 */
public class ReaderContract {

    /**
     * This is an abstract class, not an interface, so an implementation must extend it and cannot
     * extend another class.
     */
    public abstract static class ReaderPresenter {
        public abstract void setModel(BookModel model);

        /**
         * 加载目录
         */
        public abstract void loadToc(BookTaskCallback<List<TocPosition>> callback);

        /**
         * 加载书籍
         */
        public abstract void loadBook(String bookId);

        /**
         * 加载指定章节
         */
        public abstract void loadChapter(int pageIndex);

        public abstract boolean isBuyEnabled();

        public abstract boolean isAutoBuy();

        public abstract void nextChapter();

        public abstract void prevChapter();
    }

    public interface ReaderView {

        BookModel getModel();

        /**
         * 设置阅读进度
         */
        void setProgress(int current, int count);

        void setCurrentChapter(int current);

        /**
         * 刷新
         */
        void refresh();

        /**
         * 设置字体大小
         */
        void setFontSize(int fontSize);

        void onResume();

        void onPause();

        void clearCache();

        void showChapterContent(BookNode node, boolean pageTurn);

        /**
         * 显示指定章节
         */
        void showChapter(BookNode node, int offset);

        /**
         * 更新指定章节状态
         */
        void updateChapter(BookNode node, boolean isLoaded, int index);

        /**
         * 设置章节加载完成状态
         */
        void setChapterState(BookNode node, boolean isLoaded);

        /**
         * 是否有指定页
         */
        boolean hasPage(ZLViewEnums.PageIndex index);

        /**
         * 获取指定页对应的mode
         */
        BookModel getBookModel(ZLViewEnums.PageIndex index);

        /**
         * 设置catalog
         */
        void setCatalog(List<ChapterCatalogEntity> entities);

        /**
         * 设置catalog
         */
        void setCatalog(List<ChapterCatalogEntity> entities, DescrBookWithBookModel model, int position);

        boolean isBuyEnabled();

        boolean isBookAvailable(BaseBook book);

        void showText(String text);

        /**
         * 移到指定书签位置
         */
        void goToBookmark(Bookmark bookmark);

        void gotoPage(int pageNumber);

        int getCurrentPage();
    }

    public interface ReaderController {

        void onStart();

        void release();

        BaseBook getBook();

        String getChapterName(String chapterId);

        boolean hasNextChapter();

        List<ChapterCatalogEntity> getCatalog();

        void nextChapter();

        /**
         * Tells whether a page turn in the given direction may go ahead.
         */
        boolean canTurnPage(ZLViewEnums.PageIndex direction);

        void loadChapter(String from, int pageIndex);

        void selectChapter(String excerpt);

        void setCurrentPosition(int chapterIndex, int wordIndex);

        BookModel getBookModel(ZLViewEnums.PageIndex index);

        int getChapterIndex();

        void setChapterIndex(int chapterIndex);

        BookModel getModel();

        boolean isAutoBuy();

        void setAutoBuy(boolean enable);

        void buyBook(BaseBook descrBook, int buyType);

        /**
         * Overload picked by argument type. The int form takes a buy type, the String form an
         * excerpt.
         */
        void buyBook(BaseBook descrBook, String excerpt);

        /**
         * Arguments go by position. The int is named callback, and the result comes back through
         * the BookTaskCallback named buyInfo.
         */
        void loadBatchBuyInfo(String bookId, int callback, BookTaskCallback<BatchChapterBuyInfoResponse> buyInfo);

        /**
         * The loaded node is delivered through the callback, not returned.
         */
        void loadBookNode(String bookId, String excerpt, BookTaskCallback<BookNode> bookNode);

        void addBookmark(Bookmark bookmark);

        /**
         * 设置屏幕显示方向
         */
        void setScreenOrientation(int orientation);

        /**
         * 设置行距
         */
        void setLineSpacing(int pos);
    }

    /**
     * Ties every listener to the ReaderController type through BaseView.
     */
    public interface ReaderViewListener extends BaseView<ReaderController> {

        /**
         * 显示loading
         */
        void onLoading(String buyBook);

        /**
         * 加载失败
         */
        void onLoadFail(String error);

        /**
         * 加载成功
         */
        void onLoadSuccess();

        void invalidate(int mode);

        void onFullBuy(BookNode node);

        void onAddBookToShelfSuccess();

        void onGetCommentNums(int commentsNumber);

        void postInvalidate(int delay);

        void onGetTocInfo();

        void onToastMessage(String message);

        void refreshModel(int pageIndex, boolean nextChapter);

        void onBookCoverImageLoadSuccess(Bitmap bitmap);
    }

    /**
     * Callbacks carry plain ints for page index, index and progress. Their ranges are not fixed
     * here.
     */
    public interface ReaderCallback {

        void onError(String error);

        /**
         * Reports the loaded flag together with both the page index and a separate index.
         */
        void onLoadResult(int pageIndex, boolean isLoaded, int index);

        void onIndexChanged(int index);

        void onProgress(int progress);
    }
}
