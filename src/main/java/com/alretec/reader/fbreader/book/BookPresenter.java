/*
 * Runs a reading session for one book. openBook creates the reader model through ReaderFactory,
 * builds a book descriptor and loads the chapter catalog through ChapterCatalogManager, then asks
 * for the starting chapter. Results from dataManager callbacks go into reader model methods such
 * as openBookRequest, onBookSelected, onBookPrepared and onBookStateChanged. The model reports
 * back through BookModelListener.onStatusChanged, which repaints the view, records the reading
 * position and, for some actions, asks for the current chapter again. openBook must run first,
 * because most methods read bookModel, bookInfo or chapters without null checks.
 */
package com.alretec.reader.fbreader.book;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.alretec.reader.adapter.read.TocPosition;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.entities.response.CommentNumsResponse;
import com.alretec.reader.fbreader.ReaderContract;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.fbreader.book.presenter.BaseBookModelPresenter;
import com.alretec.reader.fbreader.book.response.BatchChapterBuyInfoResponse;
import com.alretec.reader.fbreader.loader.CoverImageLoader;
import com.alretec.reader.fbreader.loader.ReaderFactory;
import com.alretec.reader.util.Logger;

import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

public class BookPresenter extends ReaderContract.ReaderPresenter implements ReaderContract.ReaderController {

    /**
     * Action codes compared in BookModelListener.onStatusChanged. ACTION_INVALIDATE is also passed
     * as the success code to onBookStateChanged in loadChapterById.
     */
    public final static int ACTION_INVALIDATE = 0;
    public final static int ACTION_CHAPTER_CHANGE = 1;
    public final static int ACTION_RELOAD = 2;
    public final static int ACTION_BUY = 3;
    public final static int ACTION_LOAD = 4;

    /**
     * Of these load states, only STATE_NONE is used here, set on the descriptor in buildDescrBook.
     */
    public final static int STATE_NONE = 0;
    public final static int STATE_LOADING = 1;
    public final static int STATE_READY = 2;
    public final static int STATE_ERROR = 3;

    private static final String TAG = "BookPresenter";
    private final ReaderContract.ReaderViewListener view;
    private final ChapterCatalogManager dataManager;
    /**
     * Created for each book in openBook and cast to BaseBookModelPresenter to attach this
     * presenter and the listener. It is null before then, so every delegating method needs
     * openBook to have run.
     */
    private ReaderContract.ReaderView bookModel;
    /**
     * Holds the index given to openBook and is returned by getChapterIndex. Navigation never
     * updates it, because gotoPage's parameter of the same name shadows it.
     */
    private int chapterIndex;
    /**
     * Kept across openBook calls, so a later open with a non-empty catalog reuses it instead of
     * loading again. It is indexed by bookModel.getCurrentChapterIndex(), which must stay within
     * its size.
     */
    private List<ChapterCatalogEntity> chapters;
    private DescrBookWithBookModel bookInfo;
    /**
     * Set false when a book opens and true once onLoadFinished has run. isLoading returns it
     * unchanged.
     */
    private boolean loading = false;


    public BookPresenter(ReaderContract.ReaderViewListener view) {
        this.view = view;
        this.dataManager = new ChapterCatalogManager();
    }

    @Override
    public void openBook(BaseBook book, final int index) {
        view.onLoading("正在加载中...");
        loading = false;
        chapterIndex = index;
        bookModel=ReaderFactory.create(book);
        ((BaseBookModelPresenter)bookModel).setView(this);
        ((BaseBookModelPresenter)bookModel).setListener(new BookModelListener());
        bookInfo = buildDescrBook(book);
        // Records the starting chapter on dataManager before the catalog request, so the position
        // is stored even if the catalog fails.
        dataManager.updateReadingPosition(book, book.getChapterID(), book.getChapterName());
        // The catalog is fetched only when none is held yet or it is empty.
        if (chapters == null || chapters.isEmpty()) {
            dataManager.loadChapterCatalog(bookInfo.getBookType(), bookInfo.getBookId(), "", new BookTaskCallback<List<ChapterCatalogEntity>>() {
                @Override
                public void onTaskSuccess(List<ChapterCatalogEntity> chapterCatalogEntities) {
                    onCatalogLoaded(chapterCatalogEntities);
                }

                @Override
                public void onTaskFail(List<ChapterCatalogEntity> chapterCatalogEntities, int resultCode) {
                    onCatalogFailed(chapterCatalogEntities, resultCode);
                }

                public void onCatalogLoaded(List<ChapterCatalogEntity> catalogList) {
                    chapters = catalogList;
                    // The model gets the catalog, descriptor and start index before onBookReady
                    // asks it to open anything.
                    bookModel.initChapters(chapters, bookInfo, index);
                    // Book type "3" skips the cover. Every other type, including null, loads it.
                    if (!"3".equals(bookInfo.getBookType())) loadCover();
                    onBookReady(book, index);
                }

                public void onCatalogFailed(List<ChapterCatalogEntity> chapterCatalogEntities, int resultCode) {
                    // Nothing is retried here. chapters stays unset, so the next openBook requests
                    // the catalog again.
                    view.onLoadFail("获取章节失败[" + resultCode + "]");
                }
            });
        } else {
            bookModel.initChapters(chapters, bookInfo, index);
            onBookReady(book, index);
        }
    }

    /**
     * Shelf status is reported first. For index 0 the model may handle the book itself through
     * openInterceptedBook, and loadChapter runs only if that returns false. For example, index 0
     * with a true result loads nothing, while index 3 always calls loadChapter with an empty
     * second argument.
     */
    private void onBookReady(BaseBook book, int index) {
        if (isOnShelf()){
            view.onAddBookToShelfSuccess();
        }
        if (index != 0 || !bookModel.openInterceptedBook(book)) loadChapter(book, "");
    }

    @Override
    public void gotoBookmark(Bookmark bookmark) {
        bookModel.gotoBookmark(bookmark);
    }

    @Override
    public void loadChapter(final BaseBook book, final String ignoreBuyInfo) {
        dataManager.loadBuyInfo(book, ignoreBuyInfo, new BookTaskCallback<BookNode>() {
            @Override
            public void onTaskSuccess(BookNode bookNode) {
                onChapterLoaded(bookNode);
            }

            @Override
            public void onTaskFail(BookNode bookNode, int resultCode) {
                onChapterFailed(bookNode, resultCode);
            }

            public void onChapterLoaded(BookNode chapter) {
                bookModel.openBookRequest(chapter, 0);
            }

            public void onChapterFailed(BookNode node, int failCode) {
                bookModel.openBookRequest(node, failCode);
            }
        });
    }

    @Override
    public void addBookToShelf() {
        // The view is told the add succeeded right after refreshBookState, without waiting for any
        // result.
        dataManager.refreshBookState();
        view.onAddBookToShelfSuccess();
    }

    @Override
    public void setAutoBuy(boolean autoBuy) {
        dataManager.setAutoBuyNext(autoBuy);
    }

    @Override
    public void loadChapterByIds(final String chapterId, String directory, final BookTaskCallback<BookNode> callback) {
        // Buys or fetches the given chapter. The outcome updates the model and the view, then goes
        // to the optional caller callback.
        dataManager.buyChapter(chapterId, directory, new BookTaskCallback<BookNode>() {
            @Override
            public void onTaskSuccess(BookNode bookNode) {
                onChapterReady(bookNode);
            }

            @Override
            public void onTaskFail(BookNode bookNode, int resultCode) {
                onChapterError(bookNode, resultCode);
            }

            public void onChapterReady(BookNode content) {
                // A book type other than "0", or null, always goes to onBookSelected. For type
                // "0", a non-empty chapterId uses onBookPrepared, and only with a non-null node.
                // An empty id uses onBookSelected. For example, type "0", id "c1" and a null node
                // leave the model untouched, but onLoadSuccess and the callback still run.
                if (bookInfo.getBookType() == null || !bookInfo.getBookType().equals("0")) {
                    bookModel.onBookSelected(content, true);
                } else {
                    if (!TextUtils.isEmpty(chapterId)) {
                        if (content != null) {
                            bookModel.onBookPrepared(content, true);
                        }
                    } else {
                        bookModel.onBookSelected(content, true);
                    }
                }
                // onLoadSuccess also runs on the failure path, so the loading indicator clears
                // either way.
                view.onLoadSuccess();
                if (callback != null) {
                    callback.onTaskSuccess(content);
                }
            }

            public void onChapterError(BookNode node, int errorCode) {
                // Uses the same type "0" rule as the success path, but marks the node as not
                // prepared.
                if (!TextUtils.isEmpty(chapterId) && "0".equals(bookInfo.getBookType()) && node != null) {
                    bookModel.onBookPrepared(node, false);
                }
                if (node != null && node.getDetail() != null) {
                    BookNode.Detail detail = node.getDetail();
                    // The popup opens only for a non-zero detail id equal to this code. Other
                    // codes reach only the callback. view must be an FBReader here, or the cast
                    // throws ClassCastException.
                    if (detail.getId() != 0) {
                        // result code that opens the charge popup
                        if (detail.getId() == 13010026) {
                            // The popup gets a new node built from the failed node's index, title
                            // and detail.
                            BookNode data = new BookNode(node.getIndex(), node.getTitle(), detail);
                            (((FBReader) view)).showReadingChargePopup(data);
                        }
                    }
                }
                if (callback != null) {
                    callback.onTaskFail(node, errorCode);
                }
                // On failure, the caller's callback runs before the loading state clears, the
                // reverse of the success path.
                view.onLoadSuccess();
            }
        });
    }

    @Override
    public void loadBatchBuyInfo(String start,int num, final BookTaskCallback<BatchChapterBuyInfoResponse> callback) {
        dataManager.loadBatchBuyInfo(start,num, new BookTaskCallback<BatchChapterBuyInfoResponse>() {
            @Override
            public void onTaskSuccess(BatchChapterBuyInfoResponse batchChapterBuyInfoResponse) {
                if (callback!=null){
                    callback.onTaskSuccess(batchChapterBuyInfoResponse);
                }
            }

            @Override
            public void onTaskFail(BatchChapterBuyInfoResponse batchChapterBuyInfoResponse, int resultCode) {
                if (callback!=null){
                    callback.onTaskFail(batchChapterBuyInfoResponse,resultCode);
                }
            }
        });
    }

    @Override
    public String getChapterUrl(String chapterId) {
        return dataManager.getChapterPath(chapterId);
    }

    @Override
    public void setLayout(int type) {
        bookModel.openPrevChapter(type);
    }


    @Override
    public void setScrollMode(int type) {
        bookModel.openNextChapter(type);
    }


    @Override
    public void gotoPage(int chapterIndex, int page) {
        // Only the upper end is clamped, e.g. 10 chapters and index 12 gives 9. A -1 from
        // indexOfChapter is stopped in gotoChapterById. chapters must be non-null here.
        if (chapterIndex >= chapters.size()) {
            chapterIndex = chapters.size() - 1;
        }
        bookModel.gotoChapter(chapterIndex, page);
    }

    @Override
    public void gotoChapterById(String chapterId, int page) {
        // An unknown id returns without any message to the view.
        int index = indexOfChapter(chapterId);
        if (index < 0) {
            return;
        }
        gotoPage(index, page);
    }

    @Override
    public void search(String text) {
        bookModel.refreshChapter(text);
    }


    @Override
    public void setTheme(int theme) {
        bookModel.setCurrentChapterIndex(theme);
    }

    @Override
    public List<ChapterCatalogEntity> getChapters() {
        return chapters;
    }

    @Override
    public BookModel getBookModel() {
        return bookModel.getBookModel();
    }

    @Override
    public void loadChapterById(String chapterId) {
        dataManager.loadChapterContent(chapterId, new BookTaskCallback<BookNode>() {
            @Override
            public void onTaskSuccess(BookNode bookNode) {
                onChapterLoaded(bookNode);
            }

            @Override
            public void onTaskFail(BookNode bookNode, int resultCode) {
                onChapterFailed(bookNode, resultCode);
            }

            public void onChapterFailed(BookNode chapterBean, int failCode) {
                bookModel.onBookStateChanged(chapterBean, false, failCode);
            }

            public void onChapterLoaded(BookNode chapterBean) {
                bookModel.onBookStateChanged(chapterBean, true, ACTION_INVALIDATE);
            }
        });
    }

    @Override
    public void loadCatalog(BookTaskCallback<List<TocPosition>> callback) {
        dataManager.loadTocEntries(callback);
    }

    @Override
    public void onModelReady(BookModel models) {
        view.onGetTocInfo();
    }

    @Override
    public void reloadChapter() {
        bookModel.onWindowCreate();
        if (chapters != null && !chapters.isEmpty()) {
            dataManager.updateReadingPosition(null, chapters.get(bookModel.getCurrentChapterIndex()).getId(),
                    chapters.get(bookModel.getCurrentChapterIndex()).getTitle());
            if (isOnShelf()){
                ChapterCatalogEntity entity = chapters.get(bookModel.getCurrentChapterIndex());
                dataManager.saveReadingProgress(entity.getId(), entity.getTitle());
            }
        }
    }

    @Override
    public void nextPage() {bookModel.onWindowDestroy();}

    @Override
    public boolean isBookPurchased() {
        // Returns dataManager.isBookLoaded().
        return dataManager.isBookLoaded();
    }

    @Override
    public BookModel getPageModel(ZLViewEnums.PageIndex index) {
        return bookModel.getBookModelForPage(index);
    }

    @Override
    public boolean canTurnPage(ZLViewEnums.PageIndex index) {
        return bookModel.hasPage(index);
    }

    @Override
    public boolean isBookEnd() {
        // Returns bookModel.isChapterLoaded().
        return bookModel.isChapterLoaded();
    }


    @Override
    public void clearSelection() {
        // Delegates to bookModel.clearCache.
        bookModel.clearCache();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void clearModelListener() {
        ((BaseBookModelPresenter)bookModel).setListener(null);
    }


    @Override
    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public BaseBook getBook() {
        return dataManager.getCurrentBook();
    }

    @Override
    public boolean isOnShelf() {
        // Looks up by the id and type in bookInfo, so openBook must have built the descriptor.
        return dataManager.isBookInDb(bookInfo.getBookId(),bookInfo.getBookType());
    }

    @Override
    public void loadChapterByIndex(int index) {
        view.onLoading("正在加载");
        dataManager.loadBuyInfo((BaseBook) null, chapters.get(index).getId(), new BookTaskCallback<BookNode>() {
            @Override
            public void onTaskSuccess(BookNode bookNode) {
                onChapterLoaded(bookNode);
            }

            @Override
            public void onTaskFail(BookNode bookNode, int resultCode) {
                onChapterFailed(bookNode, resultCode);
            }

            public void onChapterLoaded(BookNode chapterBean) {
                bookModel.onBookSelected(chapterBean, true);
                view.onLoadSuccess();
            }

            public void onChapterFailed(BookNode chapterBean, int failCode) {
                // The loading state is cleared on any failure, and a null node shows a generic error.
                view.onLoadSuccess();
                if (chapterBean == null) {
                    view.onToastMessage("获取章节失败[" + failCode + "]");
                } else {
                    BookNode.Detail detail = chapterBean.getDetail();
                    if (detail != null) {
                        // result code that opens the full-book purchase popup
                        if (detail.getId() == 13010029) {
                            ((FBReader) view).showReadingFullBuyPopup("control_show_read_fullbuy_popup", chapterBean);
                        } else {
                            // Any other detail code shows the detail name as a toast. A null
                            // detail shows nothing.
                            view.onToastMessage(detail.getName());
                        }
                    }
                }
            }
        });
    }

    /**
     * Linear search returning the first match, skipping null entries and null ids. It returns -1
     * for no match or an empty catalog. For example, ids [a, null, b] and "b" give 2.
     */
    private int indexOfChapter(String id) {
        if (chapters == null || chapters.isEmpty()) {
            return -1;
        }
        int chapterSize = chapters.size();
        for (int i = 0; i < chapterSize; i++) {
            if (chapters.get(i) != null && chapters.get(i).getId() != null && chapters.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the book's identity, chapter, path and image link into a fresh descriptor whose load
     * status starts at STATE_NONE.
     */
    private DescrBookWithBookModel buildDescrBook(BaseBook book) {
        DescrBookWithBookModel mInfo = new DescrBookWithBookModel();
        mInfo.setBookId(book.getId());
        mInfo.setBookType(book.getBookType());
        mInfo.setAuthor(book.getAuthor());
        mInfo.setBookName(book.getTitle());
        mInfo.setChapterId(book.getChapterID());
        mInfo.setChapterName(book.getChapterName());
        mInfo.setBookPath(book.getBookPath());
        mInfo.setImageUrl(book.getImage_link());
        mInfo.setLoadStatus(STATE_NONE);
        return mInfo;
    }

    /**
     * Comment counts are fetched only when refreshModel is true. The view is refreshed in every
     * case, and then the flag is set.
     */
    private void onLoadFinished(boolean refreshModel) {
        if (refreshModel) fetchCommentNums();
        refreshView();
        loading = true;
    }

    private void fetchCommentNums() {
        dataManager.loadCommentCount(new BookTaskCallback<CommentNumsResponse>() {
            @Override
            public void onTaskSuccess(CommentNumsResponse commentNumsResponse) {
                onCountLoaded(commentNumsResponse);
            }

            @Override
            public void onTaskFail(CommentNumsResponse commentNumsResponse, int resultCode) {
                onCountFailed(commentNumsResponse, resultCode);
            }

            public void onCountLoaded(CommentNumsResponse commentNumsResponse) {
                // With no data block the count defaults to 0, so the view always receives a
                // number.
                int count = 0;
                CommentNumsResponse.DataBean data = commentNumsResponse.getData();
                if (data != null) {
                    count = data.getCount();
                }
                view.onGetCommentNums(count);
            }

            public void onCountFailed(CommentNumsResponse commentNumsResponse, int errorCode) {
                // A failure with a null response shows nothing.
                if (commentNumsResponse != null) {
                    view.onToastMessage(commentNumsResponse.getMessage());
                }
            }
        });
    }

    private void refreshView() {
        // Reports the current index, stores that chapter as the reading position, calls closeBook
        // on dataManager and clears loading. chapters must be loaded, because it is read without a
        // check.
        view.refreshModel(bookModel.getCurrentChapterIndex(), false);
        dataManager.updateReadingPosition(null, chapters.get(bookModel.getCurrentChapterIndex()).getId(),
                chapters.get(bookModel.getCurrentChapterIndex()).getTitle());
        dataManager.closeBook();
        view.onLoadSuccess();
    }

    private void loadCover() {
        // Exceptions thrown while parsing the URL or starting the load are caught and printed. An
        // asynchronous failure is only logged, and the view gets no callback for it.
        try {
            CoverImageLoader.load(Uri.parse(bookInfo.getImageUrl()), new CoverImageLoader.ImageLoadCallback<Bitmap>() {
                @Override
                public void onSuccess(Uri uri, Bitmap result) {
                    Logger.debug(TAG, "onSuccess");
                    view.onBookCoverImageLoadSuccess(result);
                }

                @Override
                public void onFailure(Uri uri, Throwable throwable) {
                    Logger.debug(TAG, "onFailure");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


     /**
      * Inner class that reads the presenter's fields directly. For the repainting actions, a ready
      * state invalidates at once and a non-ready state posts the invalidation.
      */
     class BookModelListener implements ReaderContract.ReaderCallback {

        @Override
        public void onStatusChanged(int action, boolean isReady, int position) {
            if (action == ACTION_INVALIDATE) {
                if (isReady) {
                    view.invalidate(position);
                } else {
                    view.postInvalidate(position);
                }
                onLoadFinished(isReady);
            } else if (action == ACTION_RELOAD) {
                if (isReady) {
                    view.invalidate(position);
                } else {
                    view.postInvalidate(position);
                }
                // ACTION_RELOAD also updates neighbor chapters between the repaint and
                // onLoadFinished.
                bookModel.updateNeighbors();
                onLoadFinished(isReady);
            } else if (action == ACTION_CHAPTER_CHANGE) {
                if (isReady) {
                    view.invalidate(position);
                } else {
                    view.postInvalidate(position);
                }
                onLoadFinished(isReady);
                // ACTION_CHAPTER_CHANGE then requests the current chapter with a null book and
                // that chapter's id.
                loadChapter(null, chapters.get(bookModel.getCurrentChapterIndex()).getId());
            } else if (action == ACTION_BUY) {
                // ACTION_BUY does not repaint. It finishes the load first and then updates
                // neighbors, the reverse of ACTION_RELOAD's order.
                onLoadFinished(isReady);
                bookModel.updateNeighbors();
            } else if (action == ACTION_LOAD) {
                // ACTION_LOAD only requests the chapter and leaves the loading flag unchanged.
                // Action values not listed are ignored.
                loadChapter(null, chapters.get(bookModel.getCurrentChapterIndex()).getId());
            }
        }

        @Override
        public void showMessage(String uri) {

        }

        @Override
        public void onChapterReady(int model) {
            view.refreshModel(model, true);
        }

        @Override
        public void onChapterFailed(int model) {
            view.refreshModel(model, true);
        }
    }
}
