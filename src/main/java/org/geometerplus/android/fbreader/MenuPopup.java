/*
 * Builds and runs the in-book menu overlay: a top and bottom toolbar, a drop-down list of extra
 * actions, a chapter or page slider with a progress caption, and a day/night button.
 * createControlPanel inflates the layout once per activity, and initView and initData then look up
 * the views and wire every listener. show_ and hide_ animate the toolbars in and out and switch
 * the system bars, while update refreshes the slider from the reading position through
 * setupNavigation. Most buttons close the popup at once and run their action after a delay posted
 * on a new Handler. Behaviour branches on the app's book type string: "1" is handled as a local
 * book, "0" as an XS book and "3" as an EPUB.
 */
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.autumn.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.fbreader.book.entity.BatchChapterBuyInfoEntity;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.fbreader.book.response.BatchChapterBuyInfoResponse;
import com.alretec.reader.share.ShareManager;
import com.alretec.reader.share.entity.ShareEntity;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.ErrorCodes;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.StringUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.WindowUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.ui.android.library.AndroidLibrary;

/**
 * Popup panel registered under ID; the popup base class supplies myWindow, mActivity, mFbReaderApp
 * and Application, which every handler here reads.
 */
class MenuPopup extends ButtonsPopupPanel {
    static final String ID = "ShowMenuPopup";
    /**
     * The four bottom-bar buttons, fixed by index in initView; index 1 is the day/night button
     * whose label and icon setupDayNightDisplay rewrites, and all four share menuListener.
     */
    private TextView[] tvs = new TextView[4];  //TextView 数组 menu布局下的textView  几个menu 选项
    private LinearLayout menuTop;//顶部tool
    private LinearLayout menuBottom;//底部tool

    private RelativeLayout blankLayout;

    private ListView mMenuList;

    private SimpleAdapter mSimpleAdapter;
    private List<Map<String, Object>> mMenuMapList;
    private View mLayout;
    /**
     * Static, so it is shared across instances; set only when the back button r8 is tapped while
     * the status bar is hidden, it makes hide_ skip hideSystemUI, and show_ clears it again.
     */
    private static boolean mIsImmersiveExit = false;

    private LinearLayout mReadChapterLayout;
    private TextView mBackIBtn;
    /**
     * Index 0 is rb (batch download, or buy when the book is not an XS book); index 1 is r9, which
     * opens and closes the drop-down list in place.
     */
    private TextView[] mTextView = new TextView[2];
    private SeekBar mSliderSb;
    private TextView mProgressTitleTv;
    private TextView mProgressChapterNameTv;
    private final String TAG = "MenuPopup";

    private TextView mLeftTv;
    private TextView mRightTv;
    /**
     * A message with this what, sent to mHandler, hides the chapter progress box.
     */
    public static final int HIDE_PROGRESS = 2015020513;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this panel, so
     * hideChapterProgressPop runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_PROGRESS:
                    hideChapterProgressPop();
                    break;
                default:
                    break;
            }
        }
    };

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    private TextView mAddBookToBookshelf;
    private ImageView mToggleDayNight;
    private TextView mTvComment;
    private TextView mTvCommentNums;

    /**
     * True while the user drags the slider; update checks it so setupNavigation does not reset the
     * slider under the user's finger.
     */
    private volatile boolean myIsInProgress;

    /**
     * Keeps the app both in the base class and in mFbReaderApp, which the bookmark, chapter and
     * colour-profile code here reads.
     */
    MenuPopup(FBReaderApp fbreader) {
        super(fbreader);
        this.mFbReaderApp = fbreader;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void show_() {
        // Cleared on each show, so a back-button exit from a previous showing does not stop the
        // system bars from hiding next time.
        mIsImmersiveExit = false;
        FBReader reader = (FBReader) FBReaderApp.Instance().getWindow();
        // When the status bar option is off the bars are normally hidden, so they are brought back
        // while the menu is open.
        if (reader != null && !reader.getShowStatusBarFlag()) {
            showSystemUI();
        }
        super.show_();
        // setupNavigation and setupDayNightDisplay read views from mLayout, which exists only
        // after createControlPanel has built myWindow.
        if (myWindow != null) {
            setupNavigation();
            setupDayNightDisplay();

        }

        show();
    }

    @Override
    protected void hide_() {
        // The drop-down list is dropped at once without animation, so it does not stay on screen
        // after the toolbars have slid away.
        hideMenuWithNoAnim();
        Animation mTopAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.a_);
        menuTop.startAnimation(mTopAnimation);
        Animation mBottomAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.a4);
        menuBottom.startAnimation(mBottomAnimation);
        Animation mShelfAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.l);
        mAddBookToBookshelf.startAnimation(mShelfAnimation);

        hideChapterProgressPop();
        hideToggleDayNightEffect();

        // The window is hidden only after softInputDelay so the exit animations on the toolbars
        // and the shelf button can play first.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (myWindow != null) {
                    myWindow.hide();
                }
            }
        }, ReaderConstants.softInputDelay);
        // Hides the system bars again only when the status bar option is off and the menu was not
        // closed by the back button in that mode.
        if (mActivity != null && !mActivity.getShowStatusBarFlag() && !mIsImmersiveExit) {
            hideSystemUI();
        }
    }

    /**
     * Plays the entry animations; when mActivity reports the book already on the shelf the
     * add-to-shelf button is removed instead of animated, and with a null mActivity it is
     * animated.
     */
    private void show() {
        Animation mTopAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.a9);
        menuTop.startAnimation(mTopAnimation);
        Animation mBottomAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.a3);
        menuBottom.startAnimation(mBottomAnimation);
        if (mActivity != null && mActivity.checkBookInBookShelf()) {
            mAddBookToBookshelf.setVisibility(View.GONE);
        } else {
            Animation mShelfAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.k);
            mAddBookToBookshelf.startAnimation(mShelfAnimation);
        }
    }


    /**
     * Posted rather than run inline, so it runs after the current message; when mActivity has no
     * window it falls back to the window of the app's current reader.
     */
    public void showSystemUI() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null && mActivity.getWindow() != null) {
                    WindowUtils.showSystemUi(mActivity.getWindow());
                } else {
                    FBReader reader = (FBReader) FBReaderApp.Instance().getWindow();
                    if (reader != null && reader.getWindow() != null) {
                        WindowUtils.showSystemUi(reader.getWindow());
                    }
                }


            }
        });
    }

    /**
     * Runs after ReaderConstants.listMaxSize milliseconds and reads mActivity only at that time.
     */
    public void hideSystemUI() {


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WindowUtils.hideSystemUi(mActivity.getWindow());

            }
        }, ReaderConstants.listMaxSize);

    }

    /**
     * Reports only whether the drop-down list is visible, not whether the toolbars are.
     */
    @Override
    public boolean isMenuShowing() {

        if (mMenuList.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void hideActiveMenu() {
        hideMenu();
    }

    /**
     * Does nothing if the list is already visible, so repeated calls do not restart the entry
     * animation.
     */
    private void showMenu() {
        if (mMenuList.getVisibility() != View.VISIBLE) {
            mMenuList.setVisibility(View.VISIBLE);
            Animation mMenuListAnim = AnimationUtils.loadAnimation(mActivity, R.anim.ab);
            mMenuList.startAnimation(mMenuListAnim);
        }
    }

    /**
     * Visibility turns GONE only when the exit animation ends, so until then the list still counts
     * as visible and a second call starts the animation over.
     */
    private void hideMenu() {
        if (mMenuList.getVisibility() != View.GONE) {
            Animation mMenuListAnim = AnimationUtils.loadAnimation(mActivity, R.anim.aa);
            mMenuListAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLayout.clearAnimation();
                    mMenuList.setVisibility(View.GONE);
                }
            });
            mMenuList.startAnimation(mMenuListAnim);
        }
    }

    private void hideMenuWithNoAnim() {
        if (mMenuList.getVisibility() != View.GONE) {
            mMenuList.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped while a drag is in progress (myIsInProgress) or before the window exists.
     */
    @Override
    protected void update() {
        if (!myIsInProgress && this.myWindow != null) {
            setupNavigation();
        }
    }


    @Override
    public void createControlPanel(final FBReader activity, RelativeLayout root) {


        // A second call for the same activity only reapplies the top padding, since the status bar
        // option may have changed; the layout is not inflated twice.
        if (myWindow != null && activity == myWindow.getActivity()) {
            final AndroidLibrary mLibrary = (AndroidLibrary) AndroidLibrary.Instance();
            final boolean isShowSystemUI = mLibrary.showStatusBarOption.getValue();
            if (isShowSystemUI) {
                mLayout.setPadding(0, 0, 0, 0);
            } else {
                Log.i(TAG, "isShowSystemUI---" + isShowSystemUI);
                // With the status bar hidden, the layout is pushed down by the status bar height
                // so the top toolbar does not sit under the bar when it reappears.
                int navigationBarHeight = DisplayUtils.getStatusBarHeight(activity);
                mLayout.setPadding(0, navigationBarHeight, 0, 0);
            }
            return;
        }
        mActivity = activity;
        myWindow = new CustomPopupWindow(activity, root, CustomPopupWindow.Location.BottomTopMenu);
        myWindow.setFocusable(true);
        // Inflated without attaching; initView adds it to myWindow, so initView must run before
        // initData, which uses the fields it sets.
        mLayout = LayoutInflater.from(this.mActivity).inflate(R.layout.cj, myWindow, false);
        initView(mLayout);
        initData();
    }

    private void showChapterProgressPop() {

        if (null != mReadChapterLayout) {
            mReadChapterLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideChapterProgressPop() {

        if (null != mReadChapterLayout) {
            mReadChapterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void createControlPanel(final FBReader activity, RelativeLayout root, Object... params) {

        createControlPanel(activity, root);
    }

    /**
     * Looks up each child view by id into the fields used by the listeners and by setupNavigation.
     */
    private void initView(View mLayout) {
        menuTop = (LinearLayout) mLayout.findViewById(R.id.r7);
        menuBottom = (LinearLayout) mLayout.findViewById(R.id.rd);


        mAddBookToBookshelf = (TextView) mLayout.findViewById(R.id.rc);
        mSliderSb = (SeekBar) mLayout.findViewById(R.id.qh);

        mLeftTv = (TextView) mLayout.findViewById(R.id.qg);
        mRightTv = (TextView) mLayout.findViewById(R.id.qi);

        mReadChapterLayout = (LinearLayout) mLayout.findViewById(R.id.a__);
        mProgressTitleTv = (TextView) mLayout.findViewById(R.id.a_b);

        myWindow.addView(mLayout);

        tvs[0] = (TextView) mLayout.findViewById(R.id.re);//目录
        tvs[1] = (TextView) mLayout.findViewById(R.id.rf);//昼夜切换
        tvs[2] = (TextView) mLayout.findViewById(R.id.rg);//设置字体
        tvs[3] = (TextView) mLayout.findViewById(R.id.rh);//更多设置

        mBackIBtn = (TextView) mLayout.findViewById(R.id.r8);
        mTextView[0] = (TextView) mLayout.findViewById(R.id.rb);
        // Any book that is not an XS book shows "购买" on the rb button, matching the branch in
        // menuListener that opens the full-buy flow for those books.
        if (!isXSBook()) {
            mTextView[0].setText("购买");
        }
        mTextView[1] = (TextView) mLayout.findViewById(R.id.r9);

        blankLayout = (RelativeLayout) mLayout.findViewById(R.id.ts);

        mMenuList = (ListView) mLayout.findViewById(R.id.a_9);
        mToggleDayNight = (ImageView) mLayout.findViewById(R.id.tt);

        mProgressChapterNameTv = (TextView) mLayout.findViewById(R.id.a_a);
        // This view is hidden on every build.
        View v = mLayout.findViewById(R.id.adf);
        v.setVisibility(View.GONE);
        mTvComment = (TextView) mLayout.findViewById(R.id.r_);
        mTvCommentNums = (TextView) mLayout.findViewById(R.id.ra);
    }

    /**
     * Wires behaviour to the views found by initView: padding, progress box, menu list, buttons,
     * slider, chapter navigation and comment badge.
     */
    private void initData() {
        final AndroidLibrary mLibrary = (AndroidLibrary) AndroidLibrary.Instance();
        final boolean isShowSystemUI = mLibrary.showStatusBarOption.getValue();
        if (isShowSystemUI) {
            mLayout.setPadding(0, 0, 0, 0);
        } else {
            Logger.debug(TAG, "initData isShowSystemUI：" + isShowSystemUI);
            int navigationBarHeight = DisplayUtils.getStatusBarHeight(this.mActivity);
            mLayout.setPadding(0, navigationBarHeight, 0, 0);
        }




    // The chapter progress box starts hidden; the slider and the chapter buttons show it when
    // used.
    if (mReadChapterLayout != null) {
        mReadChapterLayout.setVisibility(View.GONE);
    }

    setupDayNightDisplay();
    mMenuMapList = getMenuData();
    // Each row binds its "img" value to a_u and its "title" value to a_v; mMenuMapList is the same
    // list that setMenuListBookmarkName and setMenuListShowError later edit before calling
    // notifyDataSetChanged.
    mSimpleAdapter = new SimpleAdapter(mActivity, mMenuMapList, R.layout.ih,
            new String[]{"img", "title"}, new
            int[]{R.id.a_u, R.id.a_v});
    mMenuList.setAdapter(mSimpleAdapter);
    mMenuList.setDivider(null);
    mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
            hideMenuWithNoAnim();
            final TextView textView = (TextView) view.findViewById(R.id.a_v);
            final String itemString = textView.getText().toString();
            if (mActivity != null && mActivity.isPopupShowing()) {
                mActivity.hideActivatePopup();
            }
            // The action runs after listMaxSize plus softInputDelay, once the list and popup have
            // been hidden.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                        if (itemString.equals("添加书签")) {

                            // A text view with no model means the page cannot hold a bookmark;
                            // otherwise a bookmark is added only when isSameBookmark reports none
                            // at this position.
                            if (mFbReaderApp != null && mFbReaderApp.getTextView() != null && mFbReaderApp.getTextView().getModel() == null) {
                                ToastUtil.show("当前页面不支持添加书签");
                            } else {
                                StatisticsUtil.onEvent(mActivity, "read_bookmark");
                                if (mFbReaderApp != null && !mFbReaderApp.isSameBookmark()) {
                                    mFbReaderApp.addInvisibleBookmark();
                                    ToastUtil.show("添加书签成功");

                                } else {
                                    ToastUtil.show("添加书签失败");

                                }

                            }
                        } else if (itemString.equals("取消书签")) {
                            // Deletes only when a bookmark is reported at this position and
                            // getSameBookmark returns it; every other case shows the failure
                            // message.
                            if (mFbReaderApp != null && mFbReaderApp.isSameBookmark()) {
                                Bookmark bookmark = mFbReaderApp.getSameBookmark();
                                if (bookmark != null) {
                                    ToastUtil.show("取消书签成功");
                                    mFbReaderApp.deleteBookmark(bookmark);
                                } else {
                                    ToastUtil.show("取消书签失败");
                                }
                            } else {
                                ToastUtil.show("取消书签失败");
                            }

                        } else if (itemString.equals("书籍详情")) {
                            StatisticsUtil.onEvent(mActivity, "read_bookdetail");
                            // Book details need the network; a missing book or an unknown type
                            // shows message hp, while an empty type returns with no message.
                            if (!NetworkUtil.isNetworkAvailable()) {
                                ToastUtil.show(ErrorCodes.messages.get(100000));
                                return;
                            }
                            BaseBook book = mActivity.getBaseBook();
                            if (book == null) {
                                ToastUtil.show(mActivity.getResources().getString(R.string.hp));
                                return;
                            }
                            String bookType = book.getBookType();
                            if (StringUtil.isEmpty(bookType)) {
                                return;
                            }
                            // Type "0" opens details by url_id, types "2" and "3" both open by id
                            // with type "2", and type "4" opens by id with its own type.
                            if ("0".equals(bookType)) {//小说
                                String bookId = Integer.toString(book.getUrl_id());
                                StatisticsUtil.openBookDetail(mActivity, bookId, bookType);

                            } else if ("2".equals(bookType) || "3".equals(bookType)) {
                                String bookId = Integer.toString(book.getId());
                                StatisticsUtil.openBookDetail(mActivity, bookId, "2");

                            } else if ("4".equals(bookType)) {
                                String bookId = Integer.toString(book.getId());
                                StatisticsUtil.openBookDetail(mActivity, bookId, bookType);

                            } else {
                                ToastUtil.show(mActivity.getResources().getString(R.string.hp));
                            }
                        } else if (itemString.equals("书籍报错")) {
                            // The error report is sent with the current chapter id, so it is
                            // skipped when there is no current book model or descriptor book.
                            if (null == mFbReaderApp.getCurrentBookModel() || null == mFbReaderApp
                                    .getCurrentBookModel().getDescrBook()) {
                                return;
                            }
                            StatisticsUtil.openBookErrorReport((Context) mActivity, mFbReaderApp.getBookId() + "", mFbReaderApp
                                    .getBookType(), mFbReaderApp.getCurrentBookModel()
                                    .getDescrBook().getChapterId());

                        } else if (itemString.equals("分享此书")) {
                            StatisticsUtil.onEvent(mActivity, "read_share");
                            ShareEntity entity = new ShareEntity();


                            // Sharing needs the base book. Without one, a message is shown.
                            BaseBook book = mActivity.getBaseBook();
                            if (book == null) {
                                ToastUtil.show(mActivity.getResources().getString(R.string.hp));
                                return;
                            }
                            String title = book.getTitle();
                            // An empty title falls back to string i4.
                            if (TextUtils.isEmpty(title)) {

                                title = mActivity.getResources().getString(R.string.i4);
                            }
                            String link;
                            String imageUrl;
                            String context;
                            // Type "1" books share a fixed link, text and image; type "2" builds
                            // the link from id, and every other type from url_id, with text naming
                            // author, title and link.
                            if ("1".equals(book.getBookType())) {

                                link = "https://book.reader.example/app/";
                                context = mActivity.getResources().getString(R.string.es);
                                imageUrl = "https://img1.reader.example/bookimg/public/pic/app/logo.png";

                            } else if ("2".equals(book.getBookType())) {
                                link = StatisticsUtil.getShareLinkById("" + book.getId());
                                context = String.format("我正在看 %s 的小说《 %s 》，很不错哦！#阅读王#分享给大家 %s", book.getAuthor(), book.getTitle(), link);
                                imageUrl = book.getImage_link();
                            } else {
                                link = StatisticsUtil.getShareLinkByUrlId("" + book.getUrl_id());
                                context = String.format("我正在看 %s 的小说《 %s 》，很不错哦！#阅读王#分享给大家 %s", book.getAuthor(), book.getTitle(), link);
                                imageUrl = book.getImage_link();
                            }

                            entity.setTitle(title);
                            entity.setLink(link);
                            entity.setContent(context);
                            entity.setImage(imageUrl);
                            entity.setShowid("1,2,3,4");
                            ShareManager.getInstance().share(mActivity, entity);
                        }

                   }

            }, ReaderConstants.listMaxSize + ReaderConstants
                    .softInputDelay);
        }
    });

    // INVISIBLE keeps the button's space in the toolbar, so the other buttons do not shift for
    // local books.
    if (isLocalBook()) {
        mTextView[0].setVisibility(View.INVISIBLE);
    }


    View.OnClickListener menuListener = new View.OnClickListener() {
        public void onClick(final View v) {
            // r9 is left out because it opens or closes the list in place, while the popup stays
            // open.
            if (v.getId() != R.id.r9) {
                hideMenuWithNoAnim();
            }
            if (mActivity != null && mActivity.isPopupShowing() && v.getId() != R.id.r9) {
                boolean showby = !mActivity.getShowStatusBarFlag();
                // Set before hideActivatePopup so that hide_, if that call reaches it, finds the
                // flag already true and leaves the system bars visible.
                if (showby && v.getId() == R.id.r8) {
                    mIsImmersiveExit = true;
                }

                mActivity.hideActivatePopup();
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The fast-click check sits inside the delayed run, so a second tap within 500
                    // ms still closes the popup but does not repeat the action.
                    if (!StatisticsUtil.isFastClick(500L)) {
                        switch (v.getId()) {
                            case R.id.re:    //目录
                                StatisticsUtil.onEvent(mActivity, "read_chapter");
                                mActivity.showPopup("toc");
                                break;

                            case R.id.rf: //昼夜切换
                                StatisticsUtil.onEvent(mActivity, "read_bright/eyeprotect");
                                switchDayOrNightMode();
                                // Closes the popup after the switch; this runs inside the delayed
                                // task, after the popup was already asked to hide above.
                                if (Application != null) {
                                    Application.hideActivePopup();
                                }
                                break;
                            case R.id.rg:  // 设置
                                StatisticsUtil.onEvent(mActivity, "read_readoption");
                                Application.runAction("control_font_size");
                                break;
                            case R.id.rh:  //更多设置
                                StatisticsUtil.onEvent(mActivity, "read_settingmore");
                                mActivity.showPopup("show_other_setting_popup");
                                break;

                            case R.id.rb://批量下载
                                StatisticsUtil.onEvent(mActivity, "read_batch_download");
                                // XS books open the batch-payment popup; all other books first
                                // fetch purchase data through getFullBuyInfo.
                                if (isXSBook()) {
                                    Application.runAction("control_show_read_payment_batch_popup", "control_show_read_payment_batch_popup");
                                } else {
                                    getFullBuyInfo();
                                }
                                break;

                            case R.id.r8:   //返回
                                Application.runAction("cancelMenu", "control_show_read_exit_popup");
                                break;
                            default:
                                break;

                        }
                    }
                }
            }, ReaderConstants.listMaxSize + ReaderConstants.softInputDelay);

            // Runs at once, not delayed: before the list opens, the bookmark title and the error
            // row are brought up to date so the rows match the current page.
            switch (v.getId()) {
                case R.id.r9: //"更多"
                    if (mMenuList.getVisibility() == View.GONE) {
                        setMenuListBookmarkName(mMenuMapList);
                        setMenuListShowError(mMenuMapList);
                        showMenu();
                    } else {
                        hideMenu();
                    }
                    break;
            }
        }
    };
    for (int i = 0; i < tvs.length; i++) {
        tvs[i].setOnClickListener(menuListener);
    }

    for (int i = 0; i < mTextView.length; i++) {
        mTextView[i].setOnClickListener(menuListener);
    }


    mBackIBtn.setOnClickListener(menuListener);


    // A tap on the empty area closes the open list first and otherwise closes the popup; returning
    // false lets the touch go on to other listeners.
    blankLayout.setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            if (Application != null && mMenuList.getVisibility() == View.VISIBLE) {
                hideMenu();

            } else if (Application != null) {
                Application.hideActivePopup();
            }

            return false;
        }
    });
    mAddBookToBookshelf.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!StatisticsUtil.isFastClick(500L)) {
                // While the list is open the tap only closes the list; the book is added to the
                // shelf only on a tap with the list closed.
                if (Application != null && mMenuList.getVisibility() == View.VISIBLE) {
                    hideMenu();
                } else if (Application != null) {
                    Application.hideActivePopup();
                    mActivity.addBookToShelf();
                    ToastUtil.show("已经加入书架");
                }
            }
        }
    });
    mSliderSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        // Page 1 goes through gotoHome; the widget is then reset and repainted so the new page
        // shows at once.
        private void gotoPage(int page) {
            final ZLTextView textView = (ZLTextView) getReader().getTextView();
            if (page == 1) {
                textView.gotoHome();
            } else {
                textView.gotoPage(page);
            }
            getReader().getViewWidget().reset();
            getReader().getViewWidget().repaint();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            myIsInProgress = true;
            // Local books use page numbers, not chapters, so the chapter box is shown only for
            // other books that have a chapter list.
            if (!isLocalBook() && mActivity != null &&
                    mActivity.getChapters() != null) {
                showChapterProgressPop();
                int index = seekBar.getProgress();
                // For books other than EPUB, slider position 0 maps to chapter 1, because
                // setupNavigation places chapter index minus one on the slider and index 0 is the
                // cover; for example progress 4 labels chapter 5.
                if (!isEpub()) { //非EPUB
                    index++;
                }
                int size = mActivity.getChapters().size();
                if (size > 0 && index >= 0 && index < size) {
                    mProgressChapterNameTv.setText(mActivity
                            .getChapters().get(index).getTitle());
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            myIsInProgress = false;
            // Local books already moved page by page in onProgressChanged, so only the position is
            // stored; other books open the chosen chapter, shifted the same way, at offset 0.
            if (isLocalBook()) {
                mFbReaderApp.BookTextView.updatePosition();
            } else {
                if (mActivity != null && mActivity.getChapters() != null) {
                    mActivity.shouldRepaintAfterResetAnimationMode(true);
                    int index = seekBar.getProgress();
                    if (!isEpub()) { //非EPUB
                        index++;
                    }
                    mActivity.openTargetChapter(index, 0);
                }
                StatisticsUtil.onEvent(seekBar.getContext(), "read_dragprogressbar");
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Slider positions are zero-based pages: with max 199 and progress 49, page is 50 of
            // 200 and the caption reads "25.00%".
            if (fromUser && isLocalBook()) {

                if (seekBar != null) {
                    final int page = progress + 1;
                    final int pagesNumber = seekBar.getMax() + 1;
                    gotoPage(page);
                    if (mProgressTitleTv != null) {
                        mProgressTitleTv.setText(makeProgressText(page, pagesNumber) + "");
                    }

                    // After a jump the status fields are set to Last and First for the next and
                    // previous moves.
                    mActivity.nextStatus = FBReader.READER_STATUS.Last;
                    mActivity.preStatus = FBReader.READER_STATUS.First;


                }
            } else if (fromUser) {
                if (mProgressTitleTv != null) {
                    mProgressTitleTv.setText(makeProgressText(progress, seekBar.getMax()));
                }
                Logger.info(TAG, "progress:" + progress + ", max:" + seekBar.getMax());
                if (mProgressChapterNameTv != null && mActivity != null && mActivity.getChapters() != null) {
                    if (!isEpub()) { //非EPUB
                        progress++;
                    }
                    mProgressChapterNameTv.setText(mActivity
                            .getChapters().get(progress).getTitle());
                }
            }


        }
    });

    View.OnClickListener navListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!StatisticsUtil.isFastClick(500L)) {
                // Set before either branch, for every tap that passes the fast-click check,
                // including local books that only show a message.
                mActivity.isOpenFromNav = true;
                if (v.getId() == R.id.qg) { //上一章

                    StatisticsUtil.onEvent(v.getContext(), "read_lastchapter");
                    if (isLocalBook()) { //本地书籍
                        ToastUtil.show("本章已是第一章");
                    } else {
                        showChapterProgressPop();
                        mActivity.shouldRepaintAfterResetAnimationMode(true);
                        if (mFbReaderApp.getCurrentBookModel() != null && mFbReaderApp
                                .getCurrentBookModel().getDescrBook() != null &&
                                !mFbReaderApp.getCurrentBookModel().getDescrBook()
                                        .isCover()) { //非封面
                            String bookType = mFbReaderApp.getCurrentBookModel()
                                    .getDescrBook().getBookType();
                            final int chapterIndex = mFbReaderApp.getCurrentBookModel().getDescrBook().getChapterIndex();
                            // The previous chapter would be the cover when type "3" books are at
                            // index 0 or other books at index 1, so no chapter is opened then.
                            if (("3".equals(bookType) && 0 == chapterIndex) || (!"3".equals(bookType) && 1 == chapterIndex)) {
                                //上一章是封面
                            } else {
                                mActivity.openPreviousChapter();
                            }
                        }
                    }
                } else if (v.getId() == R.id.qi) { //下一章

                    StatisticsUtil.onEvent(v.getContext(), "read_nextchapter");
                    if (isLocalBook()) { //本地书籍
                        ToastUtil.show("本章已是最后一章");
                    } else {
                        showChapterProgressPop();
                        mActivity.shouldRepaintAfterResetAnimationMode(true);
                        // The next chapter is opened only when the current one is not marked as
                        // the last. A null descriptor book opens nothing.
                        if (mFbReaderApp.getCurrentBookModel() != null && mFbReaderApp.getCurrentBookModel()
                                .getDescrBook() != null && !mFbReaderApp.getCurrentBookModel()
                                .getDescrBook().isLastChapter()) {
                            mActivity.openNextChapter();
                        }
                    }
                }
            }
        }
    };
    mLeftTv.setOnClickListener(navListener);
    mRightTv.setOnClickListener(navListener);
    mTvComment.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsUtil.onEvent(mActivity, "read_comment");
            // Comments need the network; offline the user gets message 100000 and the popup is not
            // opened.
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.show(ErrorCodes.messages.get(100000));
                return;
            }
            mActivity.showPopup("show_comment_popup");
        }
    });

    // With no base book the comment views keep their layout state; local books hide both, and
    // others show a badge capped at "99+" for 100 or more (7 shows "7"), with a count of 0 hiding
    // the badge.
    BaseBook lBook = mActivity.getBaseBook();
    if (lBook != null) {
        if ("1".equals(lBook.getBookType())) { //本地书籍隐藏点评
            mTvComment.setVisibility(View.GONE);
            mTvCommentNums.setVisibility(View.GONE);
        } else {
            mTvComment.setVisibility(View.VISIBLE);
            final int num = mActivity != null ? mActivity.getCommentNums() : 0;
            String count;
            if (100 <= num) {
                count = "99+";
            } else {
                count = num + "";
            }
            if ("0".equals(count)) {
                mTvCommentNums.setVisibility(View.GONE);
            } else {
                mTvCommentNums.setText(count + "");
                mTvCommentNums.setVisibility(View.VISIBLE);
            }
        }
    }
}

    /**
     * Uses an empty chapter id when there is no descriptor book, and asks the activity for batch
     * buy data with 0 as the second argument.
     */
    private void getFullBuyInfo() {
        if (mActivity != null) {
            String chapterId = "";
            if (null != mFbReaderApp && null != mFbReaderApp.getCurrentBookModel() && mFbReaderApp.getCurrentBookModel().getDescrBook() != null) {
                chapterId = mFbReaderApp.getCurrentBookModel().getDescrBook().getChapterId();
            }
            mActivity.getBatchChapterBuyInfo(chapterId, 0, new BookTaskCallback<BatchChapterBuyInfoResponse>() {
                @Override
                public void onTaskSuccess(BatchChapterBuyInfoResponse response) {
                    if (response != null) {
                        // A response with this status stops the flow: its message, if any, is
                        // shown and the popup is closed, with no buy popup opened.
                        if (response.getStatus() == 13010028) {
                            if (!TextUtils.isEmpty(response.getMessage())) {
                                ToastUtil.show(response.getMessage());
                            }
                            Application.hideActivePopup();
                        } else {
                            BatchChapterBuyInfoEntity entity = response.getData();
                            // The status, currency, discount currency and money are wrapped with
                            // the current book and chapter ids and passed to the full-buy popup
                            // action.
                            BookNode.Detail detail = new BookNode.Detail(response.getStatus(), entity.getCurrency(),
                                    entity.getDiscountCurrency(), entity.getMoney());
                            if (mFbReaderApp != null && mFbReaderApp.getCurrentBookModel() != null && mFbReaderApp.getCurrentBookModel().getDescrBook() != null) {
                                DescrBookWithBookModel descrBook = mFbReaderApp.getCurrentBookModel().getDescrBook();
                                BookNode book = new BookNode(descrBook.getBookId(), descrBook.getChapterId(), detail);
                                Application.runAction("control_show_read_fullbuy_popup", "control_show_read_fullbuy_popup", book);
                            }
                        }
                    }

                }

                @Override
                public void onTaskFail(BatchChapterBuyInfoResponse response, int code) {
                    // On failure the server message is shown when there is one, otherwise a text
                    // with the code in brackets, and the popup is closed.
                    if (response != null && response.getMessage() != null) {
                        ToastUtil.show(response.getMessage());
                    } else {
                        ToastUtil.show("获取购买信息失败[" + code + "]");
                    }
                    Application.hideActivePopup();
                }
            });
        }
    }

    /**
     * Each of the six light profiles is saved under "bgvaule" before "night" runs and bg_index
     * becomes 3, so the later switch back can restore that profile; profile names outside these
     * seven do nothing.
     */
    private void switchDayOrNightMode() {
        String lTypeValue = mFbReaderApp.ViewOptions.ColorProfileName.getValue();
        if (lTypeValue.equals("defaultLight") || lTypeValue.equals("defaultByFresh") || lTypeValue.equals("defaultEye") || lTypeValue.equals("defaultYellow") || lTypeValue.equals("defaultBrown")
                || lTypeValue.equals("defaultNewDark")) {
            StatisticsUtil.onEvent(mActivity, "read_day");

            setBgVaule(lTypeValue);
            Application.runAction("night");
            MainApplication.getSharePrefer().edit()
                    .putInt("bg_index", 3).commit();
            final boolean sysBrightness = MainApplication.getSharePrefer()
                    .getBoolean("is_sys_night_brightness", true);
            // Night brightness uses the system level when "is_sys_night_brightness" is true or
            // unset, or when the stored night level is 0; otherwise that level is applied.
            if (sysBrightness) {
                DisplayUtils.useSystemBrightness(mActivity);
            } else {
                int nightBrightnessLevel = DisplayUtils.getBrightnessOptions().nightBrightness.getValue();
                if (nightBrightnessLevel == 0) {
                    DisplayUtils.useSystemBrightness(mActivity);
                } else {
                    DisplayUtils.setBrightness(mActivity, nightBrightnessLevel);
                }
            }

        } else if (lTypeValue.equals("defaultDark")) {

            StatisticsUtil.onEvent(mActivity, "read_night");
            // Restores the saved profile with its bg_index: defaultLight 0, defaultEye 1,
            // defaultByFresh 2, defaultYellow 4, defaultBrown 5, defaultNewDark 6; with nothing
            // saved getBgVaule returns defaultLight.
            String lastBgValue = getBgVaule();
            if ("defaultLight".equals(lastBgValue)) {
                Application.runAction("day");
                MainApplication.getSharePrefer().edit().putInt("bg_index", 0).commit();
            } else if ("defaultByFresh".equals(lastBgValue)) {
                Application.runAction("by_fresh");
                MainApplication.getSharePrefer().edit()
                        .putInt("bg_index", 2).commit();
            } else if ("defaultEye".equals(lastBgValue)) {
                Application.runAction("eye");
                MainApplication.getSharePrefer().edit()
                        .putInt("bg_index", 1).commit();
            } else if ("defaultYellow".equals(lastBgValue)) {
                Application.runAction("yellowish");
                MainApplication.getSharePrefer().edit()
                        .putInt("bg_index", 4).commit();
            } else if ("defaultBrown".equals(lastBgValue)) {
                Application.runAction("brown");
                MainApplication.getSharePrefer().edit()
                        .putInt("bg_index", 5).commit();
            } else if ("defaultNewDark".equals(lastBgValue)) {
                Application.runAction("dark");
                MainApplication.getSharePrefer().edit()
                        .putInt("bg_index", 6).commit();
            }

            final boolean sysBrightness = MainApplication.getSharePrefer()
                    .getBoolean("is_sys_brightness", true);
            //restore the pre system brightness level
            if (sysBrightness) {
                DisplayUtils.useSystemBrightness(mActivity);
            } else {
                int brightnessLevel = DisplayUtils.getBrightnessOptions().dayBrightness.getValue();
                Logger.debug(TAG, "brightnessLevel：" + brightnessLevel);
                if (brightnessLevel == 0) {
                    DisplayUtils.useSystemBrightness(mActivity);
                } else {
                    DisplayUtils.setBrightness(mActivity, brightnessLevel);
                }
            }
        }
    }

    /**
     * Any light profile shows "夜间" with icon e7, the dark profile shows "白天" with icon e4; the new
     * icon takes the bounds of the current top drawable so its size stays the same.
     */
    private void setupDayNightDisplay() {
        if (mFbReaderApp == null || mActivity == null) {
            return;
        }

        Rect mCompoundDrawableBounds = tvs[1].getCompoundDrawables()[1].getBounds();
        String lTypeValue = mFbReaderApp.ViewOptions.ColorProfileName.getValue();

        if (lTypeValue.equals("defaultLight") || lTypeValue.equals("defaultByFresh") || lTypeValue.equals("defaultEye") || lTypeValue.equals("defaultYellow") || lTypeValue.equals("defaultBrown")
                || lTypeValue.equals("defaultNewDark")) {

            if (tvs[1] != null) {
                tvs[1].setText("夜间");
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.e7);
                drawable.setBounds(mCompoundDrawableBounds);
                tvs[1].setCompoundDrawables(null, drawable, null, null);
            }
        } else if (lTypeValue.equals("defaultDark")) {
            if (tvs[1] != null) {
                tvs[1].setText("白天");
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.e4);
                drawable.setBounds(mCompoundDrawableBounds);
                tvs[1].setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    /**
     * The value is stored only when an activity is attached; it is read back by getBgVaule when
     * switching from the dark profile.
     */
    private void setBgVaule(String value) {
        if (mActivity == null) {
            return;
        }
        MainApplication.getSharePrefer().edit().putString("bgvaule", value).commit();
    }

    private String getBgVaule() {
        if (mActivity == null) {
            return null;
        }
        return MainApplication.getSharePrefer().getString("bgvaule", "defaultLight");
    }

    /**
     * The book-type checks return false when the app or its book type is null, so a book with no
     * type falls into the chapter-book branches elsewhere.
     */
    private boolean isLocalBook() {
        return mFbReaderApp != null && mFbReaderApp.getBookType() != null ? mFbReaderApp.getBookType().equals("1") : false;
    }

    private boolean isXSBook() {
        return mFbReaderApp != null && mFbReaderApp.getBookType() != null ? mFbReaderApp.getBookType().equals("0") : false;
    }

    private boolean isEpub() {
        return mFbReaderApp != null && mFbReaderApp.getBookType() != null ? mFbReaderApp.getBookType().equals("3") : false;
    }

    /**
     * Sets the slider, caption and chapter name from the current position in one of three modes:
     * pages for local books, table-of-contents index for EPUB, and chapter index for the rest.
     */
    private void setupNavigation() {
        if (mActivity == null) {
            return;
        }
        final SeekBar slider = (SeekBar) mLayout.findViewById(R.id.qh);
        final TextView progressTv = (TextView) mLayout.findViewById(R.id.a_b);
        final TextView chapterNameTv = (TextView) mLayout.findViewById(R.id.a_a);
        if (isLocalBook()) {

            Logger.info(TAG, "setupNavigation isLocalBook");
            ZLTextView.PagePosition pagePosition = getReader().getTextView().pagePosition();

            // Local books map pages to 0..Total-1, and the views are rewritten only when max or
            // progress differ; Total 200 and Current 50 give max 199, progress 49 and "25.00%".
            if (slider.getMax() != pagePosition.Total - 1 || slider.getProgress() != pagePosition.Current - 1) {
                slider.setMax(pagePosition.Total - 1);
                slider.setProgress(pagePosition.Current - 1);
                progressTv.setText(makeProgressText(pagePosition.Current, pagePosition.Total));
            }
        } else if (isEpub()) { //EPUB的设置进度由TocTree决定
            // EPUB uses the table-of-contents index when there is current toc info and more than
            // one chapter; otherwise it falls back to the descriptor book's chapter index.
            if (mActivity != null && mActivity.getCurrentTocInfo() != null
                    && mActivity.getChapters() != null && 1 < mActivity.getChapters().size()) {
                final int chapterIndex = mActivity.getCurrentTocInfo().tocIndex;
                slider.setMax(mActivity.getChapters().size() - 1);
                if (mFbReaderApp == null || mFbReaderApp.getCurrentBookModel() == null) {
                    return;
                }
                slider.setProgress(chapterIndex);
                progressTv.setText(makeProgressText(chapterIndex, slider.getMax()));
                chapterNameTv.setText(mActivity.getCurrentTocInfo().chapterName);
            } else if (mActivity != null && mActivity.getChapters() != null) {
                final List<ChapterCatalogEntity> chapters = mActivity.getChapters();
                slider.setMax(chapters.size() - 1);
                if (mFbReaderApp == null || mFbReaderApp.getCurrentBookModel() == null
                        || mFbReaderApp.getCurrentBookModel().getDescrBook() == null) {
                    return;
                }
                final int chapterIndex = mFbReaderApp.getCurrentBookModel().getDescrBook().getChapterIndex();
                slider.setProgress(chapterIndex);
                progressTv.setText(makeProgressText(chapterIndex, slider.getMax()));
                chapterNameTv.setText(chapters.get(chapterIndex).getTitle());
            }
        } else {
            Logger.info(TAG, "setupNavigation is not LocalBook");
            if (mActivity != null && mActivity.getChapters() != null) {
                final List<ChapterCatalogEntity> chapters = mActivity.getChapters();
                // The cover counts as a chapter entry, so 11 entries give max 9; chapter index 5
                // gives progress 4 and the caption 4/9, "44.44%".
                slider.setMax(chapters.size() - 2);
                if (mFbReaderApp == null || mFbReaderApp.getCurrentBookModel() == null
                        || mFbReaderApp.getCurrentBookModel().getDescrBook() == null) {
                    return;
                }
                final int chapterIndex = mFbReaderApp.getCurrentBookModel().getDescrBook().getChapterIndex();
                //第一页为封面，因此progress为chapterIndex - 1
                final int progress = Math.max(0, chapterIndex - 1);
                slider.setProgress(progress);
                progressTv.setText(makeProgressText(progress, slider.getMax()));
                // At chapter index 0, the cover, the name of entry 1 is shown instead.
                chapterNameTv.setText(chapterIndex == 0 ? chapters.get(chapterIndex + 1).getTitle() : chapters.get(chapterIndex).getTitle());
            }
        }
    }

    /**
     * Formats current/total as a percentage with two decimals, so 1 and 3 give "33.33%"; a total
     * of 0 returns "0.00%" rather than dividing.
     */
    private String makeProgressText(int current, int total) {
        if (total != 0) {
            return new DecimalFormat("0.00").format((float) current / total * 100f) + "%";
        } else {
            return "0.00%";
        }
    }

    private void FadeInDayNightEffect() {
        mToggleDayNight.clearAnimation();
        final int distance = ZLibrary.Instance().getDisplayDPI()
                / 160 * 100;

        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, distance, 0.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(false);
        translateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        mToggleDayNight.setAnimation(translateAnimation);
        translateAnimation.start();
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void FadeOutDayNightEffect() {
        mToggleDayNight.clearAnimation();
        final int distance = ZLibrary.Instance().getDisplayDPI() / 160 * 100;

        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, distance);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(false);
        translateAnimation.setInterpolator(new AnticipateInterpolator());
        mToggleDayNight.setAnimation(translateAnimation);
        translateAnimation.start();
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Shrinks the day/night image to nothing while turning it one full turn about its centre over
     * 300 ms, and sets it GONE when the animation ends so it takes no space afterwards.
     */
    private void hideToggleDayNightEffect() {
        mToggleDayNight.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet mAnimationSet = new AnimationSet(mActivity, null);
        mAnimationSet.addAnimation(scaleAnimation);
        mAnimationSet.addAnimation(rotateAnimation);
        mAnimationSet.setDuration(300);
        mAnimationSet.setFillAfter(true);
        mToggleDayNight.startAnimation(mAnimationSet);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mToggleDayNight.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Row 0 is the bookmark row in both lists built by getMenuData, so only its title changes, to
     * cancel when a bookmark exists at this position.
     */
    private void setMenuListBookmarkName(List<Map<String, Object>> mMenuMapList) {

        if (mFbReaderApp != null && mFbReaderApp.isSameBookmark()) {
            mMenuMapList.get(0).put("title", "取消书签");
        } else {
            mMenuMapList.get(0).put("title", "添加书签");
        }
        mSimpleAdapter.notifyDataSetChanged();

    }

    /**
     * Keeps the error-report row only off the cover: a 4-row list on the cover loses row 3, and a
     * 3-row list elsewhere gets it back; the 2-row local list matches neither size and stays as it
     * is.
     */
    private void setMenuListShowError(List<Map<String, Object>> mMenuMapList) {

        if (null == mFbReaderApp.getCurrentBookModel() || null == mFbReaderApp
                .getCurrentBookModel().getDescrBook()) {
            return;
        }
        final int menu_item_size = 4;
        if (mFbReaderApp.getCurrentBookModel().getDescrBook().isCover()) { //封面
            if (menu_item_size == mMenuMapList.size()) {
                mMenuMapList.remove(3);
            }
        } else {
            if (menu_item_size - 1 == mMenuMapList.size()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", "书籍报错");
                map.put("img", R.drawable.rg);
                mMenuMapList.add(map);
            }
        }
        mSimpleAdapter.notifyDataSetChanged();
    }


    /**
     * Local books get two rows, bookmark and share, and other books four: bookmark, details, share
     * and error report; the first title is set to cancel when a bookmark already exists at this
     * position.
     */
    private List<Map<String, Object>> getMenuData() {
        List<Map<String, Object>> listData = new ArrayList<>();
        Map<String, Object> map = null;
        String[] typeStrings = new String[]{"添加书签", "书籍详情", "分享此书", "书籍报错"};
        String[] localTypeStrings = new String[]{"添加书签", "分享此书"};

        Object[] imgId = new Object[]{R.drawable.rd, R.drawable.rf,
                R.drawable.rh, R.drawable.rg};

        Object[] localImgId = new Object[]{R.drawable.rd, R.drawable.rh};
        if (mFbReaderApp != null && mFbReaderApp.isSameBookmark()) {
            localTypeStrings[0] = "取消书签";
            typeStrings[0] = "取消书签";
        }
        if (isLocalBook()) {
            for (int i = 0, len = localImgId.length; i < len; i++) {
                map = new HashMap<>();
                map.put("title", localTypeStrings[i]);
                map.put("img", localImgId[i]);
                listData.add(map);
            }
        } else {
            for (int i = 0, len = imgId.length; i < len; i++) {
                map = new HashMap<>();
                map.put("title", typeStrings[i]);
                map.put("img", imgId[i]);
                listData.add(map);
            }
        }

        return listData;
    }

}
