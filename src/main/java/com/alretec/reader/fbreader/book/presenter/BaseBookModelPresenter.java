/*
 * Reads a book one chapter at a time. It keeps the chapter catalog, the current, previous and next
 * chapter indices, and the BookModel shown for the current chapter, and it reports progress to a
 * ReaderCallback listener as numeric status codes. Call initChapters before the chapter methods,
 * because they read the chapters, descrBook and bookModel that it sets. An open request goes from
 * openBookRequest to openBook and then loadChapterAsync, which queues a ChapterLoadTask on the
 * background executor. The task builds the model and posts onChapterLoaded back to the main
 * handler. Subclasses decide how paths are formed, how books are found and what happens once a
 * chapter loads or fails.
 */
package com.alretec.reader.fbreader.book.presenter;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.fbreader.ReaderContract;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.fbreader.loader.BookLoader;
import com.alretec.reader.fbreader.util.BookCollectionUtil;
import com.alretec.reader.util.BackgroundTasks;
import com.alretec.reader.util.ErrorCodes;
import com.alretec.reader.util.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookUtil;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.options.Config;
import org.geometerplus.zlibrary.text.model.CachedCharStorageException;

/**
 * 支持按章节加载的模型Presenter
 */
public abstract class BaseBookModelPresenter implements ReaderContract.ReaderView {

    private static final String TAG = "BaseBookModelPresenter";
    /**
     * Shared FBReaderApp instance; its Model, Collection and position cache are what this class
     * updates.
     */
    protected FBReaderApp readerApp;
    /**
     * Background pool that runs every ChapterLoadTask; taken from BackgroundTasks in the
     * constructor.
     */
    private ExecutorService executor;
    /**
     * Volatile because ChapterLoadTask reads these indices on the executor thread while the main
     * thread changes them; the task compares its own index with all three to drop loads that are
     * no longer wanted.
     */
    protected volatile int currentChapterIndex;
    protected volatile int preChapterIndex;
    protected volatile int nextChapterIndex;
    /**
     * Model of the chapter now shown; its DescrBook carries the chapter id, load status and error
     * code that isChapterLoaded and refreshChapter inspect.
     */
    protected BookModel bookModel;
    /**
     * Neighbor models; the paging code in LocalBookModelPresenter and TsBookModelPresenter reads
     * them and their load status.
     */
    protected BookModel preChapterModel;
    protected BookModel nextChapterModel;
    protected List<ChapterCatalogEntity> chapters;
    /**
     * Book-level description used as the template that buildDescrBook copies for each chapter;
     * starts as an empty instance until initChapters replaces it.
     */
    protected DescrBookWithBookModel descrBook = new DescrBookWithBookModel();
    /**
     * Receives onModelReady and loadChapterByIndex calls; attached through setView.
     */
    protected ReaderContract.ReaderPresenter view;
    protected ReaderContract.ReaderCallback listener;
    /**
     * Stored by initChapters; EpubBookModelPresenter checks it for 3 on first load to choose the
     * start offset.
     */
    protected int openMode;
    /**
     * Passed with every onStatusChanged call and cleared once the first open result has been
     * reported.
     */
    protected boolean firstLoad = true;

    public BaseBookModelPresenter() {
        readerApp = (FBReaderApp) FBReaderApp.Instance();
        executor = BackgroundTasks.getExecutor();
    }


    public void setView(ReaderContract.ReaderPresenter view) {
        this.view = view;
    }

    public void setListener(ReaderContract.ReaderCallback listener) {
        this.listener = listener;
    }

    @Override
    public void openBookRequest(final BookNode bookNode, int retCode) {
        Logger.info(TAG, "executeFBReaderOpenBook");
        // Index of the requested chapter, looked up by matching the node title against catalog
        // ids; -1 when no id matches.
        final int index = indexOfChapter(bookNode.getTitle());
        // Acts only on the first load or when the request is for the chapter already current;
        // requests for any other chapter are ignored here.
        if (firstLoad || index == currentChapterIndex) {
            final String path = getRequestPath(bookNode);
            // In the shown subclasses, findBook returns null when the collection has no book for
            // the path or its file is no longer on disk.
            final Book book = findBook(path);
            if (book == null) {
                // With no book there are three cases. A cover chapter gets status 1. A node
                // without detail gets status 3 with an error text and a failure report, then
                // returns. A node with a detail gets status 2 with that detail as preview content.
                if (chapters.get(currentChapterIndex).getId().equals("COVER")) {
                    bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 1));
                } else if (bookNode.getDetail() == null) {
                    DescrBookWithBookModel descrBook = buildDescrBook(null, currentChapterIndex, 3);
                    // The error text is the ErrorCodes message followed by the code in brackets;
                    // for retCode 5 it is the message for 5, then "[5]", and "null[5]" if the map
                    // has no entry.
                    descrBook.setErrorCode(ErrorCodes.messages.get(retCode) + "[" + retCode + "]");
                    bookModel.setDescrBook(descrBook);
                    if (listener != null) {
                        listener.onStatusChanged(0, firstLoad, 0);
                        listener.showMessage("打开失败");
                    }
                    // The early return skips the status-2 report below, so a failed open is
                    // reported only as status 0.
                    firstLoad = false;
                    return;
                } else {
                    bookModel.setDescrBook(buildDescrBook(bookNode.getDetail(), currentChapterIndex, 2));
                }
                if (listener != null) {
                    listener.onStatusChanged(2, firstLoad, 0);
                }
                firstLoad = false;
            } else {
                // A book was found: the current chapter is marked with status 0 while its model is
                // built.
                bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 0));
                // The open starts only when Config runs this callback.
                Config.Instance().runOnConnect(new Runnable() {
                    @Override
                    public void run() {
                        // A title that is not in the catalog (-1) falls back to the current
                        // chapter index.
                        openBook(book, index < 0 ? currentChapterIndex : index, path);
                        // The font cache is cleared once the load has been queued, not after it
                        // finishes, because openBook only submits a task.
                        org.geometerplus.zlibrary.ui.android.view.AndroidFontUtil.clearFontCache();
                    }
                });
            }
        }
    }

    @Override
    public void gotoBookmark(Bookmark bookmark) {
        // Only the current index moves; the listener is told to show it (status 1) at the offset
        // from getChapterStartIndex, which here is the line index 0 unless a subclass overrides
        // it.
        currentChapterIndex = bookmark.getChapterIndex();
        if (listener != null) {
            int startIndex = getChapterStartIndex(currentChapterIndex, 0);
            listener.onStatusChanged(1, firstLoad, startIndex);
        }
    }

    @Override
    public void openPrevChapter(int startIndex) {
        if (listener != null) {
            listener.onStatusChanged(2, firstLoad, startIndex);
        }
    }

    @Override
    public void openNextChapter(int startIndex) {
        if (listener != null) {
            listener.onStatusChanged(2, firstLoad, startIndex);
        }
    }

    @Override
    public void gotoChapter(int chapterIndex, int startIndex) {
        if (listener != null) {
            listener.onStatusChanged(1, firstLoad, startIndex);
        }
    }

    @Override
    public synchronized void updateNeighbors() {
        nextChapterIndex = Math.min(currentChapterIndex + 1, chapters.size() - 1);
        preChapterIndex = Math.max(currentChapterIndex - 1, 0);
        preLoadChapter();
    }

    @Override
    public void refreshChapter(String chapterId) {
        // Refreshes only when the shown model belongs to chapterId: it relabels the current
        // chapter with status 0 and asks the listener to show it (status 1).
        DescrBookWithBookModel descrBook = bookModel.getDescrBook();
        if (descrBook.getChapterId().equals(chapterId)) {
            descrBook = buildDescrBook(null, currentChapterIndex, 0);
            bookModel.setDescrBook(descrBook);
            if (listener != null) {
                int startIndex = getChapterStartIndex(currentChapterIndex, 0);
                listener.onStatusChanged(1, firstLoad, startIndex);
            }
        }
    }

    @Override
    public boolean openInterceptedBook(BaseBook baseBook) {
        // Returns true as soon as the load is requested; the outcome arrives later through the
        // BookLoader callbacks.
        Logger.info(TAG, "executeOnIntercept: baseBook:" + baseBook.getChapterID() + ", "
                + baseBook.getBookPath() + ", mDescrBook:" + descrBook.getChapterId() + ", ");
        BookLoader.getInstance().load(new BookLoader.Listener() {
            @Override
            public void onLoaded(BookModel bookModel) {
                // A null model is ignored without any report. Otherwise it replaces the current
                // model with status 1, is published to the app and view only when the book type is
                // "3", and status 2 is reported.
                if (bookModel != null) {
                    BaseBookModelPresenter.this.bookModel = bookModel;
                    BaseBookModelPresenter.this.bookModel.setDescrBook(
                            buildDescrBook(null, currentChapterIndex, 1));
                    if (descrBook.getBookType().equals("3")) {
                        readerApp.Model = BaseBookModelPresenter.this.bookModel;
                        view.onModelReady(BaseBookModelPresenter.this.bookModel);
                    }
                    if (listener != null) {
                        listener.onStatusChanged(2, firstLoad, 0);
                    }
                    firstLoad = false;
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    // A failed load reports status 4 and leaves firstLoad unchanged.
                    listener.onStatusChanged(4, firstLoad, 0);
                }
            }
        });
        return true;
    }

    @Override
    public void initChapters(List<ChapterCatalogEntity> chapters,
                             DescrBookWithBookModel descrBook, int openMode) {
        this.chapters = chapters;
        this.descrBook = descrBook;
        this.openMode = openMode;
        // The current index comes from the book-level chapter id and is -1 when the catalog has no
        // such id.
        currentChapterIndex = indexOfChapter(this.descrBook.getChapterId());
        Logger.info(TAG, "mDescrBook.getChapterId()=" + this.descrBook.getChapterId() +
                ", mCurrentChapterIndex=" + currentChapterIndex);
        // An empty model is created so that later setDescrBook calls have a target before any
        // chapter file is loaded.
        bookModel = BookModel.createModel(null);
    }

    @Override
    public void updateChapters(List<ChapterCatalogEntity> chapters) {
        this.chapters = chapters;
        // Recomputed from the book-level chapter id, not from the model now shown.
        currentChapterIndex = indexOfChapter(descrBook.getChapterId());
    }

    @Override
    public int getCurrentChapterIndex() {
        return currentChapterIndex;
    }

    @Override
    public BookModel getBookModel() {
        return bookModel;
    }



    @Override
    public void onWindowCreate() {
    }

    @Override
    public void onWindowDestroy() {
        // Cleanup runs only for books that are not on the shelf, and only if a book was actually
        // loaded into the model. It then clears the position cache and deletes the stored position
        // for this book id and type.
        if (!view.isOnShelf()) {
            Logger.info(TAG, "onWindowDestroy");
            if (bookModel != null && bookModel.Book != null) {
                readerApp.resetPositionCache();
                readerApp.Collection.deletePosition(descrBook.getBookId() + "",
                        descrBook.getBookType());
            }
        }
    }

    @Override
    public boolean isChapterLoaded() {
        if (bookModel != null && bookModel.getDescrBook() != null) {
            DescrBookWithBookModel tmpBook = bookModel.getDescrBook();
            // Load statuses 0 and 4 count as loaded; a missing model or description counts as not
            // loaded.
            if (tmpBook.getLoadStatus() == 0 || tmpBook.getLoadStatus() == 4) {
                return true;
            }
        }
        return false;
    }


    private void openBook(Book book, int index, String path) {
        Logger.info(TAG, "openBook");
        // The book is labelled "read" and saved to the collection if one exists. Loading passes
        // showAfterLoad false, so subclasses treat the result as a first display rather than a
        // model swap.
        book.addNewLabel("read");
        if (readerApp.Collection != null) {
            readerApp.Collection.saveBook(book);
        }
        loadChapterAsync(index, path, false);
    }

    protected void loadChapterAsync(int chapterIndex, String uri, boolean showAfterLoad) {
        // Only submits the task and returns at once; the result comes back later through
        // onChapterLoaded on the main thread.
        executor.submit(new ChapterLoadTask(chapterIndex, uri, showAfterLoad));
    }


    /**
     * Loads one chapter file on the executor. A built model is delivered only while its index is
     * still current or a neighbor, while a failed build is always delivered, each through the main
     * handler.
     */
    class ChapterLoadTask implements Runnable {
        private int chapterIndex;
        private String uri;
        private boolean showAfterLoad;

        public ChapterLoadTask(int index, String uri, boolean showAfterLoad) {
            this.chapterIndex = index;
            this.uri = uri;
            this.showAfterLoad = showAfterLoad;
        }

        @Override
        public void run() {
            PluginCollection pluginCollection = PluginCollection.Instance(readerApp.SystemInfo);
            try {
                Logger.info(TAG, "first step.....RunnablePriority uri=" + uri + ", chapterIndex="
                        + chapterIndex + ",mPreChapterIndex=" + preChapterIndex + ",mNextChapterIndex="
                        + nextChapterIndex + ",mCurrentChapterIndex=" + currentChapterIndex);
                // Skips the work if the chapter is neither current nor a neighbor when the task
                // starts. Example: a load for chapter 3 does nothing once the neighbors are 7, 8
                // and 9.
                if (chapterIndex == preChapterIndex || chapterIndex == nextChapterIndex
                        || chapterIndex == currentChapterIndex) {
                    Book book = BookCollectionUtil.getBook(readerApp.Collection,
                            ZLFile.createFileByPath(uri));
                    BookCollectionUtil.initBook(book);
                    final BookModel model = BookModel.createModel(book,
                            BookUtil.getPlugin(pluginCollection, book));
                    // A missing model or text model is treated as a failure and goes to the catch
                    // block below.
                    if (model == null || model.getTextModel() == null) {
                        throw new Exception();
                    }
                    // Hyphenation patterns for the book's language are loaded before the model is
                    // handed to the UI.
                    org.geometerplus.zlibrary.text.hyphenation.ZLTextHyphenator.Instance().load(book.getLanguage());
                    // Checked again after the slow build; if the reader moved on meanwhile, the
                    // built model is dropped with no callback.
                    if (chapterIndex == preChapterIndex || chapterIndex == nextChapterIndex
                            || chapterIndex == currentChapterIndex) {
                        Logger.info(TAG, "second step.....RunnablePriority uri=" + uri + ", chapterIndex="
                                + chapterIndex + ",mPreChapterIndex=" +
                                preChapterIndex + ",mNextChapterIndex="
                                + nextChapterIndex + ",mCurrentChapterIndex=" + currentChapterIndex);
                        model.setDescrBook(buildDescrBook(null, chapterIndex, 1));
                        // onChapterLoaded runs on the main thread, where the view and listener are
                        // touched.
                        MainApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onChapterLoaded(model, chapterIndex, true, showAfterLoad);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any exception yields an empty model with status 3. The error code is 201001 for
                // CachedCharStorageException and 201002 for anything else, and it is delivered
                // with success false even if the chapter is no longer current.
                Logger.info(TAG, "RunnablePriority error");
                final BookModel model = BookModel.createModel(null);
                DescrBookWithBookModel descrBook = buildDescrBook(null, chapterIndex, 3);
                if (e instanceof CachedCharStorageException) {
                    descrBook.setErrorCode(ErrorCodes.messages.get(201001) + "[201001]");
                } else {
                    descrBook.setErrorCode(ErrorCodes.messages.get(201002) + "[201002]");
                }
                model.setDescrBook(descrBook);

                MainApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onChapterLoaded(model, chapterIndex, false, showAfterLoad);
                    }
                });
            }
        }
    }


    /**
     * Linear search by chapter id that skips null entries and null ids; the first match wins when
     * ids repeat. Returns -1 for a null or empty catalog or when nothing matches.
     */
    protected int indexOfChapter(String chapterId) {
        if (chapters != null && !chapters.isEmpty()) {
            int size = chapters.size();
            for (int i = 0; i < size; i++) {
                if (chapters.get(i) != null && chapters.get(i).getId() != null
                        && chapters.get(i).getId().equals(chapterId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    protected int getChapterStartIndex(int chapterIndex, int lineIndex) {
        // The base version uses the line index unchanged; EpubBookModelPresenter replaces it with
        // a lookup in the table of contents.
        return lineIndex;
    }

    /**
     * Returns null when the catalog is null or empty. Otherwise it copies the book-level
     * description and fills in the chapter fields; toLastChapter is true only for the last index,
     * for example 9 of 10 chapters.
     */
    protected DescrBookWithBookModel buildDescrBook(BookNode.Detail detail, int chapterIndex, int loadStatus) {
        DescrBookWithBookModel descrBook = null;
        if (chapters != null && !chapters.isEmpty()) {
            descrBook = new DescrBookWithBookModel(this.descrBook);
            descrBook.setBookPath(getChapterFilePath(chapterIndex));
            descrBook.setChapterName(chapters.get(chapterIndex).getTitle());
            descrBook.setChapterId(chapters.get(chapterIndex).getId());
            descrBook.setToLastChapter(chapterIndex == chapters.size() - 1);
            descrBook.setLoadStatus(loadStatus);
            descrBook.setChapterPreContent(detail);
            descrBook.setChapterIndex(chapterIndex);
        }
        return descrBook;
    }

    public boolean isChapterAvailable(int autoBuyIndex) {
        // Indices outside the catalog are unavailable. Otherwise a path containing "COVER" or a
        // file that exists on disk counts as available.
        if (autoBuyIndex < 0 || autoBuyIndex >= chapters.size()) {
            return false;
        }
        String preUri = getChapterFilePath(autoBuyIndex);
        return preUri.contains("COVER") || new File(preUri).exists();
    }


    /**
     * Maps a catalog node to the path that is passed to findBook and on to openBook.
     */
    protected abstract String getRequestPath(BookNode bookNode);

    /**
     * A null result sends openBookRequest down its no-book branch.
     */
    protected abstract Book findBook(String requestPath);

    /**
     * Called on the main thread with the model from ChapterLoadTask; when success is false the
     * model is empty and has status 3.
     */
    protected abstract void onChapterLoaded(BookModel model, int chapterIndex, boolean success,
                                            boolean showAfterLoad);

    protected abstract void showLoadedBook();

    protected abstract void onOpenFailed();

    /**
     * Used by buildDescrBook and isChapterAvailable for any index in the catalog.
     */
    public abstract String getChapterFilePath(int chapterIndex);

    /**
     * Called at the end of updateNeighbors, after the neighbor indices are set.
     */
    protected abstract void preLoadChapter();


}
