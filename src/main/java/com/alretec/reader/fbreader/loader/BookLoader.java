/*
 * Process-wide singleton that opens a BaseBook's file into an FBReader BookModel off the calling
 * thread and hands the result to one listener through UiHandler. open cancels any running task,
 * clears queued messages and state, and starts a LoadTask. That task resolves the file path from
 * the book type, binds the library service, then builds the model in another background task. The
 * outcome arrives as MSG_LOADED or MSG_ERROR, and load registers the listener that receives it.
 * Delivering to a listener resets all state, so each loaded model is handed out once.
 */
package com.alretec.reader.fbreader.loader;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.fbreader.util.BookCollectionUtil;
import com.alretec.reader.models.ChapterInfoMod;
import com.alretec.reader.util.BackgroundTasks;
import com.alretec.reader.util.ReaderConstants;

import java.io.File;
import java.util.List;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.Paths;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookUtil;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.BookReadingException;
import org.geometerplus.fbreader.formats.ExternalFormatPlugin;
import org.geometerplus.fbreader.formats.FormatPlugin;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

public class BookLoader {
    /**
     * IDLE after a reset, LOADING while a task runs, LOADED once a model is built, CLOSED after an
     * error that no listener consumed.
     */
    public static final int STATE_IDLE = 16;
    public static final int STATE_LOADING = 17;
    public static final int STATE_LOADED = 18;
    public static final int STATE_CLOSED = 19;

    private static final int MSG_NONE = 0;
    /**
     * Message codes sent to UiHandler; only these two are acted on.
     */
    private static final int MSG_ERROR = 1;
    private static final int MSG_LOADED = 2;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built loader.
     */
    private static volatile BookLoader instance;
    // loader资源
    private LoadTask loadTask;
    // handler
    private UiHandler uiHandler = new UiHandler();
    // resource
    private int state = STATE_IDLE;
    private BaseBook book = null;
    private Book openedBook = null;

    /**
     * Written by a background task under the instance lock and read on the handler's thread in
     * notifyLoaded.
     */
    private volatile BookModel model = null;
    /**
     * Only one listener is kept; each load replaces it.
     */
    private Listener listener = null;

    private BookLoader() {

    }

    public static BookLoader getInstance() {
        if (instance == null) {
            synchronized (BookLoader.class) {
                if (instance == null) {
                    instance = new BookLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Does not touch loadTask or queued messages; open and release deal with those.
     */
    private void reset() {
        book = null;
        openedBook = null;
        model = null;
        state = STATE_IDLE;
        listener = null;
    }

    public void release() {
        reset();
        // 停止Loader
        if (loadTask != null) {
            // The cancelled task stops before publishing a model and suppresses its error
            // messages.
            loadTask.cancel();
            loadTask = null;
        }
    }

    /**
     * The state check runs in the background under the instance lock, the same lock a task holds
     * when it publishes its model. LOADED with a model replays MSG_LOADED. LOADING only stores the
     * listener, so the task's later message reaches it. IDLE or CLOSED sends MSG_ERROR, for
     * example when load is called before any open.
     */
    public void load(final Listener listener) {
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (instance) {
                    setListener(listener);
                    if (state == STATE_LOADED && model != null) {
                        uiHandler.sendEmptyMessage(MSG_LOADED);
                    } else if (state != STATE_LOADING) {
                        uiHandler.sendEmptyMessage(MSG_ERROR);
                    }
                }
            }
        });
    }

    private void notifyError() {
        // State is CLOSED only until a listener is notified; clearListener then resets it to IDLE.
        state = STATE_CLOSED;
        book = null;
        openedBook = null;
        model = null;
        if (listener != null) {
            listener.onError();
            clearListener();
        }
    }

    private void notifyLoaded() {
        if (listener != null) {
            listener.onLoaded(model);
            clearListener();
        }
    }

    /**
     * Order matters: the old task is cancelled so its callbacks stop, and queued messages are
     * removed so a stale result cannot reach a new listener. Only then is state reset. Any
     * listener registered before open is dropped by the reset.
     */
    public void open(BaseBook book) {
        if (loadTask != null) {
            loadTask.cancel();
        }
        uiHandler.removeCallbacksAndMessages(null);
        reset();
        loadTask = new LoadTask(book);
        BackgroundTasks.execute(loadTask);
    }

    private void setListener(Listener listener) {
        this.listener = listener;
    }

    private void clearListener() {
        listener = null;
        reset();
    }

    private class LoadTask implements Runnable {
        /**
         * Volatile because cancel is called on the caller's thread and the flag is read on
         * background threads.
         */
        volatile boolean cancelled = false;

        public LoadTask(BaseBook book) {
            reset();
            BookLoader.this.book = book;
        }

        public void cancel() {
            cancelled = true;
        }

        private void sendError() {
            // Suppressed after cancel, so a replaced task cannot report an error against the next
            // book.
            if (!cancelled) {
                uiHandler.sendEmptyMessage(MSG_ERROR);
            }
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            // Set before path resolution, so a load arriving meanwhile waits for the result
            // instead of reporting an error.
            state = STATE_LOADING;
            if (book == null) {
                sendError();
            } else {
                resolveFilePath();
            }
        }

        private void resolveFilePath() {
            String path = null;
            int id = book.getId();
            String chapterID = book.getChapterID();
            String bookType = book.getBookType();

            // An empty or "COVER" chapter id has no file to load and ends in error.
            if (TextUtils.isEmpty(chapterID) || chapterID.equals("COVER")) {
                sendError();
                return;
            }

            String bookDir = ReaderConstants.externalStorageDir + "/BookReader/file/";
            // Types "0" and "2" read one text file per chapter; for example, id 42 and chapter "7"
            // give <bookDir>42/7.txt. Type "1" uses the book's stored path, and type "3" looks the
            // chapter up in the catalog.
            if ("0".equals(bookType) || "2".equals(bookType)) {
                path = bookDir + id + "/" + chapterID + ".txt";
            } else if ("1".equals(bookType)) {
                path = book.getBookPath();
            } else if ("3".equals(bookType)) {
                List<ChapterCatalogEntity> catalogEntityList = ChapterInfoMod.getInstance().getChapterCatalogList(book.getId(), book.getBookType());
                if (catalogEntityList == null || catalogEntityList.size() == 0) {
                    sendError();
                    return;
                }
                ChapterCatalogEntity currentCatalogEntity = null;
                // The loop does not stop at a match, so with duplicate ids the last matching entry
                // wins.
                for (ChapterCatalogEntity entity : catalogEntityList) {
                    if (entity != null) {
                        if (chapterID.equals(entity.getId())) {
                            currentCatalogEntity = entity;
                        }
                    }
                }
                if (currentCatalogEntity != null) {
                    boolean isVip = currentCatalogEntity.getIs_vip() == 1;
                    // An is_vip of 1 selects all.epub, anything else free.epub; for example, a VIP
                    // chapter of book 42 gives <bookDir>.epub/42/all.epub.
                    if (isVip) {
                        path = new StringBuilder(bookDir).append(".epub/").append(id).append("/").append("all").append(".epub").toString();
                    } else {
                        path = new StringBuilder(bookDir).append(".epub/").append(id).append("/").append("free").append(".epub").toString();
                    }
                }
            }

            // An unknown type, or a type "3" chapter missing from the catalog, leaves path null
            // and ends in error.
            if (TextUtils.isEmpty(path)) {
                sendError();
            } else {
                File file = new File(path);
                if (!file.exists()) {
                    sendError();
                } else {
                    openFile(path);
                }
            }
        }

        private void openFile(final String path) {
            // Reuses the running FBReaderApp or creates one; the cast below assumes its Collection
            // is a BookCollectionShadow.
            FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();
            if (app == null) {
                app = new FBReaderApp(Paths.systemInfo(MainApplication.getContext()), new BookCollectionShadow());
            }

            final FBReaderApp finalApp = app;
            final BookCollectionShadow bookCollection = (BookCollectionShadow) app.Collection;

            // The model is built only once the service is bound; loadModel then moves the work
            // back onto a background task.
            bookCollection.bindToService(MainApplication.getContext(), new Runnable() {
                @Override
                public void run() {
                    loadModel(finalApp, path);
                }
            });
        }

        private void loadModel(final FBReaderApp app, final String path) {
            BackgroundTasks.execute(new Runnable() {
                @Override
                public void run() {
                    // Cancellation is checked here and again before and after model creation,
                    // because binding and building can both take time.
                    if (cancelled) {
                        return;
                    }
                    ZLFile file = ZLFile.createFileByPath(path);
                    openedBook = BookCollectionUtil.getBook(app.Collection, file);
                    if (openedBook == null) {
                        sendError();
                        return;
                    }

                    BookCollectionUtil.initBook(openedBook);
                    final PluginCollection pluginCollection = PluginCollection.Instance(app.SystemInfo);
                    FormatPlugin plugin = null;
                    try {
                        plugin = BookUtil.getPlugin(pluginCollection, openedBook);
                    } catch (BookReadingException e) {
                        sendError();
                        return;
                    }
                    // Books that resolve to an ExternalFormatPlugin are reported as errors rather
                    // than modelled.
                    if (plugin instanceof ExternalFormatPlugin) {
                        sendError();
                    } else {
                        try {
                            if (!cancelled) {
                                BookModel bookModel = BookModel.createModel(openedBook, plugin);
                                // A missing model or text model is thrown so it goes through the
                                // same error path as other failures.
                                if (bookModel == null || bookModel.getTextModel() == null) {
                                    throw new Exception();
                                }

                                if (!cancelled) {
                                    // Model and state are written together under the lock that
                                    // load checks, so load sees both or neither.
                                    synchronized (instance) {
                                        model = bookModel;
                                        state = STATE_LOADED;
                                    }
                                    uiHandler.sendEmptyMessage(MSG_LOADED);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendError();
                        }
                    }
                }
            });
        }

    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that created the singleton; codes other than MSG_ERROR and MSG_LOADED are ignored.
     */
    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ERROR:
                    notifyError();
                    break;
                case MSG_LOADED:
                    notifyLoaded();
                    break;
            }
        }
    }

    /**
     * Gets exactly one callback per delivered outcome and is then cleared, together with the
     * loader's state.
     */
    public interface Listener {
        public void onError();

        public void onLoaded(BookModel model);
    }

}
