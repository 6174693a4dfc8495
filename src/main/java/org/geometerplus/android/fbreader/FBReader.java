/*
 * Activity that hosts the book reader. onCreate reuses or creates the engine app, sets itself as
 * the engine's window and PageView as its view widget, registers popups and actions, and then
 * hands the book to a BookPresenter. Presenter callbacks, refreshModel, invalidate and
 * PageView.reset all lead to showCurrentModel, which swaps the engine's text model when the
 * presenter's current model changes. Page turns go to the text view while it can scroll and
 * otherwise to openNextChapter or openPreviousChapter, whose status is kept in nextStatus and
 * preStatus. pendingLastPage and pendingBookmark carry a requested position across a chapter load
 * until the new model arrives.
 */
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alretec.reader.R;
import com.alretec.reader.activity.read.OtherSettingActivity;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.fbreader.ReaderContract;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.BookPresenter;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.fbreader.book.response.BatchChapterBuyInfoResponse;
import com.alretec.reader.fbreader.draw.BookCoverDrawer;
import com.alretec.reader.fbreader.draw.ChapterDrawer;
import com.alretec.reader.fbreader.loader.BookLoader;
import com.alretec.reader.models.CustomFontManager;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.WindowUtils;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.util.UIUtil;
import org.geometerplus.fbreader.Paths;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.application.ZLApplicationWindow;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.view.ZLPaintContext;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.ui.android.library.AndroidLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader screen. Opened with the extra "book" (a BaseBook) and an action that says where it was
 * opened from ("action.fromShelf", "action.fromBookStore", "action.fromBookStore.catalog").
 * It makes the engine app, a BookPresenter for the book (its handler, catalogue and chapter models
 * by book type), shows the current chapter model a page at a time (tap right/left: next/previous
 * page, crossing into the next/previous chapter), and hosts the reader's popups.
 */
public class FBReader extends FragmentActivity implements ReaderContract.ReaderViewListener, ZLApplicationWindow {
    private BaseBook baseBook;
    private FBReaderApp readerApp;
    private BookPresenter presenter;
    private RelativeLayout root;
    private PageView pageView;
    /**
     * Holds the model last pushed into the engine; showCurrentModel compares it by reference, so
     * the text view is reset only when the presenter hands over a different model object.
     */
    private BookModel shownModel;
    /**
     * Set when turning back past a chapter start, so that the previous chapter opens on its last
     * page once its text arrives; cleared as soon as any text model is shown.
     */
    private boolean pendingLastPage;
    private int commentNums;
    /**
     * Null until onBookCoverImageLoadSuccess; the cover page draws whatever is here.
     */
    private Bitmap coverBitmap;
    /**
     * Rebuilt from the engine model's TOC tree in onGetTocInfo; empty until then.
     */
    private List<TocInfo> tocInfoList = new ArrayList<TocInfo>();
    /**
     * When set, the next model change drops pendingLastPage, so that chapter opens at its start.
     */
    private boolean repaintAfterReset;
    /**
     * Holds a bookmark in a chapter that is not loaded yet; showCurrentModel applies it once a
     * loaded model with its chapter index is current.
     */
    private Bookmark pendingBookmark;
    /** Where the last page turn forward / back stopped. */
    public READER_STATUS nextStatus = READER_STATUS.Normal;
    public READER_STATUS preStatus = READER_STATUS.Normal;
    /** Set when a chapter is opened from the menu's previous/next buttons. */
    public boolean isOpenFromNav;

    /** Where a page turn stopped. */
    public enum READER_STATUS {
        First, Last, Error, Loading, Normal
    }

    /** A flattened TOC entry of the book shown: its name, depth, index and first paragraph. */
    public static class TocInfo {
        public String chapterName;
        public int level;
        /**
         * Gives the position in the flattened pre-order list built by addTocInfo, not in the
         * catalogue.
         */
        public int tocIndex;
        public int startIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseBook = (BaseBook) getIntent().getSerializableExtra("book");
        // The engine app is process-wide; a surviving instance is reused unless its collection is
        // null, in which case a new one is built.
        readerApp = FBReaderApp.Instance();
        if (readerApp == null || readerApp.Collection == null) {
            readerApp = new FBReaderApp(Paths.systemInfo(this), new BookCollectionShadow());
        }
        // Closes any popup left open by an earlier reader before this activity becomes the
        // engine's window.
        readerApp.hideActivePopup();
        readerApp.setWindow(this);
        // The library singleton is created only if absent; getShowStatusBarFlag later casts
        // ZLibrary.Instance() to AndroidLibrary.
        if (ZLibrary.Instance() == null) {
            new AndroidLibrary(this);
        }
        root = new RelativeLayout(this);
        root.setId(R.id.fe);
        pageView = new PageView(this);
        root.addView(pageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // The page view becomes the engine's widget, so its reset and repaint are how the engine
        // asks for a redraw.
        readerApp.setViewWidget(pageView);
        // readerApp and pageView are set, and the popups registered, before the early finish
        // below; onDestroy relies on readerApp and pageView.
        createPopups();
        // Without a book the activity closes and presenter stays null, which onDestroy and
        // onBackPressed check.
        if (baseBook == null) {
            finish();
            return;
        }
        presenter = new BookPresenter(this);
        // A chapter file already on the device is parsed at once; the presenter picks the result up.
        BookLoader.getInstance().open(baseBook);
        presenter.openBook(baseBook, 0);
    }

    /** The reader settings for the window: the status bar shown or hidden, the screen-off time. */
    @Override
    protected void onResume() {
        super.onResume();
        if (getShowStatusBarFlag()) {
            WindowUtils.showSystemUi(getWindow());
        } else {
            WindowUtils.hideStatusBar(getWindow());
        }
        // Restarts the keep-screen-on timer as if the user had just touched the screen.
        onUserInteraction();
    }

    /** The screen stays on for the screen-off time chosen (5, 15, 30 minutes) after the last touch; 7: the system's. */
    @Override
    public void onUserInteraction() {
        // Stored option values: 1 gives 5 minutes, 3 gives 15, 7 hands control back to the system,
        // and any other value gives 30; the default is 1.
        int option = getSharedPreferences("config", MODE_PRIVATE).getInt("read_light_time", 1);
        // Any pending timeout is cancelled first, so each touch restarts the countdown instead of
        // stacking runnables.
        pageView.removeCallbacks(screenOff);
        if (option == 7) {
            screenOff.run();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // For example, option 3 posts screenOff after 15 * 60000 = 900000 ms; the long literal
            // keeps the product in long arithmetic.
            pageView.postDelayed(screenOff, (option == 1 ? 5 : option == 3 ? 15 : 30) * 60000L);
        }
    }

    /**
     * Clears the keep-screen-on flag, either after the timeout or at once for option 7.
     */
    private final Runnable screenOff = new Runnable() {
        @Override
        public void run() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the reading position whenever the reader leaves the foreground.
        readerApp.storePosition();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending screen-off runnable so it does not run against this activity's
        // window after destruction.
        pageView.removeCallbacks(screenOff);
        if (presenter != null) {
            presenter.clearModelListener();
            presenter.nextPage();
        }
        BookLoader.getInstance().release();
        // The engine app may already belong to a newer reader window; only the activity still
        // registered as its window unhooks it, so a newer reader keeps its window and view widget.
        if (readerApp.getWindow() == this) {
            readerApp.hideActivePopup();
            readerApp.setWindow(null);
            readerApp.setViewWidget(null);
        }
        super.onDestroy();
    }

    /** The reader's popups and the actions that open them or act on the book shown. */
    private void createPopups() {
        // The panels are not stored here; they are later found by id through
        // readerApp.getPopupById.
        new MenuPopup(readerApp);
        new ReadingTopBatchPopup(readerApp);
        new ReadingFullBuyPopup(readerApp);
        new ReadingExitReadingPopup(readerApp);
        new BrightnessPopup(readerApp);
        new CommentPopup(readerApp);
        new TocPopup(readerApp);
        new ReadingChargePopup(readerApp);
        new DialogPopup(readerApp);
        new FontSizePopup(readerApp);
        readerApp.addAction("control_bg_popup", new ShowBGPopupAction(this, readerApp));
        readerApp.addAction("show_control_brightness", new ShowBrightnessAction(this, readerApp));
        // One action instance serves all six popup ids below.
        ShowDialogPopupAction dialogAction = new ShowDialogPopupAction(this, readerApp);
        for (String id : new String[]{"show_dialog_popup", "control_show_read_charge_popup",
                "control_show_read_batch_payment_popup", "control_show_read_fullbuy_popup",
                "control_show_read_payment_batch_popup", "control_show_read_exit_popup"}) {
            readerApp.addAction(id, dialogAction);
        }
        // Closes the popup shown; with a popup id (the menu's back) it leaves the reader, first asking
        // to shelve a book that is not on the shelf; from that prompt ("cancelMenu") it leaves.
        readerApp.addAction("cancelMenu", new ZLApplication.ZLAction() {
            @Override
            protected void run(Object... params) {
                readerApp.hideActivePopup();
                if (params.length == 0) {
                    return;
                }
                // presenter is dereferenced here; onBackPressed sends this action with a parameter
                // only when presenter is set.
                if ("control_show_read_exit_popup".equals(params[0]) && !presenter.isOnShelf()) {
                    showPopup("control_show_read_exit_popup");
                } else {
                    finish();
                }
            }
        });
        readerApp.addAction("control_font_size", new ZLApplication.ZLAction() {
            @Override
            protected void run(Object... params) {
                showPopup("control_font_size");
            }
        });
        readerApp.addAction("changeFont", new ZLApplication.ZLAction() {
            @Override
            protected void run(Object... params) {
                // A missing or null first parameter becomes an empty path, which applyFont turns
                // into the default typeface.
                String path = params.length > 0 && params[0] != null ? params[0].toString() : "";
                CustomFontManager.getInstance().setCurrentFontPath(path);
                pageView.applyFont();
                pageView.invalidate();
            }
        });
        // Pairs of action id and colour-profile name; each pair registers an action that stores
        // the profile and recolours the page.
        String[][] profiles = {{"day", "defaultLight"}, {"night", "defaultDark"}, {"by_fresh", "defaultByFresh"},
                {"eye", "defaultEye"}, {"yellowish", "defaultYellow"}, {"brown", "defaultBrown"}, {"dark", "defaultNewDark"}};
        // profile is final, so each anonymous action captures its own pair.
        for (final String[] profile : profiles) {
            readerApp.addAction(profile[0], new ZLApplication.ZLAction() {
                @Override
                protected void run(Object... params) {
                    readerApp.ViewOptions.ColorProfileName.setValue(profile[1]);
                    // applyColors singles out only defaultDark; every other profile gets the light
                    // page colours.
                    pageView.applyColors();
                    pageView.invalidate();
                }
            });
        }
    }

    /** Lays the text out again in the text size of the reader's options. */
    public void applyFontSize() {
        // Page metrics depend on the text size, so they are recomputed before the redraw.
        pageView.applyFontSize();
        pageView.applyMetrics();
        pageView.invalidate();
    }

    /** Whether the system status bar stays shown while reading (a reader option). */
    public boolean getShowStatusBarFlag() {
        // The cast relies on the ZLibrary instance that onCreate ensures exists.
        return ((AndroidLibrary) ZLibrary.Instance()).showStatusBarOption.getValue();
    }

    /** The next chapter shown is opened at its start and repainted once it is there. */
    public void shouldRepaintAfterResetAnimationMode(boolean repaint) {
        repaintAfterReset = repaint;
    }

    public BaseBook getBaseBook() {
        return baseBook;
    }

    // ------------------------------------------------------------------ the model shown

    /** The model of the chapter shown, made current in the engine and its text view. */
    private void showCurrentModel() {
        BookModel model = presenter.getPageModel(ZLViewEnums.PageIndex.current);
        // The comparison is by reference: if the presenter reports the same model object again,
        // the reading position stays, and only a new object resets the text view.
        if (model != shownModel) {
            shownModel = model;
            // A null model clears the text view but leaves readerApp.Model unchanged, so
            // onGetTocInfo still reads the last book model.
            if (model != null) {
                readerApp.Model = model;
            }
            readerApp.BookTextView.setModel(model != null ? model.getTextModel() : null);
            pageView.applyMetrics();
            // repaintAfterReset overrides pendingLastPage once: after
            // shouldRepaintAfterResetAnimationMode(true), the next chapter shown starts at its
            // beginning even if the user was turning back.
            if (repaintAfterReset) {
                pendingLastPage = false;
                repaintAfterReset = false;
            }
            // Turning back into a chapter lands on its last page instead of its first.
            if (pendingLastPage) {
                readerApp.BookTextView.gotoLastPage();
            }
        }
        // a model still loading (status 0) may hold the text of the chapter shown before
        if (model != null && model.getTextModel() != null && pendingBookmark != null && model.getDescrBook() != null
                && model.getDescrBook().getLoadStatus() == 1
                && model.getDescrBook().getChapterIndex() == pendingBookmark.getChapterIndex()) {
            // The pending bookmark is applied only when the current model reports status 1 and its
            // chapter index matches; it is then dropped so later refreshes don't apply it again.
            readerApp.BookTextView.gotoPosition(pendingBookmark.getPosition());
            pendingBookmark = null;
        }
        // Once any text is shown, the last-page request is used up; if no text came with this
        // call, the request waits for a later call.
        if (model != null && model.getTextModel() != null) {
            pendingLastPage = false;
        }
        pageView.invalidate();
    }

    /** The chapter models' description of the chapter shown, or null before the catalogue. */
    private DescrBookWithBookModel currentDescr() {
        // Works while presenter is null, because PageView.onDraw calls this even when onCreate
        // finished early without a book.
        BookModel model = presenter != null ? presenter.getPageModel(ZLViewEnums.PageIndex.current) : null;
        return model != null ? model.getDescrBook() : null;
    }

    public void nextPage() {
        ZLTextView view = readerApp.BookTextView;
        // Turns within the chapter while the text view can scroll forward; at the chapter's end,
        // or with no text yet, it asks for the next chapter instead.
        if (view.getModel() != null && view.canScroll(true)) {
            view.turnPage(true);
            pageView.invalidate();
            nextStatus = READER_STATUS.Normal;
        } else {
            // Going forward never wants the last page of the next chapter, so an earlier backward
            // request is dropped.
            pendingLastPage = false;
            nextStatus = openNextChapter();
        }
    }

    public void previousPage() {
        ZLTextView view = readerApp.BookTextView;
        if (view.getModel() != null && view.canScroll(false)) {
            view.turnPage(false);
            pageView.invalidate();
            preStatus = READER_STATUS.Normal;
        } else {
            // Set before the chapter request, so whichever later showCurrentModel call brings the
            // previous chapter's text jumps to its last page.
            pendingLastPage = true;
            preStatus = openPreviousChapter();
        }
    }

    public READER_STATUS openNextChapter() {
        DescrBookWithBookModel descr = currentDescr();
        // With no model description yet, the turn is reported as Loading rather than as an error.
        if (descr == null) {
            return READER_STATUS.Loading;
        }
        // At the last chapter the user is told and Last is returned, and no load starts.
        if (descr.isLastChapter()) {
            onToastMessage("已经是最后一章了");
            return READER_STATUS.Last;
        }
        // If the presenter cannot turn yet, nothing is requested and Loading is returned.
        if (!presenter.canTurnPage(ZLViewEnums.PageIndex.next)) {
            return READER_STATUS.Loading;
        }
        // Normal means only that the presenter was asked to reload; the page itself changes when
        // showCurrentModel later sees a new current model.
        presenter.setScrollMode(0);
        presenter.reloadChapter();
        return READER_STATUS.Normal;
    }

    public READER_STATUS openPreviousChapter() {
        DescrBookWithBookModel descr = currentDescr();
        if (descr == null) {
            return READER_STATUS.Loading;
        }
        // An index of 0 or below is the first chapter; the pendingLastPage set by previousPage is
        // cleared because no chapter will open.
        if (descr.getChapterIndex() <= 0) {
            pendingLastPage = false;
            onToastMessage("已经是第一章了");
            return READER_STATUS.First;
        }
        if (!presenter.canTurnPage(ZLViewEnums.PageIndex.previous)) {
            return READER_STATUS.Loading;
        }
        presenter.setLayout(0);
        presenter.reloadChapter();
        return READER_STATUS.Normal;
    }

    /** Opens a chapter of the catalogue, at a page of it (0: its first). */
    public void openTargetChapter(int chapterIndex, int page) {
        // A jump opens at the requested page, so a pending last-page request from a backward turn
        // is dropped.
        pendingLastPage = false;
        presenter.gotoPage(chapterIndex, page);
        presenter.reloadChapter();
    }

    /** Opens a bookmark's page: in the chapter shown at once, else once its chapter is opened. */
    public void gotoBookmark(Bookmark bookmark) {
        pendingLastPage = false;
        DescrBookWithBookModel descr = currentDescr();
        // If the same chapter is loaded with text, it jumps in place without a reload. Otherwise
        // the bookmark is kept in pendingBookmark while the presenter loads its chapter, and
        // showCurrentModel applies it when that chapter's model reports status 1.
        if (readerApp.BookTextView.getModel() != null && descr != null && descr.getChapterIndex() == bookmark.getChapterIndex()) {
            readerApp.BookTextView.gotoPosition(bookmark.getPosition());
            pageView.invalidate();
            return;
        }
        pendingBookmark = bookmark;
        presenter.gotoBookmark(bookmark);
    }

    /** Loads a chapter again (after a failed load). */
    public void reload(String chapterId) {
        presenter.search(chapterId);
        presenter.loadChapter(null, chapterId);
    }

    public void repaintCurrentPage() {
        showCurrentModel();
    }

    public List<ChapterCatalogEntity> getChapters() {
        return presenter.getChapters();
    }

    public List<TocInfo> getTocInfoList() {
        return tocInfoList;
    }

    /** The TOC entry the page shown belongs to. */
    public TocInfo getCurrentTocInfo() {
        // The loop keeps the last entry, in list order, whose start is at or before the page's
        // first paragraph; with starts 0, 40 and 90 and paragraph 55 it returns the entry at 40.
        // It returns null when the list is empty or every start lies after the paragraph.
        int paragraph = readerApp.BookTextView.getStartCursor().getParagraphIndex();
        TocInfo current = null;
        for (TocInfo info : tocInfoList) {
            if (info.startIndex <= paragraph) {
                current = info;
            }
        }
        return current;
    }

    // ------------------------------------------------------------------ shelf, purchase

    public void addBookToShelf() {
        presenter.addBookToShelf();
    }

    public boolean checkBookInBookShelf() {
        return presenter.isOnShelf();
    }

    public boolean isTushu() {
        // True for book types "2" and "3"; baseBook is set whenever a presenter exists, since
        // onCreate finishes without one.
        return "2".equals(baseBook.getBookType()) || "3".equals(baseBook.getBookType());
    }

    public int getCommentNums() {
        return commentNums;
    }

    public void getBatchChapterBuyInfo(String chapterId, int count, BookTaskCallback<BatchChapterBuyInfoResponse> callback) {
        presenter.loadBatchBuyInfo(chapterId, count, callback);
    }

    /** The first chapter from chapterId on that has no file yet ("" when all have). */
    public String getFirstNoExistBatchChapterId(String chapterId) {
        return presenter.getChapterUrl(chapterId);
    }

    /** Buys (or downloads) a chapter, or with an empty id the batch the download token names. */
    public void buyChapter(String chapterId, String download, BookTaskCallback<BookNode> callback) {
        presenter.loadChapterByIds(chapterId, download, callback);
    }

    /** The in-page buy box: buys the chapter with the auto-buy choice. */
    public void buyChapter(boolean autoBuy, String chapterId, String buyParams, Object callback) {
        // Auto-buy is set on the presenter before the chapter request, so that request already
        // sees the choice.
        presenter.setAutoBuy(autoBuy);
        presenter.loadChapterByIds(chapterId, buyParams, null);
    }

    public void showBatchBuyPopup() {
        showPopup("control_show_read_payment_batch_popup");
    }

    public void showReadingChargePopup(BookNode node) {
        showPopup("control_show_read_charge_popup", node);
    }

    public void showReadingFullBuyPopup(String id, BookNode node) {
        showPopup(id, node);
    }

    // ------------------------------------------------------------------ popups

    public void showPopup(String id) {
        if ("show_other_setting_popup".equals(id)) {
            // The reader settings are a screen of their own; their choices come back with result 103.
            Intent intent = new Intent(this, OtherSettingActivity.class);
            intent.putExtra(OtherSettingActivity.EXTRA_BOOK_ID, baseBook.getId());
            intent.putExtra(OtherSettingActivity.EXTRA_BOOK_TYPE, baseBook.getBookType());
            startActivityForResult(intent, 103);
            return;
        }
        // The popup's window must exist before the engine shows it; DialogPopup's show_ reads a
        // view created in createControlPanel.
        preparePopup(id);
        readerApp.showPopup(id);
    }

    /** Result 103 of the reader settings: the page-turn mode chosen and the auto-buy choice. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // It is the result code, not the request code, that is checked against 103.
        if (resultCode != 103 || data == null) {
            return;
        }
        // The chosen mode is matched by its label text; labels[i] and types[i] are paired by
        // index, and an unknown or missing label leaves the animation unchanged.
        CharSequence mode = data.getCharSequenceExtra("page_turn_mode");
        String[] labels = {"覆盖", "平滑", "仿真", "上下"};
        ZLViewEnums.CustomAnimation[] types = {ZLViewEnums.CustomAnimation.slide, ZLViewEnums.CustomAnimation.shift,
                ZLViewEnums.CustomAnimation.curl, ZLViewEnums.CustomAnimation.updown};
        for (int i = 0; i < labels.length; i++) {
            if (mode != null && labels[i].contentEquals(mode)) {
                readerApp.BookTextView.setCustomAnimationType(types[i]);
            }
        }
        // Without the extra, the presenter's auto-buy setting is left untouched.
        if (data.hasExtra("book_auto_buy") && presenter != null) {
            presenter.setAutoBuy(data.getBooleanExtra("book_auto_buy", false));
        }
    }

    /** The volume keys turn pages while they are bound to it (reader settings). */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Looks up the key's binding in a newly created ZLKeyBindings; keys with other bindings or
        // none go to the default handling.
        String action = new org.geometerplus.zlibrary.core.application.ZLKeyBindings().getBinding(keyCode, false);
        if ("volumeKeyScrollForward".equals(action)) {
            nextPage();
            return true;
        } else if ("volumeKeyScrollBackward".equals(action)) {
            previousPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showPopup(String id, Object param) {
        preparePopup(id);
        readerApp.showPopup(id, param);
    }

    /** Builds the popup's window over the reader (once per reader; some popups refresh their data). */
    private void preparePopup(String id) {
        // For unknown ids (null) or panels not derived from CustomPopupPanel, no window is built
        // here before showing.
        ZLApplication.PopupPanel panel = readerApp.getPopupById(id);
        if (panel instanceof CustomPopupPanel) {
            ((CustomPopupPanel) panel).createControlPanel(this, root);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup. Otherwise, with a book open, it goes through cancelMenu
        // with the exit popup id, which may ask to shelve the book. The default handling runs only
        // when there is no presenter.
        if (isPopupShowing()) {
            hideActivatePopup();
        } else if (presenter != null) {
            readerApp.runAction("cancelMenu", "control_show_read_exit_popup");
        } else {
            super.onBackPressed();
        }
    }

    public void hideActivatePopup() {
        readerApp.hideActivePopup();
    }

    public boolean isPopupShowing() {
        // Any active popup counts, whether or not its window is visible.
        return readerApp.getActivePopup() != null;
    }

    // ------------------------------------------------------------------ ReaderViewListener

    @Override
    public void onLoading(String message) {
        UIUtil.addLoadingView(this, message);
    }

    @Override
    public void onLoadFail(String error) {
        UIUtil.removeLoadingView();
        ToastUtil.show(error);
    }

    @Override
    public void onLoadSuccess() {
        UIUtil.removeLoadingView();
    }

    /** Shows the model; an epub (one model for all chapters) also moves to the chapter's first paragraph. */
    @Override
    public void invalidate(int position) {
        showCurrentModel();
        // position is used as a paragraph index: 120 goes to paragraph 120, element 0, character
        // 0. Position 0 keeps whatever position showCurrentModel left, such as a bookmark or a
        // last page.
        if ("3".equals(baseBook.getBookType()) && position > 0 && readerApp.BookTextView.getModel() != null) {
            readerApp.BookTextView.gotoPosition(new ZLTextPosition(position, 0, 0));
            pageView.invalidate();
        }
    }

    @Override
    public void postInvalidate(final int position) {
        // Posting to the page view moves the call onto the UI thread, so callbacks from other
        // threads can use it.
        pageView.post(new Runnable() {
            @Override
            public void run() {
                invalidate(position);
            }
        });
    }

    @Override
    public void onFullBuy(BookNode node) {
        showReadingFullBuyPopup("control_show_read_fullbuy_popup", node);
    }

    @Override
    public void onAddBookToShelfSuccess() {
    }

    @Override
    public void onGetCommentNums(int commentsNumber) {
        commentNums = commentsNumber;
    }

    @Override
    public void onGetTocInfo() {
        // A new list is built and swapped in whole, so callers of getTocInfoList never see it
        // half-filled.
        List<TocInfo> list = new ArrayList<TocInfo>();
        if (readerApp.Model != null) {
            addTocInfo(list, readerApp.Model.TOCTree, 0);
        }
        tocInfoList = list;
    }

    /**
     * Adds entries depth-first in pre-order, each chapter before its subchapters and one level
     * deeper; for A with children A1 and A2, then B, the entries are A (level 0), A1 (1), A2 (1),
     * B (0) with tocIndex 0 to 3.
     */
    private void addTocInfo(List<TocInfo> list, TOCTree tree, int level) {
        for (TOCTree child : tree.subtrees()) {
            TocInfo info = new TocInfo();
            info.chapterName = child.getText();
            info.level = level;
            info.tocIndex = list.size();
            info.startIndex = child.getParagraphIndex();
            list.add(info);
            addTocInfo(list, child, level + 1);
        }
    }

    @Override
    public void onToastMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void refreshModel(int pageIndex, boolean nextChapter) {
        showCurrentModel();
    }

    @Override
    public void onBookCoverImageLoadSuccess(Bitmap bitmap) {
        // The cover page draws this bitmap the next time onDraw finds a cover description.
        coverBitmap = bitmap;
        pageView.invalidate();
    }

    /**
     * Draws the page of the text view; a chapter without text shows its state (cover, loading,
     * preview, error). Taps on the right third turn forward, on the left third back.
     */
    private class PageView extends View implements ZLViewWidget {
        /**
         * One paint carries the size, colour and typeface for all page text and for the chapter
         * drawer.
         */
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int margin;
        private final ZLPaintContext paintContext = new ZLPaintContext();
        private ChapterDrawer chapterDrawer;

        PageView(Context context) {
            super(context);
            applyFontSize();
            // The 16 dp page margin in pixels; density 3 gives 48 px.
            margin = (int) (16 * context.getResources().getDisplayMetrics().density);
            applyColors();
            applyFont();
        }

        /** The typeface of the font chosen (CustomFontManager), or the default one. */
        void applyFont() {
            String path = CustomFontManager.getInstance().getCurrentFontPath();
            Typeface typeface = Typeface.DEFAULT;
            // A null, empty or non-file path keeps the default typeface, and a font file that
            // createFromFile rejects falls back to the default too.
            if (path != null && path.length() > 0 && new java.io.File(path).isFile()) {
                try {
                    typeface = Typeface.createFromFile(path);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
            }
            textPaint.setTypeface(typeface);
        }

        void applyFontSize() {
            // scaledDensity follows the system font scale, so the option is in sp; size 18 at
            // scale 3 gives 54 px.
            float density = getResources().getDisplayMetrics().scaledDensity;
            textPaint.setTextSize(readerApp.ViewOptions.FontSize.getValue() * density);
        }

        /** Page and text colours of the colour profile chosen. */
        void applyColors() {
            boolean dark = "defaultDark".equals(readerApp.ViewOptions.ColorProfileName.getValue());
            setBackgroundColor(dark ? Color.rgb(0x1E, 0x1E, 0x1E) : Color.rgb(0xF5, 0xF0, 0xE6));
            textPaint.setColor(dark ? Color.rgb(0x88, 0x88, 0x88) : Color.rgb(0x33, 0x33, 0x33));
        }

        /** Page size in characters and lines from the view size and the text size. */
        void applyMetrics() {
            // Before layout the width and height are 0, so the display size is used until
            // onSizeChanged recomputes with the view's real size.
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
            float size = textPaint.getTextSize();
            // Characters per line are the usable width divided by the text size, and lines are the
            // usable height divided by 1.6 times the size; 1080 by 1920 px with margin 48 and size
            // 54 gives 18 characters and 21 lines.
            readerApp.BookTextView.setPageMetrics((int) ((width - 2 * margin) / size),
                    (int) ((height - 2 * margin) / (size * 1.6f)));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            applyMetrics();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float size = textPaint.getTextSize();
            // The first baseline sits one text size below the top margin, and later lines step by
            // 1.6 times the size, matching the line count in applyMetrics.
            float y = margin + size;
            // With text loaded only the lines are drawn; the state drawing below is for chapters
            // without text.
            if (readerApp.BookTextView.getModel() != null) {
                for (String line : readerApp.BookTextView.getPageLines()) {
                    canvas.drawText(line, margin, y, textPaint);
                    y += size * 1.6f;
                }
                return;
            }
            DescrBookWithBookModel descr = currentDescr();
            if (descr == null) {
                return;
            }
            BookModel model = presenter.getPageModel(ZLViewEnums.PageIndex.current);
            // A cover description draws the cover with whatever bitmap has arrived so far,
            // possibly null.
            if (descr.isCover()) {
                BookCoverDrawer cover = new BookCoverDrawer(paintContext, margin, getWidth() - 2 * margin,
                        getWidth(), getHeight());
                cover.setBookModel(model);
                cover.setCoverBitmap(coverBitmap);
                cover.draw(canvas);
                return;
            }
            chapterDrawer().setBook(model);
            chapterDrawer().setTextPaint(textPaint);
            // Load status 3 draws the error view, status 2 with preview content draws the preview,
            // and anything else, including status 2 without a preview, draws the loading view.
            if (descr.getLoadStatus() == 3) {
                chapterDrawer().draw(canvas, ChapterDrawer.MODE_ERROR);
            } else if (descr.getLoadStatus() == 2 && descr.getChapterPreContent() != null) {
                chapterDrawer().draw(canvas, ChapterDrawer.MODE_CONTENT);
            } else {
                chapterDrawer().draw(canvas, ChapterDrawer.MODE_LOADING);
            }
        }

        /** Draws the states of a chapter without text: loading, failed (retry), preview (buy box). */
        ChapterDrawer chapterDrawer() {
            // Created lazily on the first draw, when getWidth and getHeight already reflect
            // layout.
            if (chapterDrawer == null) {
                chapterDrawer = new ChapterDrawer(FBReader.this, margin, margin, getWidth() - margin, getHeight() - margin);
            }
            return chapterDrawer;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the finger lift acts, and returning true for every event keeps the view
            // receiving the rest of each gesture.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float x = event.getX();
                // Without text, the chapter drawer gets the tap first, for example for its retry
                // or buy buttons; when onTouchAt returns true, no page turn happens.
                if (readerApp.BookTextView.getModel() == null && chapterDrawer != null
                        && chapterDrawer.onTouchAt(x, event.getY())) {
                    return true;
                }
                // The width is split in thirds: on a 1080 px view, x above 720 turns forward, x
                // below 360 turns back, and the middle opens the menu popup if one is registered
                // under that id.
                if (x > getWidth() * 2 / 3f) {
                    nextPage();
                } else if (x < getWidth() / 3f) {
                    previousPage();
                } else if (readerApp.getPopupById("ShowMenuPopup") != null) {
                    showPopup("ShowMenuPopup");
                }
            }
            return true;
        }

        @Override
        public void reset() {
            // The engine's reset request syncs the text view again with the presenter's current
            // model.
            showCurrentModel();
        }

        @Override
        public void repaint() {
            invalidate();
        }
    }
}
