/*
 * Loads and caches one book's chapter catalog and flattened table of contents, and forwards buy,
 * progress and comment-count requests, reporting results through BookTaskCallback. A catalog can
 * come from four places: the in-memory list, the local database through ChapterInfoMod, the
 * BookHandler, or a server request through ApiClient. The choice depends on whether a handler
 * exists, the book type string and the stale flag. The BookHandler is created lazily from a
 * BaseBook and is the state most methods share. Several methods cast it to ChapterBook, so they
 * need that kind of handler. A successful load passes through setCatalog, and many paths also save
 * the list, putting a "COVER" entry first for some book types.
 */
package com.alretec.reader.fbreader.book;

import android.text.TextUtils;

import com.alretec.reader.adapter.read.TocPosition;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.api.UnzipTask;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.entities.response.ChapterInfoResponse;
import com.alretec.reader.entities.response.CommentNumsResponse;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.fbreader.book.response.BatchChapterBuyInfoResponse;
import com.alretec.reader.fbreader.book.response.TSChapterCatalogResponse;
import com.alretec.reader.util.BackgroundTasks;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.ChapterInfoMod;
import com.km.easyhttp.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class ChapterCatalogManager {
    /**
     * The current catalog in display order, possibly with a leading "COVER" entry. When null or
     * empty, loadChapterCatalog loads it again; indexOfChapter and loadChapterContent read it.
     */
    private ArrayList<ChapterCatalogEntity> chapterCatalogs;
    /* When set, the cached catalog is ignored and loaded again. */
    private boolean mAskFile = false;
    /**
     * Stays null until a constructor, loadBuyInfo or updateReadingPosition receives a non-null
     * BaseBook. After that those methods never replace it, so a BaseBook passed to a later call is
     * ignored.
     */
    private BookHandler mBookHandler;
    /**
     * The flattened TOC kept after the first build. It is assigned only on the main thread.
     */
    private List<TocPosition> mTocEntries;
    /**
     * A scratch list that buildTocEntries appends to. It is replaced on each build under the
     * manager's lock.
     */
    private List<TocPosition> mTocBuild;
    /**
     * When false, every catalog load that would reach the server fails at once with code 200802
     * and sends no request.
     */
    private boolean networkable = true;

    /**
     * The handler is created only for a non-null book. The null check on mBookHandler always
     * passes here, because the field is still unset.
     */
    public ChapterCatalogManager(BaseBook baseBook) {
        if (this.mBookHandler == null && baseBook != null) {
            this.mBookHandler = BookHandlerFactory.create(baseBook);
        }
    }

    /**
     * Leaves the handler null, so loadChapterCatalog can only use the database and server paths
     * keyed by bookType and bookId.
     */
    public ChapterCatalogManager() {
        this(null);
    }

    public void markCatalogStale() {
        this.mAskFile = true;
    }

    public void setNetworkEnabled(boolean enabled) {
        this.networkable = enabled;
    }

    /**
     * An empty chapterId keeps the handler's current chapter. If the book file already exists, the
     * callback fires synchronously with a node whose summary is the file path. Otherwise loading
     * is delegated to loadAsync.
     */
    public void loadBuyInfo(BaseBook baseBook, String chapterId, final BookTaskCallback<BookNode> bookTaskCallback) {
        if (this.mBookHandler == null && baseBook != null) {
            this.mBookHandler = BookHandlerFactory.create(baseBook);
        }
        if (this.mBookHandler != null) {
            if (!TextUtils.isEmpty(chapterId)) {
                this.mBookHandler.setChapterId(chapterId);
            }
            BaseBook book = this.mBookHandler.getBook();
            if (this.mBookHandler.hasBookFile()) {
                BookNode bookNode = new BookNode(book.getId(), book.getChapterID(), null);
                bookNode.setSummary(this.mBookHandler.getBookPath());
                bookTaskCallback.onTaskSuccess(bookNode);
                return;
            }
            // Each node from loadAsync is copied into a fresh BookNode with the same index, title
            // and detail. A null node calls neither callback, so the caller gets no answer.
            this.mBookHandler.loadAsync(new BookTaskCallback<BookNode>() {
                @Override
                public void onTaskSuccess(BookNode bookNode) {
                    if (bookNode != null) {
                        if (bookNode.getDetail() != null) {
                            BookNode bookNode2 = new BookNode(bookNode.getIndex(), bookNode.getTitle(), bookNode.getDetail());
                            bookTaskCallback.onTaskSuccess(bookNode2);
                            return;
                        }
                        BookNode bookNode3 = new BookNode(bookNode.getIndex(), bookNode.getTitle(), null);
                        bookTaskCallback.onTaskSuccess(bookNode3);
                    }
                }

                @Override
                public void onTaskFail(BookNode bookNode, int errorCode) {
                    bookTaskCallback.onTaskFail(bookNode, errorCode);
                }
            });
        }
    }

    /**
     * Creates the handler lazily like loadBuyInfo, then records the chapter id and name on it.
     * Nothing happens when there is neither a handler nor a book.
     */
    public void updateReadingPosition(BaseBook baseBook, String chapterId, String chapterName) {
        if (this.mBookHandler == null && baseBook != null) {
            this.mBookHandler = BookHandlerFactory.create(baseBook);
        }
        if (this.mBookHandler != null) {
            this.mBookHandler.setChapter(chapterId, chapterName);
        }
    }

    /**
     * Calls onCleared and then onChapterShown on the handler, in that order. With no handler it
     * does nothing.
     */
    public void closeBook() {
        if (this.mBookHandler != null) {
            this.mBookHandler.onCleared();
            this.mBookHandler.onChapterShown();
        }
    }

    /**
     * Sets the flag on the in-memory book first, so it takes effect even when the database row is
     * not written.
     */
    public void setAutoBuyNext(boolean autoBuy) {
        if (this.mBookHandler != null) {
            BaseBook book = this.mBookHandler.getBook();
            book.setIsAutoBuyNext(autoBuy ? "1" : "0");
            updateAutoBuyStatus(book.getId(), book.getBookType(), autoBuy);
        }
    }

    /**
     * The database is updated only if the handler's current book is already stored. That check
     * reads mBookHandler, so calling this with no handler throws NullPointerException whatever the
     * arguments.
     */
    public void updateAutoBuyStatus(int bookId, String bookType, boolean autoBuy) {
        String autoBuyFlag = autoBuy ? "1" : "0";
        if (isCurrentBookInDb()) {
            BookInfoMod.getInstance().updateBookAutoBuyStatus(bookId, bookType, autoBuyFlag);
        }
    }

    /**
     * Decision example: no handler, type "0", not stale, goes to loadCatalogLocalOrRemote. No
     * handler and type "1" goes to loadCatalogFromCache. A handler that is not stale, or is not a
     * ChapterBook, goes to loadCatalogFromBook. A stale ChapterBook goes to
     * loadCatalogFromOnlineBook. A cached, non-stale, non-empty list is returned synchronously.
     */
    public void loadChapterCatalog(String bookType, int bookId, String chapterId, BookTaskCallback<List<ChapterCatalogEntity>> bookTaskCallback) {
        if (this.chapterCatalogs == null || this.chapterCatalogs.size() <= 0 || this.mAskFile) {
            if (this.mBookHandler == null) {
                // A null bookType also takes this branch, so it reaches the database or the server
                // instead of the cache-only path.
                if (bookType == null || !bookType.equals("1")) {
                    if (this.mAskFile) {
                        fetchCatalogFromServer(bookType, bookId, chapterId, bookTaskCallback);
                    } else {
                        loadCatalogLocalOrRemote(bookType, bookId, bookTaskCallback);
                    }
                    return;
                }
                // Without a handler, type "1" only reads the database, even when the catalog is
                // marked stale.
                loadCatalogFromCache(bookType, bookId, bookTaskCallback);
            } else if (!this.mAskFile || !(this.mBookHandler instanceof ChapterBook)) {
                loadCatalogFromBook(bookType, bookId, bookTaskCallback);
            } else {
                loadCatalogFromOnlineBook(bookType, bookId, chapterId, bookTaskCallback);
            }
        } else {
            bookTaskCallback.onTaskSuccess(this.chapterCatalogs);
        }
    }

    /**
     * The database read runs through BackgroundTasks. Every callback is posted to the main
     * handler, so the caller always hears back on the main thread.
     */
    private void loadCatalogFromCache(final String bookType, final int bookId, final BookTaskCallback<List<ChapterCatalogEntity>> bookTaskCallback) {
        BackgroundTasks.execute(new Runnable() {
            public void run() {
                final ArrayList<ChapterCatalogEntity> chapterCatalogList = ChapterInfoMod.getInstance().getChapterCatalogList(bookId, bookType);
                // An empty database result yields a one-entry "CONTENT" placeholder. The
                // placeholder is not stored, and setCatalog is not called, so the next request
                // loads again.
                if (chapterCatalogList == null || chapterCatalogList.isEmpty()) {
                    final List<ChapterCatalogEntity> arrayList = new ArrayList<>();
                    arrayList.add(new ChapterCatalogEntity("CONTENT", "", 0, 0L, 0, 0, 0));
                    MainApplication.getMainHandler().post(new Runnable() {
                        public void run() {
                            bookTaskCallback.onTaskSuccess(arrayList);
                        }
                    });
                    return;
                }
                // For types other than "1", a "COVER" entry is put at index 0 and the database
                // copy rewritten, unless the first entry is already "COVER".
                if (!bookType.equals("1") && !chapterCatalogList.get(0).getId().equals("COVER")) {
                    chapterCatalogList.add(0, new ChapterCatalogEntity("COVER", "", 0, 0L, 0, 0, 0));
                    ChapterCatalogManager.this.saveCatalog(bookType, bookId, chapterCatalogList);
                }
                // setCatalog runs on the background thread here, before the main-thread callback
                // is posted.
                ChapterCatalogManager.this.setCatalog(chapterCatalogList);
                MainApplication.getMainHandler().post(new Runnable() {
                    public void run() {
                        bookTaskCallback.onTaskSuccess(chapterCatalogList);
                    }
                });
            }
        });
    }

    /**
     * Both listener methods call the caller's callback directly on whichever thread the handler
     * uses.
     */
    private void loadCatalogFromBook(final String bookType, final int bookId, final BookTaskCallback<List<ChapterCatalogEntity>> bookTaskCallback) {
        this.mBookHandler.loadCatalog(new BookLifecycle.ReadListener() {
            @Override
            public void onProgress(int errorCode) {
                // For a ChapterBook, any error while reading the catalog from the book falls back
                // to the remote catalog, with an empty version string. Otherwise the error is reported.
                if (ChapterCatalogManager.this.mBookHandler instanceof ChapterBook) {
                    ChapterCatalogManager.this.loadCatalogFromOnlineBook(bookType, bookId, "", bookTaskCallback);
                } else {
                    bookTaskCallback.onTaskFail(null, errorCode);
                }
            }

            @Override
            public void onCatalogLoaded(ArrayList<ChapterCatalogEntity> catalog) {
                // catalog.get(0) needs a non-empty list. "COVER" is added only when the handler's
                // book type is neither "3" nor "1" and the list does not already start with it.
                // The old rows are deleted before saving, so the stored list matches the new
                // order.
                if (!catalog.get(0).getId().equals("COVER") && !ChapterCatalogManager.this.mBookHandler.getBook().getBookType().equals("3") && !ChapterCatalogManager.this.mBookHandler.getBook().getBookType().equals("1")) {
                    catalog.add(0, new ChapterCatalogEntity("COVER", "", 0, 0L, 0, 0, 0));
                    ChapterCatalogManager.this.deleteCachedCatalog(bookType, bookId);
                    ChapterCatalogManager.this.saveCatalog(bookType, bookId, catalog);
                }
                ChapterCatalogManager.this.setCatalog(catalog);
                bookTaskCallback.onTaskSuccess(catalog);
            }
        });
    }

    /**
     * The database is read synchronously on the caller's thread, and the field is assigned before
     * the emptiness check. An empty result falls through to a server fetch with an empty
     * chapterId.
     */
    private void loadCatalogLocalOrRemote(String bookType, int bookId, BookTaskCallback<List<ChapterCatalogEntity>> bookTaskCallback) {
        this.chapterCatalogs = ChapterInfoMod.getInstance().getChapterCatalogList(bookId, bookType);
        if (this.chapterCatalogs == null || this.chapterCatalogs.size() == 0) {
            fetchCatalogFromServer(bookType, bookId, "", bookTaskCallback);
            return;
        }
        setCatalog(this.chapterCatalogs);
        bookTaskCallback.onTaskSuccess(this.chapterCatalogs);
    }

    private void loadCatalogFromOnlineBook(String bookType, int bookId, String chapterId, final BookTaskCallback<List<ChapterCatalogEntity>> bookTaskCallback) {
        // With the network disabled, a failure is reported at once.
        if (this.networkable) {
            ((ChapterBook) this.mBookHandler).loadRemoteCatalog(chapterId, new BookLifecycle.ReadListener() {
                @Override
                public void onProgress(int errorCode) {
                    // Unlike loadCatalogFromBook, any progress error here ends the request as a
                    // failure, with no fallback.
                    bookTaskCallback.onTaskFail(null, errorCode);
                }

                @Override
                public void onCatalogLoaded(ArrayList<ChapterCatalogEntity> catalog) {
                    // A catalog loaded this way is made current but not written to the database.
                    ChapterCatalogManager.this.setCatalog(catalog);
                    bookTaskCallback.onTaskSuccess(catalog);
                }
            });
        } else {
            bookTaskCallback.onTaskFail(null, 200802);
        }
    }

    /**
     * Type "0" uses getChapterList, sending the version string stored for the book. Every other
     * type, including null, uses getTSChapterCatalog. Each failure path reports its own code.
     */
    private void fetchCatalogFromServer(final String bookType, final int bookId, final String chapterId, final BookTaskCallback<List<ChapterCatalogEntity>> bookTaskCallback) {
        if (!this.networkable) {
            bookTaskCallback.onTaskFail(null, 200802);
        } else if ("0".equals(bookType)) {
            final String chapterListVersion = ChapterInfoMod.getInstance().getChapterListVersion(bookId + "");
            ApiClient.getChapterList(bookId + "", chapterId, chapterListVersion, new HttpCallback() {
                @Override
                public void onFailure(Throwable error, String content) {
                    bookTaskCallback.onTaskFail(null, 200802);
                }

                @Override
                public void onSuccess(Object response) {
                    handleChapterInfo((ChapterInfoResponse) response);
                }

                public void handleChapterInfo(ChapterInfoResponse chapterInfoResponse) {
                    // This endpoint counts status 1 as success, while the other branch requires
                    // status 0.
                    if (chapterInfoResponse == null || 1 != chapterInfoResponse.getStatus() || chapterInfoResponse.getData() == null) {
                        bookTaskCallback.onTaskFail(null, 200801);
                        return;
                    }
                    // The new version is stored before the chapter list is checked, so an empty
                    // list still updates it.
                    ChapterInfoMod.getInstance().setChapterListVersion(bookId + "", chapterInfoResponse.getChapter_ver());
                    ArrayList arrayList = new ArrayList();
                    // For type "0" the catalog always starts with "COVER". Null chapter entries
                    // are skipped. For example, three items with one null give a three-entry
                    // catalog: COVER plus two chapters.
                    arrayList.add(0, new ChapterCatalogEntity("COVER", "", 0, 0L, 0, 0, 0));
                    ArrayList<ChapterInfo> data = chapterInfoResponse.getData();
                    if (data == null || data.isEmpty()) {
                        bookTaskCallback.onTaskFail(null, 200805);
                        return;
                    }
                    for (int i = 0; i < data.size(); i++) {
                        ChapterInfo chapterInfo = data.get(i);
                        if (chapterInfo != null) {
                            arrayList.add(new ChapterCatalogEntity(chapterInfo.getId(), chapterInfo.getTitle(), chapterInfo.getIs_vip(), chapterInfo.getUpdate_time()));
                        }
                    }
                    ChapterCatalogManager.this.setCatalog(arrayList);
                    ChapterCatalogManager.this.saveCatalog(bookType, bookId, arrayList);
                    bookTaskCallback.onTaskSuccess(arrayList);
                }
            });
        } else {
            ApiClient.getTSChapterCatalog(bookType, bookId, chapterId, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleCatalogResponse((TSChapterCatalogResponse) response);
                }

                public void handleCatalogResponse(TSChapterCatalogResponse tSChapterCatalogResponse) {
                    // A null response or any non-zero status fails with 200807, before the data is
                    // looked at.
                    if (tSChapterCatalogResponse == null || tSChapterCatalogResponse.getStatus() != 0) {
                        bookTaskCallback.onTaskFail(null, 200807);
                        return;
                    }
                    if (tSChapterCatalogResponse.getData() == null) {
                        bookTaskCallback.onTaskFail(null, 200806);
                        return;
                    }
                    ArrayList<ChapterCatalogEntity> chapters = tSChapterCatalogResponse.getData().getChapters();
                    if (chapters == null || chapters.isEmpty()) {
                        bookTaskCallback.onTaskFail(null, 200808);
                        return;
                    }
                    // Only type "2" gets a leading "COVER" here, and no check is made for one
                    // already in the list.
                    if ("2".equals(bookType)) {
                        chapters.add(0, new ChapterCatalogEntity("COVER", "", 0, 0L, 0, 0, 0));
                    }
                    ChapterCatalogManager.this.setCatalog(chapters);
                    ChapterCatalogManager.this.saveCatalog(bookType, bookId, chapters);
                    bookTaskCallback.onTaskSuccess(chapters);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    bookTaskCallback.onTaskFail(null, 200809);
                }
            });
        }
    }

    /**
     * Making a catalog current also clears the stale flag, so a later loadChapterCatalog can
     * answer from memory. A ChapterBook handler receives the same list instance.
     */
    private void setCatalog(ArrayList<ChapterCatalogEntity> catalog) {
        this.chapterCatalogs = catalog;
        this.mAskFile = false;
        if (this.mBookHandler != null && (this.mBookHandler instanceof ChapterBook)) {
            ((ChapterBook) this.mBookHandler).setChapterCatalog(this.chapterCatalogs);
        }
    }

    private void saveCatalog(String bookType, int bookId, ArrayList<ChapterCatalogEntity> catalog) {
        ChapterInfoMod.getInstance().insertOrUpdateChapterCatalog(catalog, bookId, bookType);
    }

    /**
     * The book id is passed as a decimal string, and every stored row for that id and type is
     * removed.
     */
    private void deleteCachedCatalog(String bookType, int bookId) {
        ChapterInfoMod.getInstance().deleteChapterFromDB(bookId + "", bookType);
    }

    /**
     * Requests missing chapter content only when a catalog is loaded and the handler is a
     * ChapterBook. In any other state neither callback is called.
     */
    public <T> void loadChapterContent(String chapterId, final BookTaskCallback<T> bookTaskCallback) {
        if (this.chapterCatalogs != null && !this.chapterCatalogs.isEmpty() && (this.mBookHandler instanceof ChapterBook)) {
            ((ChapterBook) this.mBookHandler).preDownloadMissing(chapterId, new BookTaskCallback<T>() {
                @Override
                public void onTaskSuccess(T t) {
                    bookTaskCallback.onTaskSuccess(t);
                }

                @Override
                public void onTaskFail(T t, int errorCode) {
                    bookTaskCallback.onTaskFail(t, errorCode);
                }
            });
        }
    }

    /**
     * Needs a non-null handler. After a successful open, the book's shelf state is refreshed
     * before the caller is told.
     */
    public void buyChapter(String chapterId, String refer, final BookTaskCallback<BookNode> bookTaskCallback) {
        this.mBookHandler.openChapter(chapterId, refer, new BookTaskCallback<BookNode>() {
            @Override
            public void onTaskFail(BookNode bookNode, int errorCode) {
                bookTaskCallback.onTaskFail(bookNode, errorCode);
            }

            @Override
            public void onTaskSuccess(BookNode bookNode) {
                ChapterCatalogManager.this.refreshBookState();
                bookTaskCallback.onTaskSuccess(bookNode);
            }
        });
    }

    /**
     * Needs a ChapterBook handler. Any other handler makes the cast throw ClassCastException
     * before a request is made.
     */
    public void loadBatchBuyInfo(String chapterId, int count, final BookTaskCallback<BatchChapterBuyInfoResponse> bookTaskCallback) {
        ((ChapterBook) this.mBookHandler).requestBatchBuyInfo(chapterId, count, new BookTaskCallback<BatchChapterBuyInfoResponse>() {
            @Override
            public void onTaskFail(BatchChapterBuyInfoResponse batchChapterBuyInfoResponse, int errorCode) {
                bookTaskCallback.onTaskFail(batchChapterBuyInfoResponse, errorCode);
            }

            @Override
            public void onTaskSuccess(BatchChapterBuyInfoResponse batchChapterBuyInfoResponse) {
                bookTaskCallback.onTaskSuccess(batchChapterBuyInfoResponse);
            }
        });
    }

    /**
     * Returns whatever getFirstUndownloadedId gives for the chapter, and needs a ChapterBook
     * handler, as with loadBatchBuyInfo.
     */
    public String getChapterPath(String chapterId) {
        return ((ChapterBook) this.mBookHandler).getFirstUndownloadedId(chapterId);
    }

    /**
     * Acts only for a book not yet in the database: it adds it to the shelf, signals a chapter
     * change, then adds it to the cloud shelf.
     */
    public void refreshBookState() {
        if (this.mBookHandler != null && !isCurrentBookInDb()) {
            this.mBookHandler.addToShelf();
            this.mBookHandler.onChapterChanged();
            this.mBookHandler.addToCloudShelf();
        }
    }

    /**
     * Unlike refreshBookState, the shelf entry is written only when the book is already stored, so
     * this never adds a new book.
     */
    public void saveReadingProgress(String chapterId, String chapterName) {
        if (this.mBookHandler != null) {
            this.mBookHandler.setChapter(chapterId, chapterName);
            if (isCurrentBookInDb()) {
                this.mBookHandler.addToShelf();
            }
        }
    }

    public boolean isBookLoaded() {
        return this.mBookHandler != null && this.mBookHandler.isReady();
    }

    /**
     * The TOC is built once and then reused. An empty build is treated as missing, so it is built
     * again on the next call.
     */
    public void loadTocEntries(final BookTaskCallback<List<TocPosition>> bookTaskCallback) {
        if (this.mTocEntries == null || this.mTocEntries.size() == 0) {
            UnzipTask.execute(new Runnable() {
                public void run() {
                    final List<TocPosition> entries;
                    // The lock stops two builds from appending to the same scratch list. The
                    // result is captured inside the lock because another build would replace
                    // mTocBuild.
                    synchronized (ChapterCatalogManager.this) {
                        ChapterCatalogManager.this.mTocBuild = new ArrayList<>();
                        // Reads the TOC from the global FBReaderApp model, not from the handler,
                        // so that model must hold the open book.
                        ChapterCatalogManager.this.buildTocEntries(((FBReaderApp) FBReaderApp.Instance()).Model.TOCTree, 0, -1);
                        entries = ChapterCatalogManager.this.mTocBuild;
                    }
                    MainApplication.getMainHandler().post(new Runnable() {
                        public void run() {
                            // The cache is written on the main thread, just before the callback.
                            ChapterCatalogManager.this.mTocEntries = entries;
                            bookTaskCallback.onTaskSuccess(entries);
                        }
                    });
                }
            });
        } else {
            // A cached TOC is returned synchronously, on the caller's thread.
            bookTaskCallback.onTaskSuccess(this.mTocEntries);
        }
    }

    /* Flattens the TOC tree depth-first, recording each entry with its nesting level. */
    private int buildTocEntries(TOCTree tree, int level, int lastIndex) {
        // Nesting levels start at 1 for direct children of the root. lastIndex counts entries from
        // -1, so the return value is the index of the last entry added. For example, a root holding
        // A (with child A1) and B yields (1,A), (2,A1), (1,B) and returns 2.
        int childLevel = level + 1;
        for (TOCTree subtree : tree.subtrees()) {
            this.mTocBuild.add(new TocPosition(childLevel, subtree));
            // Recursing before moving to the next sibling keeps each entry's descendants directly
            // after it in the list.
            lastIndex = buildTocEntries(subtree, childLevel, lastIndex + 1);
        }
        return lastIndex;
    }

    public boolean isBookInDb(int bookId, String bookType) {
        return BookInfoMod.getInstance().isBookInDB(String.valueOf(bookId), bookType);
    }

    /**
     * Checks the handler's current book, and needs a non-null handler.
     */
    private boolean isCurrentBookInDb() {
        return isBookInDb(this.mBookHandler.getBook().getId(), this.mBookHandler.getBook().getBookType());
    }

    /**
     * Builds a throwaway handler from the given book only to ask about its file. The stored
     * handler is left unchanged.
     */
    public boolean isBookReady(BaseBook baseBook) {
        return BookHandlerFactory.create(baseBook).hasBookFile();
    }

    /**
     * The constant is compared first, so a null book type gives false instead of throwing. The
     * same holds for the two methods below.
     */
    public boolean isTypeOneBook(BaseBook baseBook) {
        return "1".equals(baseBook.getBookType());
    }

    public boolean isTypeTwoBook(BaseBook baseBook) {
        return "2".equals(baseBook.getBookType());
    }

    public boolean isTypeZeroBook(BaseBook baseBook) {
        return "0".equals(baseBook.getBookType());
    }

    public BaseBook getCurrentBook() {
        return this.mBookHandler != null ? this.mBookHandler.getBook() : null;
    }

    /**
     * A linear scan that returns the first matching index, or -1 when there is no catalog or no
     * match. Indexes count any leading "COVER" entry: in [COVER, c1, c2], "c1" gives 1.
     */
    public int indexOfChapter(String chapterId) {
        if (this.chapterCatalogs == null || this.chapterCatalogs.isEmpty()) {
            return -1;
        }
        int size = this.chapterCatalogs.size();
        for (int i = 0; i < size; i++) {
            if (this.chapterCatalogs.get(i) != null && this.chapterCatalogs.get(i).getId() != null && this.chapterCatalogs.get(i).getId().equals(chapterId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Type "0" sends the book's url_id with type "0". Types "2" and "3" both send the book id with
     * type "2", and "4" sends it with "4". Any other type, or a missing handler, returns without
     * calling either callback.
     */
    public void loadCommentCount(final BookTaskCallback<CommentNumsResponse> bookTaskCallback) {
        String type;
        int id;
        if (this.mBookHandler != null) {
            BaseBook book = this.mBookHandler.getBook();
            String bookType = book.getBookType();
            if ("0".equals(bookType)) {
                id = book.getUrl_id();
                type = "0";
            } else if ("2".equals(bookType) || "3".equals(bookType)) {
                id = book.getId();
                type = "2";
            } else if ("4".equals(bookType)) {
                id = book.getId();
                type = "4";
            } else {
                return;
            }
            ApiClient.getCommentNums(id, type, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleCommentNums((CommentNumsResponse) response);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    bookTaskCallback.onTaskFail(null, 200803);
                }

                public void handleCommentNums(CommentNumsResponse commentNumsResponse) {
                    // A null response and a non-zero status both fail with 200804. Only status 0
                    // counts as success.
                    if (commentNumsResponse == null) {
                        bookTaskCallback.onTaskFail(commentNumsResponse, 200804);
                    } else if (commentNumsResponse.getStatus() == 0) {
                        bookTaskCallback.onTaskSuccess(commentNumsResponse);
                    } else {
                        bookTaskCallback.onTaskFail(commentNumsResponse, 200804);
                    }
                }
            });
        }
    }
}
