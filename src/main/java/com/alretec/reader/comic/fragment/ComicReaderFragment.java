/*
 * Shows one comic chapter at a time as a list of page images, scrolled vertically or snapped
 * horizontally page by page, and drives buying through the BuyChapterListener it is handed.
 * Chapter lists arrive through showChapters, and openChapter either displays a readable chapter or
 * asks the listener to buy it, remembering its id in pendingChapterId. A successful buy comes back
 * as an empty list, which makes the fragment fetch the list again and reopen the pending chapter.
 * The page adapter and footer buttons share chapters and currentIndex with the fragment, and every
 * scroll-state change restarts the keep-screen-on timer.
 */
package com.alretec.reader.comic.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.comic.config.ComicReaderConstants.ScrollMode;
import com.alretec.reader.comic.config.ComicSettings;
import com.alretec.reader.comic.entity.ComicChapterBuyInfoEntity;
import com.alretec.reader.comic.presenter.ComicBuyContract;
import com.alretec.reader.comic.presenter.ComicBuyPresenterImpl;
import com.alretec.reader.comic.view.dialog.AddToShelfDialog;
import com.alretec.reader.comic.view.dialog.BuySingleChapterDialog;
import com.alretec.reader.comic.view.dialog.DialogManager;
import com.alretec.reader.db.model.ChapterItem;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.Base2345ImageView;

import java.util.ArrayList;

/**
 * 漫画阅读：按话显示各页图片（上下滚动或左右翻页），付费章节先购买；点击页面显示/隐藏菜单
 */
public class ComicReaderFragment extends Fragment implements ComicBuyContract.MComicBuyView {

    private static final String KEY_BOOK = "comic_book";

    /**
     * Tags under which onActivityCreated registers the in-page dialogs; every later show or
     * dismiss uses the same tags.
     */
    private static final String DIALOG_LOADING = "ComicLoadingDialog";
    private static final String DIALOG_BUY = "BuySingleChapterDialog";
    private static final String DIALOG_RECHARGE = "RechargeDialog";
    private static final String DIALOG_ADD_TO_SHELF = "AddToShelfDialog";

    private BaseBook book;
    private String comicId;
    /**
     * Set through setBuyListener, which may run before or after onCreate; each of the two paths
     * hands the book to the listener if it is already known.
     */
    private ComicBuyContract.BuyChapterListener buyListener;
    private DialogManager dialogManager;

    private RecyclerView pageList;
    private PageAdapter adapter;
    private PagerSnapHelper snapHelper;

    private ArrayList<ChapterItem> chapters;
    /**
     * Position in chapters of the chapter on screen, or -1 until a readable chapter has been
     * opened.
     */
    private int currentIndex = -1;
    /**
     * 等待阅读（购买中）的章节
     */
    private String pendingChapterId;
    private boolean menuHidden = true;
    /**
     * Last type given to onNetworkChanged; -1 before any call, so the first call can never count
     * as a reconnection.
     */
    private int networkType = -1;

    /**
     * Bound to the main looper so the delayed screen-off task changes the window flags on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Clears the keep-screen-on flag when the delay set in keepScreenOn runs out; does nothing
     * once the fragment has no activity.
     */
    private final Runnable screenOffTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    public static ComicReaderFragment newInstance(BaseBook book) {
        ComicReaderFragment fragment = new ComicReaderFragment();
        Bundle args = new Bundle();
        // The book travels as a Serializable argument so onCreate can read it back from the
        // arguments, also after the fragment is recreated.
        args.putSerializable(KEY_BOOK, book);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        book = getArguments() == null ? null : (BaseBook) getArguments().getSerializable(KEY_BOOK);
        if (book != null) {
            // Type "4" is the same type every shelf lookup and update in this file uses for the
            // comic.
            book.setBookType("4");
            comicId = book.getId() + "";
            // The chapter passed with the book wins; the shelf record's saved chapter is used only
            // when it is empty. Example: no chapter id given and the shelf record says c7, so
            // pendingChapterId becomes c7 and showChapters later opens c7.
            pendingChapterId = book.getChapterID();
            BaseBook shelfBook = BookInfoMod.getInstance().getBookInfo(book.getId(), "4");
            if (shelfBook != null) {
                // The auto-buy choice is taken from the shelf record so openChapter asks for
                // automatic buying the way the reader last chose.
                book.setIsAutoBuyNext(shelfBook.getIsAutoBuyNext());
                if (TextUtils.isEmpty(pendingChapterId)) {
                    pendingChapterId = shelfBook.getChapterID();
                }
            }
        }
        // Covers the case where setBuyListener ran before the book was read from the arguments.
        if (buyListener != null) {
            buyListener.setBook(book);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comic_reader, container, false);
        pageList = (RecyclerView) view.findViewById(R.id.comic_reader_list);
        adapter = new PageAdapter();
        pageList.setAdapter(adapter);
        // Any scroll-state change counts as reading activity and restarts the screen-on timer.
        pageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                keepScreenOn();
            }
        });
        // setScrollMode does nothing while pageList is null, so the first mode can only be applied
        // here, after the list exists.
        setScrollMode(ComicSettings.getScrollMode(getActivity()));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialogs need the activity's content view, so they are built here rather than in
        // onCreate.
        dialogManager = new DialogManager(getActivity());
        dialogManager.addDialog(DIALOG_LOADING);
        dialogManager.addDialog(DIALOG_BUY);
        dialogManager.addDialog(DIALOG_RECHARGE);
        dialogManager.addDialog(DIALOG_ADD_TO_SHELF);
        ((BuySingleChapterDialog) dialogManager.getDialog(DIALOG_BUY)).setCallback(buyListener);
        ((AddToShelfDialog) dialogManager.getDialog(DIALOG_ADD_TO_SHELF)).setListener(buyListener);
        // Chapters are loaded only after the dialogs exist, because loading shows DIALOG_LOADING
        // through dialogManager.
        loadChapters();
    }

    @Override
    public void onResume() {
        super.onResume();
        keepScreenOn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending screen-off task so it does not run after the fragment is destroyed.
        handler.removeCallbacks(screenOffTask);
    }

    private void loadChapters() {
        // Only the presenter class offers loadChapters; with any other listener, or with no comic
        // id, nothing is fetched.
        if (comicId != null && buyListener instanceof ComicBuyPresenterImpl) {
            ((ComicBuyPresenterImpl) buyListener).loadChapters(comicId);
        }
    }

    /**
     * 屏幕关闭时间：设置了时间时，最后一次翻看后保持亮屏这么久；跟随系统时不干预
     */
    private void keepScreenOn() {
        if (getActivity() == null) {
            return;
        }
        // Cancels the earlier timer so the delay always counts from the latest interaction.
        handler.removeCallbacks(screenOffTask);
        long millis = ComicSettings.getScreenCloseMillis(getActivity());
        // Example: with 60000 ms the screen stays lit until one minute after the last scroll, then
        // the task clears the flag; with 0 or less the flag is cleared at once and the system
        // timeout applies.
        if (millis > 0) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.postDelayed(screenOffTask, millis);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // ------------------------------------------------------------------ 章节

    /**
     * 打开第 index 话：可读时显示各页，否则先询问/自动购买
     */
    private void openChapter(int index) {
        // The prev button on the first chapter asks for -1 and next on the last asks for size, so
        // both end here without effect.
        if (chapters == null || index < 0 || index >= chapters.size()) {
            return;
        }
        ChapterItem chapter = chapters.get(index);
        if (chapter.isReadable()) {
            currentIndex = index;
            // Clearing the pending id makes a later showChapters reopen currentIndex instead of an
            // old target.
            pendingChapterId = null;
            adapter.setChapter(chapter);
            // A new chapter always starts at its first page.
            pageList.scrollToPosition(0);
            saveReadingChapter(chapter);
        } else {
            // Remembered so that, after a successful buy, the reloaded list reopens this chapter
            // through indexOf.
            pendingChapterId = chapter.getId();
            // "1" only when the book's auto-buy setting is exactly "1"; otherwise "0", and the
            // listener asks before buying.
            String autoBuy = book != null && "1".equals(book.getIsAutoBuyNext()) ? "1" : "0";
            buyListener.buyChapter(Integer.parseInt(comicId), chapter.getId(), autoBuy);
        }
    }

    /**
     * 书架上的漫画记住读到的章节
     */
    private void saveReadingChapter(ChapterItem chapter) {
        if (book == null) {
            return;
        }
        book.setChapterID(chapter.getId());
        book.setChapterName(chapter.getTitle());
        // Only updates a comic already in the local shelf table; reading alone never adds it.
        if (BookInfoMod.getInstance().isBookInDB(comicId, "4")) {
            BookInfoMod.getInstance().addBookToShelf(book, BookInfoMod.TypeOfAddBook.Auto);
        }
    }

    /**
     * Linear search by chapter id; -1 when the list or id is null or nothing matches.
     */
    private int indexOf(String chapterId) {
        if (chapters != null && chapterId != null) {
            for (int i = 0; i < chapters.size(); i++) {
                if (chapterId.equals(chapters.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public String getCurrentChapterId() {
        // Prefers the chapter on screen; before one is open it falls back to the pending id, and
        // to "" when there is neither.
        if (chapters != null && currentIndex >= 0 && currentIndex < chapters.size()) {
            return chapters.get(currentIndex).getId();
        }
        return pendingChapterId == null ? "" : pendingChapterId;
    }

    // ------------------------------------------------------------------ MComicBuyView

    @Override
    public void setBuyListener(ComicBuyContract.BuyChapterListener listener) {
        buyListener = listener;
        if (book != null) {
            listener.setBook(book);
        }
    }

    @Override
    public void showLoading() {
        // Calls can arrive before onActivityCreated builds dialogManager; they are then ignored.
        if (dialogManager != null) {
            dialogManager.showDialog(DIALOG_LOADING);
        }
    }

    @Override
    public void hideLoading() {
        if (dialogManager != null) {
            dialogManager.dismissDialog(DIALOG_LOADING);
        }
    }

    @Override
    public void onBuyStart() {
        if (dialogManager != null) {
            dialogManager.dismissDialog(DIALOG_BUY);
        }
    }

    @Override
    public void dismissDialogs() {
        if (dialogManager != null) {
            dialogManager.dismissAllDialog();
        }
    }

    @Override
    public void showBuyDialog(ComicChapterBuyInfoEntity data, String errorMsg) {
        // The server message is toasted first, then the buy overlay opens with the buy info.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        }
        dialogManager.getDialog(DIALOG_BUY).setData(data);
        dialogManager.showDialog(DIALOG_BUY);
    }

    @Override
    public void showRechargeDialog(String data, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        }
        // The recharge overlay receives the currency text the presenter derived, which may be
        // null.
        dialogManager.getDialog(DIALOG_RECHARGE).setData(data);
        dialogManager.showDialog(DIALOG_RECHARGE);
    }

    /**
     * 章节列表到达时打开要读的章节；空列表表示刚购买的章节已可读，重新取列表
     */
    @Override
    public void showChapters(ArrayList<ChapterItem> chapters) {
        // An empty list is the presenter's signal that the chapter just bought is readable, so the
        // full list is fetched again; the pending id then selects the chapter.
        if (chapters == null || chapters.isEmpty()) {
            loadChapters();
            return;
        }
        this.chapters = chapters;
        // Example: pending id c5 is not in the list and currentIndex is 2, so chapter 2 reopens;
        // with no current chapter either, chapter 0 opens.
        int index = indexOf(pendingChapterId);
        if (index < 0) {
            index = currentIndex >= 0 ? currentIndex : 0;
        }
        openChapter(index);
    }

    /**
     * Nothing needs refreshing after a load or buy here.
     */
    @Override
    public void onRefreshDone() {
    }

    // ------------------------------------------------------------------ 阅读页调用

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public boolean isMenuHidden() {
        return menuHidden;
    }

    public void setMenuHidden(boolean hidden) {
        menuHidden = hidden;
        // The menu belongs to the activity layout and is looked up each time; without that view
        // only the flag changes.
        View menu = getActivity() == null ? null : getActivity().findViewById(R.id.comic_menu_layout);
        if (menu != null) {
            menu.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 退出前询问是否加入书架
     */
    public void showExitPrompt() {
        dialogManager.showDialog(DIALOG_ADD_TO_SHELF);
    }

    public void setScrollMode(ScrollMode mode) {
        if (pageList == null) {
            return;
        }
        // Page mode lays pages out horizontally and snaps one page per swipe; scroll mode stacks
        // them vertically.
        boolean page = ScrollMode.PAGE_MODE == mode;
        pageList.setLayoutManager(new LinearLayoutManager(getActivity(),
                page ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
        // A helper is created only when none is attached, so switching into page mode twice never
        // attaches a second one.
        if (page && snapHelper == null) {
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(pageList);
        } else if (!page && snapHelper != null) {
            // Detaching with null removes the snapping before the helper is dropped.
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }
    }

    public void onOrientationChanged(boolean portrait) {
        // The portrait choice is saved first, so the scroll mode read back right after reflects
        // it.
        ComicSettings.savePortraitMode(getActivity(), portrait);
        setScrollMode(ComicSettings.getScrollMode(getActivity()));
    }

    /**
     * 设置页返回：重新应用设置并刷新章节（自动购买等可能已改变）
     */
    public void refresh() {
        // Settings may have changed while away, so mode, screen timer and auto-buy choice are all
        // re-read before the list is fetched again.
        setScrollMode(ComicSettings.getScrollMode(getActivity()));
        keepScreenOn();
        if (book != null) {
            BaseBook shelfBook = BookInfoMod.getInstance().getBookInfo(book.getId(), "4");
            if (shelfBook != null) {
                book.setIsAutoBuyNext(shelfBook.getIsAutoBuyNext());
            }
        }
        loadChapters();
    }

    /**
     * 网络恢复时，还没取到的章节重新取
     */
    public void onNetworkChanged(int type) {
        // A reconnection is counted only when the previous type was 0 and the new one is not.
        boolean reconnected = networkType == 0 && type != 0;
        networkType = type;
        // Only refetches when no chapter list has arrived yet; an open chapter is left as it is.
        if (reconnected && chapters == null) {
            loadChapters();
        }
    }

    // ------------------------------------------------------------------ 页面列表

    private void toggleMenu() {
        setMenuHidden(!menuHidden);
    }

    /**
     * 一话的各页，最后是上一话/下一话
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_PAGE = 0;
        private static final int TYPE_FOOTER = 1;

        private ChapterItem chapter;

        void setChapter(ChapterItem chapter) {
            this.chapter = chapter;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Example: 20 images give 21 items, positions 0 to 19 as pages and 20 as the footer;
            // no chapter gives 0.
            return chapter == null ? 0 : chapter.getImages().size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < chapter.getImages().size() ? TYPE_PAGE : TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_PAGE) {
                return new PageHolder(inflater.inflate(R.layout.comic_reader_page_item, parent, false));
            }
            return new FooterHolder(inflater.inflate(R.layout.comic_reader_chapter_footer, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PageHolder) {
                ((PageHolder) holder).image.setImageURI(chapter.getImages().get(position));
            } else {
                FooterHolder footer = (FooterHolder) holder;
                footer.title.setText(chapter.getTitle());
                // Prev is enabled past the first chapter and next before the last; example: 10
                // chapters with currentIndex 9 disables next.
                footer.prev.setEnabled(currentIndex > 0);
                footer.next.setEnabled(chapters != null && currentIndex < chapters.size() - 1);
            }
        }
    }

    private class PageHolder extends RecyclerView.ViewHolder {
        Base2345ImageView image;

        PageHolder(View itemView) {
            super(itemView);
            image = (Base2345ImageView) itemView.findViewById(R.id.comic_page_image);
            image.setAspectRatio(0.75f);
            // Tapping any page shows or hides the reading menu.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMenu();
                }
            });
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        TextView title;
        Button prev;
        Button next;

        FooterHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.comic_chapter_title);
            prev = (Button) itemView.findViewById(R.id.comic_prev_chapter);
            next = (Button) itemView.findViewById(R.id.comic_next_chapter);
            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // openChapter checks the bounds, so the buttons need no checks of their own.
                    openChapter(currentIndex - 1);
                }
            });
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChapter(currentIndex + 1);
                }
            });
        }
    }
}
