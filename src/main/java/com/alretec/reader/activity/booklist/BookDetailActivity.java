/*
 * Shows the detail screen for one book or comic. It takes the id and type from the launching
 * intent or a deep-link URI, asks the server for the detail, and fills the header, description,
 * chapter entry, reviews and up to two recommendation boards from the reply. The type code string
 * steers almost every branch, and a successful load copies the book into currentBook; the read,
 * shelf, share and chapter-list actions all depend on that copy. A blurred cover is built
 * off-screen; once it is ready, scroll changes switch between the blurred header and the plain
 * title bar. Adding to the shelf saves a comic at once or downloads the catalog and content first,
 * and the download button shows the progress in three states.
 */
package com.alretec.reader.activity.booklist;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.MainActivity;
import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.activity.BrowserFrgtActivity;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.bookcomment.activity.BookCommentActivity;
import com.alretec.reader.bookcomment.activity.BookCommentRatingActivity;
import com.alretec.reader.bookcomment.activity.BookCommentToUserActivity;
import com.alretec.reader.bookcomment.adapter.BookCommentAdapter;
import com.alretec.reader.bookcomment.entities.BookCommentEntity;
import com.alretec.reader.comic.event.ComicEvent;
import com.alretec.reader.download.DownloadBooks;
import com.alretec.reader.download.TsChapterDownloader;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.BookDetailEntity;
import com.alretec.reader.entities.response.BookDetailResponse;
import com.alretec.reader.status.StatusCode;
import com.alretec.reader.fbreader.book.ChapterCatalogManager;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.listener.BatchBuyCallback;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.share.ShareManager;
import com.alretec.reader.share.entity.ShareEntity;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.ErrorCodes;
import com.alretec.reader.util.FileUtils;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.util.StorageUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.unpack.DownloadListener2;
import com.alretec.reader.util.unpack.EpubUnpacker;
import com.alretec.reader.util.unpack.EpubUnzipTask;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.StatusView;
import com.alretec.reader.views.TitleBarView;
import com.alretec.reader.views.recyclerview.decoration.ListDividerDecoration;
import com.alretec.reader.vip.VIPPrivilegesActivity;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.processor.BlurPostprocessor;
import com.facebook.fresco.util.FrescoUtils;
import com.km.easyhttp.callback.HttpCallback;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.util.UIUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * The activity is its own listener three ways: for scroll changes of the header's view tree
 * (registered after the first layout), for reply clicks from the comment adapter, and for the blur
 * postprocessor's completion callback.
 */
public class BookDetailActivity extends BaseActivity2
        implements ViewTreeObserver.OnScrollChangedListener, BookCommentAdapter.OnCommentActionListener, BlurPostprocessor.OnProcessCompletedListener {

    private static final String TAG = "BookDetailActivity";

    @BindView(R.id.title_bar)                   TitleBarView title_bar;
    @BindView(R.id.ib_book_detail_share_or_comic_download)
    ImageButton mIBShareOrComicDownload;
    @BindView(R.id.blur_exit_btn)               ImageButton blur_exit_btn;
    @BindView(R.id.blur_bg)                     LinearLayout blur_bg;
    @BindView(R.id.blur_view)                   SimpleDraweeView blur_view;
    @BindView(R.id.blur_mask)                   ImageView blur_mask;
    @BindView(R.id.nested_scroll_view)          NestedScrollView nested_scroll_view;
    @BindView(R.id.header_info)                 LinearLayout header_info;
    @BindView(R.id.book_cover)                  Base2345ImageView book_cover;
    @BindView(R.id.book_vip)                    ImageView book_vip;
    @BindView(R.id.book_title)                  TextView book_title;
    @BindView(R.id.book_score)                  TextView book_score;
    @BindView(R.id.book_status)                 TextView book_status;
    @BindViews({
            R.id.book_star1, R.id.book_star2, R.id.book_star3, R.id.book_star4, R.id.book_star5})
    ImageView[] bookstars = new ImageView[5];
    @BindView(R.id.book_author)                 TextView book_author;
    @BindView(R.id.book_classify)               TextView book_classify;
    @BindView(R.id.book_word_or_price)          TextView book_word_or_price;
    @BindView(R.id.book_desc)                   TextView book_desc;
    @BindView(R.id.book_desc_layout)
    RelativeLayout book_desc_layout;
    @BindView(R.id.book_desc_expand_icon)       ImageView book_desc_expand_icon;
    @BindView(R.id.book_desc_expand_mask)       ImageView book_desc_expand_mask;
    @BindView(R.id.book_desc_expand_margin)     LinearLayout book_desc_expand_margin;
    @BindView(R.id.book_desc_expand_layout)     LinearLayout book_desc_expand_layout;
    @BindView(R.id.lastest_chapter_layout)      LinearLayout lastest_chapter_layout;
    @BindView(R.id.chapterlist_entry)           LinearLayout chapterlist_entry;
    @BindView(R.id.read_num_layout)             LinearLayout read_num_layout;
    @BindView(R.id.tv_detail_head_info_latest_chapter)      TextView mLatestChapter;
    @BindView(R.id.lastest_chapter_name)        TextView lastest_chapter_name;
    @BindView(R.id.chapterlist_update_time)     TextView chapterlist_update_time;
    @BindView(R.id.chapterlist_total)           TextView chapterlist_total;
    @BindView(R.id.has_read_num)                TextView has_read_num;
    @BindView(R.id.read_same_time_num)          TextView read_same_time_num;
    @BindView(R.id.has_comment_layout)          LinearLayout has_comment_layout;
    @BindView(R.id.no_comment_layout)           LinearLayout no_comment_layout;
    @BindView(R.id.comment_list)                RecyclerView comment_list;
    @BindView(R.id.publish_comment)             TextView publish_comment;
    @BindView(R.id.more_comment)                TextView more_comment;
    @BindView(R.id.recommend_title_1)           TextView recommend_title_1;
    @BindView(R.id.recommend_title_part2)       TextView recommend_title_part2;
    @BindView(R.id.more_link_1)                 TextView more_link_1;
    @BindView(R.id.more_link_part2)             TextView more_link_part2;
    @BindView(R.id.recommend_layout_1)          LinearLayout recommend_layout_1;
    @BindView(R.id.recommend_layout_part2)      LinearLayout recommend_layout_part2;
    @BindViews({
            R.id.book1, R.id.book2, R.id.book3, R.id.book4})
    LinearLayout[] bookLayout = new LinearLayout[4];
    @BindViews({
            R.id.book1_cover, R.id.book2_cover, R.id.book3_cover, R.id.book4_cover})
    Base2345ImageView[] bookCover = new Base2345ImageView[4];
    @BindViews({
            R.id.book1_title, R.id.book2_title, R.id.book3_title, R.id.book4_title})
    TextView[] bookTitle = new TextView[4];
    @BindViews({
            R.id.book1_part2, R.id.book2_part2, R.id.book3_part2, R.id.book4_part2})
    LinearLayout[] bookLayoutPart2 = new LinearLayout[4];
    @BindViews({
            R.id.book1_cover_part2, R.id.book2_cover_part2, R.id.book3_cover_part2, R.id.book4_cover_part2})
    Base2345ImageView[] bookCoverPart2 = new Base2345ImageView[4];
    @BindViews({
            R.id.book1_title_part2, R.id.book2_title_part2, R.id.book3_title_part2,R.id.book4_title_part2})
    TextView[] bookTitlePart2 = new TextView[4];
    @BindView(R.id.free_read)                   TextView free_read;
    @BindView(R.id.download_to_shelf)           TextView download_to_shelf;
    @BindView(R.id.openvip_entry)               LinearLayout openvip_entry;
    @BindView(R.id.open_vip_text)               TextView open_vip_text;
    @BindView(R.id.book_copyright)              TextView book_copyright;

    /**
     * True when opened from a deep-link URI or with the notify_open extra; every back path then
     * opens MainActivity instead of just going back.
     */
    private boolean fromNotify;
    private BookCommentAdapter adapter;

    /**
     * Set only after a reply that passes every check in loadData; startFreeRead and
     * onCommentAction read it.
     */
    private BookDetailEntity bookDetail;
    private String bookId;
    /**
     * Type code string read from the intent; saveBookInfo may rewrite "2" to "3" or back to match
     * the server's content type, so branches that run after a load see the corrected value.
     */
    private String bookType;
    /**
     * Null until the first successful load. Most actions check it or assume it is set, and
     * openNormalBook and its siblings may swap it for a shelf-cached record.
     */
    private BaseBook currentBook;
    private boolean descExpanded;
    /**
     * First board's books, stored only when that board shows the shuffle entry instead of a link.
     */
    private ArrayList<BookDetailEntity.BoardsBook> recommendBooks;
    /**
     * The second board's books when it has the shuffle entry; recommendBooks holds the first's.
     */
    private ArrayList<BookDetailEntity.BoardsBook> recommendBooksPart2;
    /**
     * Cleared by the batch-buy callback's error paths, after which the open methods stop swapping
     * in the shelf-cached record.
     */
    private boolean useCache = true;
    /**
     * Stays false until onProcessCompleted runs, so onScrollChanged does nothing before the
     * blurred cover exists.
     */
    private boolean blurReady = false;
    private boolean paused = false;
    /**
     * Index of the last board given a shuffle entry, or -1 if none; a shuffle click with -1 does
     * nothing.
     */
    private int recommendIndex = -1;
    /**
     * Index into recommendBooks where the group of four now shown starts; it advances by four,
     * modulo the list size, on each shuffle.
     */
    private int recommendOffset = 0;
    /**
     * Index into recommendBooksPart2 where the currently shown group of four starts.
     */
    private int recommendOffsetPart2 = 0;
    /**
     * Counts height changes of the scroll view; the listener removes itself after the second one.
     */
    private  int layoutChangeCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with the unregister in onDestroy; it lets onEventMainThread receive
        // ComicEvent posts while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createContentView() {
        // Must run before anything else here, because bookType decides which icon the
        // share/download button gets below.
        parseIntentData();
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_book_detail, null);
        ButterKnife.bind(this, contentView);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        // The status-bar placeholder inside the title bar is sized to the real status-bar height
        // so the title content sits just below it.
        DisplayUtils.setHeight(title_bar.getStatusBarView(), statusBarHeight);
        StatusBarUtils.initStatusBar(title_bar.getStatusBarView());
        title_bar.setCenterTitle(getTitleText());
        title_bar.setBtnListener(new TitleBarListener() {
            @Override
            public void btnLeftListener(View view) {
                if (fromNotify) {
                    Intent intent = new Intent(BookDetailActivity.this, MainActivity.class);
                    startActivity(intent);
                    setExitAnimationEnabled(true);
                    finish();
                } else {
                    goBack();
                }
            }
            @Override
            public void btnRightListener(View view) {}
        });
        //如果是漫画则按钮显示下载，否则分享
        if ("4".equals(bookType)){
            mIBShareOrComicDownload.setVisibility(View.VISIBLE);
            mIBShareOrComicDownload.setBackgroundResource(R.drawable.selector_bookstore_download_blur);
        } else {
            mIBShareOrComicDownload.setVisibility(View.VISIBLE);
            mIBShareOrComicDownload.setBackgroundResource(R.drawable.selector_bookstore_share_blur);
        }
        // Deferred to the first pre-draw because the button's height is 0 before it has been
        // measured.
        mIBShareOrComicDownload.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIBShareOrComicDownload.getLayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // A quarter of the measured height: a 96 px tall button gets a 24 px top
                    // margin.
                    lp.topMargin = mIBShareOrComicDownload.getHeight() / 4;
                } else {
                    lp.topMargin = 0;
                }
                Logger.log(TAG, "topMargin："+lp.topMargin);

                mIBShareOrComicDownload.setLayoutParams(lp);
                // One-shot: without the removal the margin would be recomputed and relaid out
                // before every frame.
                mIBShareOrComicDownload.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mIBShareOrComicDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if "4" 漫画 :"0" 普通:"2" 图书txt，有封面:"3" 图书epub
                if ("4".equals(bookType)){
                    shareComic();
                }else {
                    shareBook();
                }
            }
        });
        // Places the exit button shown over the blurred header 20 dp in from the left; on KitKat
        // and later it also sits the status-bar height lower, plus 16 dp.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.setMargins(DisplayUtils.dpToPx(this, 20.0f), statusBarHeight + DisplayUtils.dpToPx(this, 16.0f), 0, 0);
        } else {
            params.setMargins(DisplayUtils.dpToPx(this, 20.0f), DisplayUtils.dpToPx(this, 16.0f), 0, 0);
        }
        blur_exit_btn.setLayoutParams(params);
        /**
         * 模糊头
         */
        header_info.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first layout, then hooks this activity's onScrollChanged
                // into the same view tree, so scroll callbacks only start once the header has a
                // size.
                ViewTreeObserver viewTreeObserver = header_info.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                } else {
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                }
                viewTreeObserver.addOnScrollChangedListener(BookDetailActivity.this);
            }
        });
        // Each time the scroll view's height changes, as content loads and relayouts it, it is
        // pushed back to the top; after the second such change the listener removes itself.
        nested_scroll_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldL, int oldT, int oldR, int oldB) {
                Logger.log(TAG, "nested_scroll_view onLayoutChange height >>>" + (bottom - top) + " old height >>>" + (oldB - oldT));
                // Changes that keep the height, such as a horizontal shift, neither scroll nor
                // count.
                if((bottom - top) != (oldB - oldT)){
                    nested_scroll_view.scrollTo(0,0);
                    layoutChangeCount++;
                    if(layoutChangeCount > 1) {
                        nested_scroll_view.removeOnLayoutChangeListener(this);
                    }
                }

            }
        });

        // The adapter calls back into onCommentAction when a comment's reply area is tapped.
        adapter = new BookCommentAdapter(this);
        adapter.setOnCommentActionListener(this);
        comment_list.setAdapter(adapter);
        // The list sits inside the NestedScrollView, so nested scrolling is turned off and the
        // outer view does all the scrolling.
        comment_list.setNestedScrollingEnabled(false);
        comment_list.addItemDecoration(new ListDividerDecoration(this, 1, 1));
        // Filling the comment list can scroll the outer view; the first time the list is about to
        // draw, the page is reset to the top once.
        comment_list.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Logger.log(TAG, "comment_list onPreDraw nested_scroll_view.getScrollY()" + nested_scroll_view.getScrollY());
                nested_scroll_view.scrollTo(0, 0);
                comment_list.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // The description starts collapsed to three lines; expandDesc toggles this state.
        descExpanded = false;
        book_desc.setMaxLines(3);
        book_desc_expand_icon.setImageResource(R.drawable.ic_book_details_more);

        // When opened from a notification or link, leaving plays no exit animation unless a back
        // path turns it on again.
        if(fromNotify) {
            setExitAnimationEnabled(false);
        }

        return contentView;
    }

    @Override
    protected void setupTitleBar() {
        // Gives the base class's title bar the same back rule as the local one; showBookDetail
        // hides this bar once data arrives.
        mTitleBar.setBtnListener(new TitleBarListener() {
            @Override
            public void btnRightListener(View view) {

            }

            @Override
            public void btnLeftListener(View view) {
                if (fromNotify) {
                    Intent intent = new Intent(BookDetailActivity.this, MainActivity.class);
                    startActivity(intent);
                    setExitAnimationEnabled(true);
                    finish();
                } else {
                    goBack();
                }
            }
        });
    }

    @OnClick(R.id.blur_exit_btn)
    public void exit() {
        // Same back rule as the title bar and the back key: from a notification or link, start
        // MainActivity and finish; otherwise go back.
        if (fromNotify) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            setExitAnimationEnabled(true);
            finish();
        } else {
            goBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shelf state whenever the screen returns, because the book may have been
        // added to the shelf elsewhere; before the first load currentBook is null and this does
        // nothing.
        paused = false;
        updateShelfState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored, and only these two request codes are handed to the
        // Umeng share API.
        if (data == null) {
            return;
        }
        if (requestCode == 10103 || requestCode == 10104) {
            UMShareAPI.get(BookDetailActivity.this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean allowBackPress() {
        // Returns false when fromNotify is set, and true otherwise.
        if (fromNotify) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        switch (keyCode) {
            // Back is always consumed here: a notification or link launch goes to MainActivity,
            // any other launch calls goBack.
            case KeyEvent.KEYCODE_BACK: {
                if (fromNotify) {
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                    setExitAnimationEnabled(true);
                    finish();
                    return true;
                } else {
                    goBack();
                    return true;
                }
            }
            default:
                bool = super.onKeyDown(keyCode, event);
                break;
        }
        return bool;
    }

    /**
     * 回调接口
     */
    @Override
    public void onScrollChanged() {
        // Switches the page between the blurred look (header on screen) and the plain title bar
        // (header scrolled away); the share or download icon picks the matching blur or plain
        // drawable.
        if (blurReady) {
            Rect scrollBounds = new Rect();
            //判断模糊和标题是否在屏显范围内
            nested_scroll_view.getHitRect(scrollBounds);
            // getLocalVisibleRect is true while any part of the header is still inside the scroll
            // view, so the plain bar appears only once the header has fully scrolled out.
            if (header_info.getLocalVisibleRect(scrollBounds)) {
                // 标题隐藏，模糊显示
                title_bar.setAlpha(0.0f);
                blur_exit_btn.setVisibility(View.VISIBLE);
                //漫画就下载按钮显示为下载样式,否则为分享样式
                if ("4".equals(bookType)){
                    mIBShareOrComicDownload.setVisibility(View.VISIBLE);
                    mIBShareOrComicDownload.setBackgroundResource(R.drawable.selector_bookstore_download_blur);

                } else {
                    mIBShareOrComicDownload.setVisibility(View.VISIBLE);
                    mIBShareOrComicDownload.setBackgroundResource(R.drawable.selector_bookstore_share_blur);
                }
                blur_view.setVisibility(View.VISIBLE);
                blur_mask.setVisibility(View.VISIBLE);
            } else {
                // 标题显示，模糊隐藏
                title_bar.setAlpha(1.0f);
                blur_exit_btn.setVisibility(View.GONE);
                if ("4".equals(bookType)){
                    mIBShareOrComicDownload.setVisibility(View.VISIBLE);
                    mIBShareOrComicDownload.setBackgroundResource(R.drawable.selector_bookstore_download);
                } else {
                    mIBShareOrComicDownload.setVisibility(View.VISIBLE);
                    mIBShareOrComicDownload.setBackgroundResource(R.drawable.selector_bookstore_share);
                }
                blur_view.setVisibility(View.GONE);
                blur_mask.setVisibility(View.GONE);
            }

        }
    }
    @Override
    public void onProcessCompleted() {
        // The postprocessor may call back off the main thread, so every view change is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                title_bar.setAlpha(0.0f);
                blur_exit_btn.setVisibility(View.VISIBLE);
                blur_view.getHierarchy().setOverlayImage(getResources().getDrawable(R.drawable.detail_blur_mask));
                blur_mask.setVisibility(View.VISIBLE);
                book_title.setTextColor(getResources().getColor(R.color.white));
                book_title.setAlpha(0.9f);
                book_title.setShadowLayer(14, 0, 0, getResources().getColor(R.color.color_3a3a3a));
                // The Handler is built inside the UI-thread runnable, so the hide also runs on the
                // main thread, 600 ms later, after the blurred image has had time to show.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        blur_bg.setVisibility(View.GONE);
                    }
                }, 600);
                // Only from here on does onScrollChanged react to scrolling.
                blurReady = true;
            }
        });
    }

    private void parseIntentData() {
        Intent intent = getIntent();
        // A URI means a link or notification launch: type and id come from its query parameters
        // and fromNotify is forced true.
        Uri uri = intent.getData();
        Log.d(TAG, "initData: " + uri);
        if (uri != null) {
            fromNotify = true;
            bookType = uri.getQueryParameter("type");
            bookId = uri.getQueryParameter("id");
        } else {
            // Without a URI, the id, type and notify flag come from extras; notify_open defaults
            // to false.
            bookId = intent.getStringExtra("detail_book_url_id");
            fromNotify = intent.getBooleanExtra("notify_open", false);
            bookType = intent.getStringExtra("book_type");
        }
    }

    private void showBookDetail(BookDetailEntity detailEntity) {
        // The base title bar is hidden, and the page starts in the plain, unblurred state until
        // the blur finishes.
        mTitleBar.setVisibility(View.GONE);
        title_bar.setAlpha(1.0f);
        blur_exit_btn.setVisibility(View.GONE);
        /**
         * 展示数据，填充layout
         */
        BookDetailEntity.Book book = detailEntity.getBook();
        BookDetailEntity.Review review = detailEntity.getReview();
        ArrayList<BookDetailEntity.Boards> boards = detailEntity.getBoards();
        // Read once here for the VIP entry text; the free-read block near the end asks
        // StatisticsUtil again.
        boolean isVipUser = StatisticsUtil.isVipUser();//是否vip用户
        //书的封面
        book_cover.setImageURI(book.getImage_link());
        //书名
        book_title.setText(book.getTitle());
        //书的评分
        showBookScore(book.getScore());
        //书的状态
        if ("1".equals(book.getOver())) {
            //完结
            book_status.setText("完结");
        } else if ("0".equals(book.getOver())) {
            //连载中
            book_status.setText("连载中");
        } else {
            // Any value other than "1" or "0", null included, hides the status label.
            book_status.setVisibility(View.GONE);
        }
        //作者
        if (!TextUtils.isEmpty(book.getAuthor())) {
            book_author.setText("作者 ：" + book.getAuthor());
        } else {
            book_author.setText("作者 ：" + getResources().getString(R.string.search_no_author));
        }
        //分类
        book_classify.setText("分类 ："+  book.getCategory());
        //字数或价格
        book_word_or_price.setVisibility(View.VISIBLE);
        // For type "0" the word count is shown as a plain count under 10000 and in units of ten
        // thousand above. A value that is not a number leaves empty text, not a hidden view.
        if ("0".equals(bookType)) {
            if (book.getWord() == null) {
                book_word_or_price.setVisibility(View.GONE);
            } else {
                try {
                    long l = Long.parseLong(book.getWord());
                    if (l < 10000) {
                        book_word_or_price.setText("字数 ：" + l + "字");
                    } else {
                        // Integer division truncates: 123456 words becomes 12 in units of ten
                        // thousand.
                        long kWords = l / 10000;
                        book_word_or_price.setText("字数 ：" + kWords + "万字");
                    }
                } catch (NumberFormatException exc) {
                    book_word_or_price.setText("");
                }

            }
        } else if ("2".equals(bookType) || "3".equals(bookType)) {
            // Types "2" and "3", and any unknown type, show the price with the currency amount in
            // orange through HTML; comics show neither words nor price.
            book_word_or_price.setText(Html.fromHtml("价格 ：<font color='#ff8000'>" + book.getCurrency() + "</font>" + getString(R.string.my_yuedubi)));

        } else if ("4".equals(bookType)) {
            book_word_or_price.setVisibility(View.GONE);
        } else {
            book_word_or_price.setText(Html.fromHtml("价格 ：<font color='#ff8000'>" + book.getCurrency() + "</font>" + getString(R.string.my_yuedubi)));
        }

        //阅读次数
        if (TextUtils.isEmpty(book.getRead_once()) && TextUtils.isEmpty(book.getRead_now())) {
            // The row is hidden only when both counters are empty; if one is present, the other
            // view simply gets empty text.
            read_num_layout.setVisibility(View.GONE);
        } else {
            has_read_num.setText(book.getRead_once());
            read_same_time_num.setText(book.getRead_now());
        }

        if (!TextUtils.isEmpty(book.getComment())) {
            // Line breaks and full-width spaces are stripped before trimming, so the three-line
            // collapse counts only the wrapped text.
            book_desc.setText(book.getComment()
                            .replace("\n", "")
                            .replace("\u3000", "")
                            .trim()
            );
        // Hides the expand row when the text fits in three lines. The listener stays registered,
        // so the check runs before every draw, but it never shows the row again.
        book_desc.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (book_desc.getLineCount() <= 3) {
                        book_desc_expand_layout.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
        } else {
            book_desc_layout.setVisibility(View.GONE);
        }
        //更新至xxxxx 只有漫画部分显示
        if ("4".equals(bookType)) {
            String latest_chapter_title = book.getLatest_chapter_title();
            if (!TextUtils.isEmpty(latest_chapter_title)) {
                mLatestChapter.setVisibility(View.VISIBLE);
                mLatestChapter.setText(Html.fromHtml("更新至 ：<font color='#ff8000'>" + latest_chapter_title + "</font>"));
            } else {
                mLatestChapter.setVisibility(View.GONE);
            }
        }
        //目录
        Integer chapters = book.getChapters();
        // A null chapter count hides the chapter-list entry; comics use a different unit word than
        // text books.
        if (chapters != null) {  //有目录
            chapterlist_entry.setVisibility(View.VISIBLE);
            if ("4".equals(bookType)) {
                chapterlist_total.setText("共" + chapters + "话");
            } else {
                chapterlist_total.setText("共" + chapters + "章");
            }
        } else {
            chapterlist_entry.setVisibility(View.GONE);
        }
        //更新时间
        if ("0".equals(book.getOver()) && book.getUpdate_time() != 0) {  //书未完结 且 有更新时间戳
            // The update time is a Unix timestamp in seconds, so it is multiplied by 1000 for
            // Date; it is shown only for unfinished books with a nonzero time.
            String updateDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(book.getUpdate_time() * 1000));
            chapterlist_update_time.setVisibility(View.VISIBLE);
            chapterlist_update_time.setText("更新于" + updateDate);
        } else { //否则隐藏
            chapterlist_update_time.setVisibility(View.GONE);
        }
        //是否vip书库图标,漫画不显示
        if (!"4".equals(bookType)) {
            // Comics never show the VIP badge or entry. Otherwise the badge follows is_vip_book,
            // and the entry is hidden when vip is "0" or the book is beat-board.
            if (book.is_vip_book()) {
                book_vip.setVisibility(View.VISIBLE);
                if ("0".equals(book.getVip()) || (book.is_beat_board())) {
                    openvip_entry.setVisibility(View.GONE);
                } else {
                    openvip_entry.setVisibility(View.VISIBLE);
                    // For VIP users the entry shows a message and is not clickable; for others it
                    // is clickable and openVIP leads to the VIP page.
                    if (isVipUser) {
                        open_vip_text.setText("已开通会员服务，可免费阅读此书");
                        openvip_entry.setClickable(false);
                    } else {
                        open_vip_text.setText("开通会员服务，免费阅读本书");
                        openvip_entry.setClickable(true);
                    }
                }
            } else {
                book_vip.setVisibility(View.GONE);
                if ("0".equals(book.getVip()) || (book.is_beat_board())) {
                    openvip_entry.setVisibility(View.GONE);
                } else {
                    openvip_entry.setVisibility(View.VISIBLE);
                    if (isVipUser) {
                        open_vip_text.setText("已开通会员服务，享受8折优惠");
                        openvip_entry.setClickable(false);
                    } else {
                        open_vip_text.setText("开通会员服务，享受8折优惠");
                        openvip_entry.setClickable(true);
                    }
                }
            }
        } else {
            book_vip.setVisibility(View.GONE);
            openvip_entry.setVisibility(View.GONE);
        }

        /**
         * 模糊图片
         */
        blur_view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The blur is decoded at a quarter of the screen width and header height; a 1080 px wide
        // screen gives a 270 px wide blur source.
        int width = DisplayUtils.getScreenWidth(this);
        int height = DisplayUtils.getPixelSize(this, 228);
        BlurPostprocessor blurPostprocessor = new BlurPostprocessor(this, 4, 4);
        // Completion lands in onProcessCompleted; without a cover link no blur is loaded and
        // blurReady stays false.
        blurPostprocessor.setOnProcessCompleterdListener(this);
        if (book.getImage_link() != null) {
            FrescoUtils.loadUrl(book.getImage_link(), blur_view, blurPostprocessor, width / 4, height / 4, null);
        }
        // The mask stays hidden until the blur completes.
        blur_mask.setVisibility(View.GONE);
        /**
         * 书评，已有书评展示书评面板，否则显示无书评布局
         */
        if (review != null) {
            // No review object, an empty list, or a first comment with empty content all show the
            // no-comment layout and the edit-comment prompt.
            List<BookCommentEntity.CommentToBook> reviewList = review.getList();
            if (reviewList == null || reviewList.size() == 0) {
                no_comment_layout.setVisibility(View.VISIBLE);
                has_comment_layout.setVisibility(View.GONE);
                more_comment.setText(getResources().getString(R.string.book_comment_edit_comment));
            } else if (reviewList.get(0) != null && TextUtils.isEmpty(reviewList.get(0).getCommentContent())){
                no_comment_layout.setVisibility(View.VISIBLE);
                has_comment_layout.setVisibility(View.GONE);
                more_comment.setText(getResources().getString(R.string.book_comment_edit_comment));
            }else {
                has_comment_layout.setVisibility(View.VISIBLE);
                no_comment_layout.setVisibility(View.GONE);
                adapter.setComments(reviewList);
                more_comment.setText("去书评区逛逛");
            }
        } else {
            no_comment_layout.setVisibility(View.VISIBLE);
            has_comment_layout.setVisibility(View.GONE);
            more_comment.setText(getResources().getString(R.string.book_comment_edit_comment));
        }

        /**
         * 推荐看这里左右部分
         */
        showRecommendBoards(boards);

        /**
         * 显示书籍的版权以及开通VIP的入口等
         */
        String copyright = String.format(getResources().getString(R.string.book_copyright), book.getSource());
        book_copyright.setText(copyright);
        // Runs for every type after the badge logic above, so a free or beat-board book, or a VIP
        // book for a VIP user, re-shows the badge with the free icon and changes the read button's
        // text.
        if ("0".equals(book.getVip()) || (book.is_beat_board())) {
            free_read.setText("免费阅读");
            book_vip.setVisibility(View.VISIBLE);
            book_vip.setBackgroundResource(R.drawable.ic_book_free);
        } else {
            if (book.is_vip_book()) {
                //vip用户，vip书
                if (StatisticsUtil.isVipUser()) {
                    free_read.setText("免费阅读");
                    book_vip.setVisibility(View.VISIBLE);
                    book_vip.setBackgroundResource(R.drawable.ic_book_free);
                }
            }

        }
        // Resets the scroll after all views are filled, since their sizes changed.
        nested_scroll_view.scrollTo(0, 0);
    }

    private void showRecommendBoards(ArrayList<BookDetailEntity.Boards> boards) {
        // Shows at most two boards: the first fills the _1 views, the second the part2 views.
        // Extra boards are ignored.
        if (boards == null || boards.size() == 0) {
            recommend_layout_1.setVisibility(View.GONE);
            recommend_layout_part2.setVisibility(View.GONE);
        } else {
            int size = boards.size();
            if (size == 0) {
                recommend_layout_1.setVisibility(View.GONE);
                recommend_layout_part2.setVisibility(View.GONE);
            } else if (size == 1) {
                recommend_layout_1.setVisibility(View.VISIBLE);
                recommend_layout_part2.setVisibility(View.GONE);
            } else if (size == 2) {
                recommend_layout_1.setVisibility(View.VISIBLE);
                recommend_layout_part2.setVisibility(View.VISIBLE);
            }
            //最多只显示两个编辑 布局
            for (int i = 0; i < 2 && i <= size - 1; i++) {
                // The view arrays below are chosen per board, so the fill code after them works on
                // either set of slots.
                BookDetailEntity.Boards board = boards.get(i);
                String title = board.getTitle();//标题
                BookDetailEntity.More more = board.getMore(); //换一换 或者查看更多的文字和链接
                ArrayList<BookDetailEntity.BoardsBook> books = board.getList(); //推荐
                TextView title_more_link;
                LinearLayout[] bookLayouts = new LinearLayout[4];
                Base2345ImageView[] bookCovers = new Base2345ImageView[4];
                TextView[] bookTitles = new TextView[4];
                if (i ==0) {
                    title_more_link = more_link_1;
                    recommend_title_1.setText(title);
                    for (int k=0; k<4; k++) {
                        bookLayouts[k] = bookLayout[k];
                        bookCovers[k] = bookCover[k];
                        bookTitles[k] = bookTitle[k];
                    }
                } else {
                    title_more_link = more_link_part2;
                    recommend_title_part2.setText(title);
                    for (int k=0; k<4; k++) {
                        bookLayouts[k] = bookLayoutPart2[k];
                        bookCovers[k] = bookCoverPart2[k];
                        bookTitles[k] = bookTitlePart2[k];
                    }
                }
                //查看更多或换一换
                if (more != null && !TextUtils.isEmpty(more.getTitle()) && !TextUtils.isEmpty(more.getLink())) {
                    // A "more" entry with both a title and a link wins and its link goes in the
                    // view's tag; otherwise a board of more than four books gets the shuffle
                    // entry; otherwise the text is cleared.
                    title_more_link.setText(more.getTitle());
                    title_more_link.setTag(more.getLink());
                } else if (books != null && books.size() > 4) {
                    //换一换时根据配置的个数进行更换，上面布局只显示4个，即只能换4个
                    title_more_link.setText("换一换");
                    if (i == 0) {
                        // Only shuffle boards store their list; onRecommendMoreClick reads it back
                        // by which link was clicked.
                        recommendBooks = books; //保存至全局变量里
                    } else {
                        recommendBooksPart2 = books;
                    }
                    recommendIndex = i;
                } else { //隐藏查看更多或换一换
                    title_more_link.setText("");
                }
                //显示其下方的书，最多显示4本
                if (books == null || books.size() == 0) {
                    // No books hides every slot (GONE); fewer than four hides only the extras
                    // (INVISIBLE), which keeps the row's spacing.
                    for (int k=0; k<4; k++) {
                        bookLayouts[k].setVisibility(View.GONE);
                    }
                } else {
                    int bookSize = books.size();
                    for (int j =0 ;j < 4; j++) {
                        // With two books, slots 0 and 1 are filled and slots 2 and 3 become
                        // invisible; a null entry is hidden the same way.
                        if (j > (bookSize - 1)) { //如果j大于给出的数量，其余布局隐藏掉
                            bookLayouts[j].setVisibility(View.INVISIBLE);
                        } else { //填入
                            BookDetailEntity.BoardsBook book = books.get(j);
                            if (book != null) { //书有值展示
                                bookLayouts[j].setVisibility(View.VISIBLE);
                                bookCovers[j].setImageURI(book.getImage_link());
                                // The book id in the cover's tag is what openOtherBookDetail
                                // opens.
                                bookCovers[j].setTag(book.getId());
                                bookTitles[j].setText(book.getTitle());
                            } else { //书为null隐藏掉
                                bookLayouts[j].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示打分
     *
     * @param score
     */
    private void showBookScore(String score) {
        // A null score leaves the label and stars untouched; otherwise the score must be numeric,
        // as Float.parseFloat throws on anything else.
        if (score != null) {
            book_score.setText(score + "分");
            float fScore = Float.parseFloat(score);
            //十分
            if (fScore == 10) {
                // The score runs on a ten-point scale: each full two points is a full star and a
                // remaining point a half star.
                int i = 0;
                for (; i < bookstars.length; i++) {
                    bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select);
                }
            } else if (fScore >= 9) { //4星半
                // For example, 9.2 gives four full stars and a half; 8.5 only reaches the 8 band,
                // so four full stars and one empty.
                for (int i = 0; i < bookstars.length; i++) {
                    //前4个实心星
                    if (i == 4) {
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select_half);
                    } else {
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select);
                    }
                }
            } else if (fScore >= 8) { //4星
                for (int i = 0; i < bookstars.length; i++) {
                    //前4个实心星，余下空心
                    if (i == 4) {
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star);
                    } else {
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select);
                    }
                }
            } else if (fScore >= 7) { //3星半
                for (int i = 0; i < bookstars.length; i++) {
                    if (i > 3) { //空星
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star);
                    } else if (i == 3) { //半实星
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select_half);
                    } else { //实星
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select);
                    }
                }
            } else if (fScore >= 6) { //3星
                for (int i = 0; i < bookstars.length; i++) {
                    //前3个实心星，余下空心
                    if (i >= 3) {
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star);
                    } else {
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select);
                    }
                }
            } else if (fScore >= 5) { //2星半
                for (int i = 0; i < bookstars.length; i++) {
                    if (i > 2) { //空心
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star);
                    } else if (i == 2) { //半实星
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select_half);
                    } else { //2个实星
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select);
                    }
                }
            } else if (fScore >= 4) { //2星
                for (int i = 0; i < bookstars.length; i++) {
                    //前两个实心星，余下空心
                    if (i >= 2) {
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star);
                    } else {
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select);
                    }
                }
            } else if (fScore >= 3) { //1星半
                for (int i = 0; i < bookstars.length; i++) {
                    if (i > 1) { //空星
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star);
                    } else if (i == 1) { //半实星
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select_half);
                    } else { //1实星
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select);
                    }
                }
            } else if (fScore >= 2) { //1星
                for (int i = 0; i < bookstars.length; i++) {
                    //前1个实心星，余下空心
                    if (i >= 1) {
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star);
                    } else {
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select);
                    }
                }
            } else if (fScore >= 1) { //半星
                for (int i = 0; i < bookstars.length; i++) {
                    if (i == 0) { //半实星
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star_select_half);
                    } else { //空星
                        bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star);
                    }
                }
            } else { //0分或其它
                // Anything below 1, negatives included, gives five empty stars.
                for (int i = 0; i < bookstars.length; i++) {
                    bookstars[i].setBackgroundResource(R.drawable.ic_book_details_star);
                }
            }
        }
    }

    /**
     * 更新书的书架信息，已在书架则显示已下载
     */
    private void updateShelfState() {
        // Needs a loaded book plus a non-empty id and type, and can only move the button to the
        // downloaded state, never back.
        if (currentBook != null && !TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(bookType)) {
            int book_id = currentBook.getId();
            if (BookInfoMod.getInstance().isExsitInShelf(book_id, bookType)) {
                updateDownloadButton(2);
            }
        }
    }

    /**
     * 更新下载按钮的状态
     *
     * @param state 0-下载 1-下载中 2-已下载
     */
    private void updateDownloadButton(final int state) {
        // Callers include download callbacks, so the update is posted to the UI thread. States: 0
        // ready, 1 downloading, 2 done; comics use add-to-shelf wording instead of download
        // wording.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 0) { //可下载
                    download_to_shelf.setClickable(true);
                    if("4".equals(bookType)){
                        download_to_shelf.setText("加入到书架");
                    }else {
                        download_to_shelf.setText("下载到书架");
                    }

                } else if (state == 1) { //下载中
                    download_to_shelf.setClickable(false);
                    download_to_shelf.setText("正在下载中...");
                } else if (state == 2) { //已下载
                    download_to_shelf.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
                    download_to_shelf.setTextColor(getResources().getColor(R.color.color_999999));
                    download_to_shelf.setClickable(false);
                    if("4".equals(bookType)){
                        download_to_shelf.setText("已加入到书架");
                    }else {
                        download_to_shelf.setText("已下载到书架");

                    }
                    // Recorded on each call with state 2, including every onResume for a book
                    // already on the shelf.
                    StatisticsUtil.onShelfAdded();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Any null reply, bad status, missing data or missing book shows the error state; only a
        // complete reply reaches the screen.
        ApiClient.getBookDetail(bookType, bookId, new HttpCallback() {
            @Override
            public void onSuccess(Object jsonResponseEntity) {
                handleResponse((BookDetailResponse) jsonResponseEntity);
            }

            public void handleResponse(BookDetailResponse jsonResponseEntity) {
                if (jsonResponseEntity == null) {
                    setLoadStatus(StatusView.Status.ERROR);
                } else {

                    // The status sense differs by type: for "2" and "3" a nonzero status is an
                    // error, for all other types a zero status is. The server message, if any, is
                    // shown as a toast.
                    if (bookType.equals("2") || bookType.equals("3")) {
                        if (jsonResponseEntity.getStatus() != 0 ){
                            if (!TextUtils.isEmpty(jsonResponseEntity.getMessage())) {
                                ToastUtil.show(jsonResponseEntity.getMessage());
                            }
                            setLoadStatus(StatusView.Status.ERROR);
                            return;
                        }
                    } else {
                        if (jsonResponseEntity.getStatus() == 0) {
                            if (!TextUtils.isEmpty(jsonResponseEntity.getMessage())) {
                                ToastUtil.show(jsonResponseEntity.getMessage());
                            }
                            setLoadStatus(StatusView.Status.ERROR);
                            return;
                        }
                    }
                    BookDetailEntity dataEntity = jsonResponseEntity.getData();
                    if (dataEntity == null) {
                        setLoadStatus(StatusView.Status.ERROR);
                    } else {
                        if (dataEntity.getBook() == null) {
                            setLoadStatus(StatusView.Status.ERROR);
                        } else {
                            setLoadStatus(StatusView.Status.SUCCEED);
                            bookDetail = dataEntity;
                            // Order matters: saveBookInfo builds currentBook and may correct
                            // bookType, updateShelfState needs currentBook, and showBookDetail
                            // then branches on the corrected type.
                            saveBookInfo(bookDetail.getBook());
                            updateShelfState();
                            showBookDetail(dataEntity);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                setLoadStatus(StatusView.Status.ERROR);
            }
        });
        // Sent alongside the detail request, whatever that request's outcome.
        ApiClient.reportBookDetail(bookType, bookId, null);
    }

    @Override
    protected String getTitleText() {
        return "作品详情";
    }

    @OnClick(R.id.blur_share)
    public void goShareBook() {
        // Comics open the comic download screen; every other type opens the share panel.
        if ("4".equals(bookType)){
            shareComic();
        } else {
            shareBook();
        }
    }

    @OnClick(R.id.book_desc_layout)
    public void expandDesc(View view) {
        // Toggles between three lines with the fade mask and a fifty-line cap with the mask and
        // margin hidden.
        if (descExpanded) {
            book_desc.setMaxLines(3);
            book_desc_expand_icon.setImageResource(R.drawable.ic_book_details_more);
            book_desc_expand_margin.setVisibility(View.VISIBLE);
            book_desc_expand_mask.setVisibility(View.VISIBLE);
        } else {
            book_desc.setMaxLines(50);
            book_desc_expand_icon.setImageResource(R.drawable.ic_book_details_more_up);
            book_desc_expand_margin.setVisibility(View.GONE);
            book_desc_expand_mask.setVisibility(View.GONE);
        }
        descExpanded = descExpanded ? false : true;
    }

    @OnClick(R.id.chapterlist_entry)
    public void openChapterList(View view) {
        // Taps within 500 ms of the previous one are dropped, as in the other click handlers.
        if (StatisticsUtil.isFastClick(500)) {
            return;
        }
        String url = "";
        // The chapter page URL depends on the type; it uses currentBook's id, so the entry works
        // only after a successful load.
        if ("0".equals(bookType)) {
            url = UrlBuilder.getUrl("detail", "chapter") + "&id=" + currentBook.getId();
        } else if ("2".equals(bookType) || "3".equals(bookType)) {
            url = UrlBuilder.getVersionedUrl("v2", "publish", "chapter") + "&id=" + currentBook.getId();
        } else if ("4".equals(bookType)) {
            url = UrlBuilder.getUrl("comic", "chapter") + "&id=" + currentBook.getId();
        } else {
            url = UrlBuilder.getUrl("detail", "chapter") + "&id=" + currentBook.getId();
        }
        Log.d(TAG, "openChapterList: url=" + url);
        StatisticsUtil.onEvent(this, "bookdetail_contents");
        Intent intent = new Intent(this, BrowserFrgtActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 打开vip特权页面
     */
    @OnClick(R.id.openvip_entry)
    public void openVIP(View view) {
        if (StatisticsUtil.isFastClick(500)) {
            return;
        }
        // The entry is not clickable for VIP users, and this check also ignores taps from them.
        if (!StatisticsUtil.isVipUser()) {
            startActivity(new Intent(this, VIPPrivilegesActivity.class));
        }
    }

    /**
     * 给书评打分
     *
     * @param view
     */
    @OnClick(R.id.has_comment_layout)
    public void goBookCommentRating(View view) {
        if (StatisticsUtil.isFastClick(500)) {
            return;
        }
        StatisticsUtil.onEvent(this, "bookarea_comment");
        // A user who is not logged in, or whose login type is 1, is sent to the login screen
        // instead of the rating page.
        if(!StatisticsUtil.isLoggedIn() || (StatisticsUtil.isLoggedIn() && StatisticsUtil.getLoginType() == 1 )){//未登录或登录类型为1时跳转登录
            ToastUtil.show(getResources().getString(R.string.sliding_no_login1));
            startActivity(new Intent(this, LoginActivity.class));
        }else{
        Intent intent = new Intent(this, BookCommentRatingActivity.class);
        intent.putExtra("detail_book_url_id", this.bookId);
        // Type "3" is sent as "2" and unknown types as "0"; the comment and reply screens map
        // types the same way.
        if ("0".equals(bookType)) {
            intent.putExtra("type", "0");
        } else if ("2".equals(bookType) || "3".equals(bookType)) {
            intent.putExtra("type", "2");
        } else if ("4".equals(bookType)) {
            intent.putExtra("type", "4");
        } else {
            intent.putExtra("type", "0");
        }
        startActivity(intent);
        }
    }

    /**
     * 去书评看看
     *
     * @param view
     */
    @OnClick({R.id.no_comment_layout, R.id.more_comment})
    public void goBookComment(View view) {
        if (StatisticsUtil.isFastClick(500)) {
            return;
        }
        StatisticsUtil.onEvent(this, "bookarea_forum");
        Intent intent = new Intent(this, BookCommentActivity.class);
        intent.putExtra("detail_book_url_id", this.bookId);
        if ("0".equals(bookType)) {
            intent.putExtra("type", "0");
        } else if ("2".equals(bookType) || "3".equals(bookType)) {
            intent.putExtra("type", "2");
        } else if ("4".equals(bookType)) {
            intent.putExtra("type", "4");
        } else {
            intent.putExtra("type", "0");
        }
        startActivity(intent);
    }

    @Override
    public void onCommentAction(boolean isReplyClick, BookCommentAdapter.CommentViewHolder holder, View view, BookCommentEntity.CommentToBook commentToBook, int pos) {
        //回复处理
        if(StatisticsUtil.isFastClick(500)){
            return;
        }
        // Replies are opened only after a load and only for a comment with an id.
        if(bookDetail == null || bookDetail.getBook() == null ) {
            return;
        }
        if(TextUtils.isEmpty(bookId)){
            return;
        }
        if(commentToBook == null || TextUtils.isEmpty(commentToBook.getId())) {
            return;
        }
        openCommentToUser(commentToBook);

    }


    private void openCommentToUser(BookCommentEntity.CommentToBook beanToBook) {
        Intent intent = new Intent(BookDetailActivity.this, BookCommentToUserActivity.class);
        intent.putExtra("comment_id", beanToBook.getId());
        if ("0".equals(bookType)) {
            intent.putExtra("type", "0");
        } else if ("2".equals(bookType) || "3".equals(bookType)) {
            intent.putExtra("type", "2");
        } else if ("4".equals(bookType)) {
            intent.putExtra("type", "4");
        } else {
            intent.putExtra("type", "0");
        }
        // The reply screen gets the comment id plus the book id as type_id.
        intent.putExtra("type_id", bookId);
        startActivity(intent);
    }


    @OnClick({R.id.more_link_1,R.id.more_link_part2})
    public void onRecommendMoreClick(View view) {
        if(StatisticsUtil.isFastClick(500)){
            return;
        }
        // The shuffle statistic is counted by matching the link's current text, so a link board
        // never counts it.
        if(R.id.more_link_1 == view.getId()){
            if("换一换".equals(more_link_1.getText().toString())){
                StatisticsUtil.onEvent(this, "bookarea_changeguessyoulike");
            }
        }else if(R.id.more_link_part2 == view.getId()){
            if("换一换".equals(more_link_part2.getText().toString())){
                StatisticsUtil.onEvent(this, "bookarea_changeguessyoulike");
            }
        }
        // A tag holds a link only for boards with a "more" entry; otherwise the tag is empty and
        // the click shuffles.
        String link = (String)view.getTag();
        if(!TextUtils.isEmpty(link)) {
            StatisticsUtil.openLink(this, link);
        } else { //没有链接的说明是换一换
            if(recommendIndex != -1) {
                // A board's books are only stored when it has more than four books, so a
                // shuffle always has at least five to rotate through.
                boolean part2 = R.id.more_link_part2 == view.getId();
                ArrayList<BookDetailEntity.BoardsBook> books = part2 ? recommendBooksPart2 : recommendBooks;
                // The list is picked by which link was clicked, not by recommendIndex, which only
                // marks that some board can shuffle.
                if(books == null || books.size() < 4) { //books为空或size<4时不用换
                    return;
                }
                int booksLength = books.size();
                int offset = part2 ? recommendOffsetPart2 : recommendOffset;
                for (int i = 0; i < 4; i++) {
                    // Shows the next four, wrapping around. With six books and offset 0 this picks
                    // 4, 5, 0, 1 and stores offset 4; the next click picks 2, 3, 4, 5 and stores
                    // offset 2.
                    int newIndex = (offset + 4 + i) % booksLength;
                    if (!part2) {
                        bookCover[i].setImageURI(books.get(newIndex).getImage_link());
                        bookTitle[i].setText(books.get(newIndex).getTitle());
                        bookCover[i].setTag(books.get(newIndex).getId());
                    } else {
                        bookCoverPart2[i].setImageURI(books.get(newIndex).getImage_link());
                        bookTitlePart2[i].setText(books.get(newIndex).getTitle());
                        bookCoverPart2[i].setTag(books.get(newIndex).getId());
                    }
                }
                if (part2) {
                    recommendOffsetPart2 = (offset + 4) % booksLength;
                } else {
                    recommendOffset = (offset + 4) % booksLength;
                }
            }
        }
    }

    @OnClick({R.id.book1_cover, R.id.book2_cover, R.id.book3_cover, R.id.book4_cover,
            R.id.book1_cover_part2, R.id.book2_cover_part2, R.id.book3_cover_part2, R.id.book4_cover_part2})
    public void openOtherBookDetail(View view) {
        if(StatisticsUtil.isFastClick(500)){
            return;
        }
        int id = view.getId();
        // The two rows send different statistics events; the book opened comes from the tag either
        // way.
        if(R.id.book1_cover == id || R.id.book2_cover == id || R.id.book3_cover == id || R.id.book4_cover == id){
            StatisticsUtil.onEvent(this, "bookarea_sameauthor");
        }else if(R.id.book1_cover_part2 == id || R.id.book2_cover_part2 == id || R.id.book3_cover_part2 == id || R.id.book4_cover_part2 == id){
            StatisticsUtil.onEvent(this, "bookarea_guessyoulike");
        }
        // Shadows the field; the id is the one put in the tag by showRecommendBoards or a shuffle.
        String bookId = (String)view.getTag();
        // This screen is finished and a new detail screen opened for the tapped book, with this
        // book's type passed on.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        finish();
        StatisticsUtil.openBookDetail(this, bookId, bookType);
    }

    @OnClick(R.id.free_read)
    public void freeRead(View view) {
        if (StatisticsUtil.isFastClick(500)) {
            return;
        }
        // Reading needs both a network connection and available storage; either failure only shows
        // a toast.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(getResources().getString(R.string.online_error_fail));
            return;
        }

        if (!StorageUtil.isSdCardAvailable()) {
            ToastUtil.show(getResources().getString(R.string.isSD));
            return;
        }
        //开始阅读
        StatisticsUtil.onEvent(this, getResources().getString(R.string.details_free_trial));
        startFreeRead();
    }

    @OnClick(R.id.download_to_shelf)
    public void downloadToShelf(View view) {
        if(StatisticsUtil.isFastClick(500)){
            return;
        }
        StatisticsUtil.onEvent(this, getResources().getString(R.string.details_download_to_bookshelf));
        downloadToShelf2();
    }
    /**
     * 保存当前浏览页的书籍信息
     */
    private void saveBookInfo(BookDetailEntity.Book book) {
        // Copies the server book into the BaseBook used by the reader and shelf; a null book
        // leaves currentBook as it was.
        if (book != null) {
            currentBook = new BaseBook();
            currentBook.setId(book.getId());
            currentBook.setAuthor(book.getAuthor());
            currentBook.setTitle(book.getTitle());
            currentBook.setImage_link(book.getImage_link());
            currentBook.setOver(book.getOver());
            currentBook.setLatest_chapter(book.getLatest_chapter_title());
            // For book types "2" and "3" the server's content type decides: epub becomes "3", txt
            // becomes "2", anything else keeps the given type.
            if ("2".equals(bookType) || "3".equals(bookType)) { //图书用远程返回的类型
                if ("epub".equals(book.getContent_type())) {
                    bookType = "3";
                } else if ("txt".equals(book.getContent_type())) {
                    bookType = "2";
                }
            }
            currentBook.setBookType(bookType);
            try {
                // The URL id is the numeric form of the intent id; a non-numeric id is logged and
                // left unset.
                currentBook.setUrl_id(Integer.parseInt(bookId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            //开始阅读的章节
            if ("0".equals(bookType)) {
                // The start chapter is set to the first chapter only when the book is not on the
                // shelf; for type "0" a non-numeric id shows the error state instead.
                if (!TextUtils.isEmpty(bookId)) {
                    try {
                        int isExistInShelf =
                                BookInfoMod.getInstance().isExistsInShelf(Integer.parseInt(bookId));
                        if (isExistInShelf != 1) { //不存在本地
                            currentBook.setChapterID(book.getFirst_chapter_id());
                        }
                    } catch (NumberFormatException exc) {
                        //bookId不是数字时进入此处
                        setLoadStatus(StatusView.Status.ERROR);
                    }
                }
            } else if ("2".equals(bookType) || "3".equals(bookType)) {
                boolean hasExist = BookInfoMod.getInstance().isTushuExistsInShelf(currentBook.getId());
                if (!hasExist) { //本地不存在
                    currentBook.setChapterID(book.getFirst_chapter_id());
                }
            }
        }
    }

    private void startFreeRead() {
        //漫画直接跳转阅读
        if ("4".equals(bookType)){
            openComicBook();
        } else {
            // Non-comic reading needs bookDetail from a successful load; currentBook is rebuilt if
            // it is missing.
            BookDetailEntity.Book book = bookDetail.getBook();
            if (book != null) {
                if (currentBook == null) {
                    saveBookInfo(book);
                }
                // Always starts from the first chapter and stamps add and open times; the open
                // methods below may still replace this object with the shelf's copy.
                currentBook.setChapterID(book.getFirst_chapter_id());
                currentBook.setChapterName(book.getFirst_chapter_title());
                long time = System.currentTimeMillis();
                currentBook.setAddTime("" + time);
                currentBook.setOpenTime("" + time);
                if ("0".equals(bookType)) {
                    openNormalBook();
                } else if ("2".equals(bookType)) {
                    openTushuTxtBook();
                } else if ("3".equals(bookType)) {
                    openTushuEpubBook();
                }
            }
        }
    }

    private void openNormalBook() {
        // When caching is on and the shelf has a record of this book with a positive id, that
        // record is opened instead of the fresh copy, so the shelf's chapter is used.
        if (useCache) {
            BaseBook baseBook = BookInfoMod.getInstance().getBookInfo(currentBook.getId(), "0");
            if (baseBook != null && baseBook.getId() > 0) {
                currentBook = baseBook;
            }
        }
        openReader(currentBook);
    }

    private void openTushuTxtBook() {
        if (useCache) {
            BaseBook baseBook = BookInfoMod.getInstance().getBookInfo(currentBook.getId(), "2");
            if (baseBook != null && baseBook.getId() > 0) {
                currentBook = baseBook;
            }
        }
        openReader(currentBook);
    }

    private void openTushuEpubBook() {
        if (useCache) {
            BaseBook baseBook = BookInfoMod.getInstance().getBookInfo(currentBook.getId(), "3");
            if (baseBook != null && baseBook.getId() > 0) {
                currentBook = baseBook;
            }
        }
        openReader(currentBook);
    }

    /**
     * A success opens the reader and, for books set to auto-buy the next chapter that are in the
     * database as type "0", starts a book info download. Errors remove the loading view and show a
     * toast; the pay and balance cases also turn caching off.
     */
    private BatchBuyCallback dataCallback = new BatchBuyCallback() {
        @Override
        public void onSuccess(String message, Object info) {
            openReader(currentBook);
            if(currentBook != null && currentBook.getIsAutoBuyNext() != null) {
                if (currentBook.getIsAutoBuyNext().equals("1")) {
                    if (BookInfoMod.getInstance().isBookInDB("" + currentBook.getId(), "0")) {
                        DownloadBooks.getInstance().downLoadBookInfo(currentBook.getId());
                    }
                }
            }
        }

        @Override
        public void onError(int errorCode, String info) {
            UIUtil.removeLoadingView();
            ToastUtil.show("内容获取失败");
        }

        @Override
        public void onNeedPay(String result, String info, int errorCode) {
            UIUtil.removeLoadingView();
            ToastUtil.show("数据异常，请重试");
            useCache = false;
        }

        @Override
        public void onBalance(String info, int bookId, int chapterId, Object obj) {
            UIUtil.removeLoadingView();
            ToastUtil.show("数据异常，请重试");
            useCache = false;
        }
    };

    private void openComicBook() {
        // Comics go straight to the comic reader with the loaded book.
        StatisticsUtil.onEvent(this, "cartoondetails_readfree");
        UIUtil.removeLoadingView();
        StatisticsUtil.openComic(this, currentBook);
    }

    /**
     * 加入书架
     */
    private void downloadToShelf2() {
        // Nothing happens before a load. Comics are saved at once; type "0" downloads the chapter
        // package; types "2" and "3" download the catalog and first chapter.
        if (currentBook != null) {
            if ("4".equals(bookType) ){
                StatisticsUtil.onEvent(this, "cartoondetails_joinbookself");
                addComicToShelf();
            }else if ("0".equals(bookType)) {//普通
                int bookId = currentBook.getId();
                // A shared-preference flag keyed by book id blocks a second download of the same
                // book, even from another detail screen; it is cleared when the download ends or
                // fails.
                boolean isDownLoading = MainApplication.getSharePrefer().getBoolean("is_downloading_to_shelf" + bookId, false);
                if (isDownLoading) {
                    ToastUtil.show("该书正在下载中");
                } else {
                    MainApplication.getSharePrefer().edit().putBoolean("is_downloading_to_shelf" + bookId, true).apply();
                    updateDownloadButton(1);
                    downloadChapterPackage();
                }
            } else if ("2".equals(bookType) || "3".equals(bookType)) { //图书
                updateDownloadButton(1);
                downloadTushuBook();
            }
        }
    }

    private void addComicToShelf() {
        // Sends the shelf broadcast, stores the book as a manual comic entry and marks the button
        // done; it syncs to the cloud shelf only when logged in with cloud sync on.
        StatisticsUtil.sendBroadcast(getApplicationContext(), "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER", 2014004);
        currentBook.setBookType("4");
        BookInfoMod.getInstance().addBookToShelf(currentBook, BookInfoMod.TypeOfAddBook.Manual);
        updateDownloadButton(2);
        if (!StatisticsUtil.isCloudSyncDisabled() && StatisticsUtil.isLoggedIn()) {
            ApiClient.addToCloudShelf(String.valueOf(currentBook.getId()), null);
        }
    }

    private void downloadChapterPackage() {
        final int bookId = currentBook.getId();
        String url = null;
        try {
            // Building the id parameter can throw JSONException; the handler then clears the
            // download flag and resets the button so the user can retry.
            url = UrlBuilder.getVersionedUrl("v2", "book", "getChapterPackage") + "&" + UrlBuilder.buildIdParams(String.valueOf(bookId));
            // Request code 1013 makes the unpack success mark the button as downloaded rather than
            // just showing a toast.
            downloadBook(bookType, url, bookId, 1013);
        } catch (JSONException exc) {
            ToastUtil.show(ErrorCodes.messages.get(200701) + "[200701]");
            MainApplication.getSharePrefer().edit().remove("is_downloading_to_shelf" + bookId).apply();
            updateDownloadButton(0);
        }
    }

    private void downloadTushuBook() {
        updateDownloadButton(1);
        ChapterCatalogManager catalogManager = new ChapterCatalogManager();
        // The catalog is loaded first; only then is the content for currentBook's chapter fetched,
        // which is the first chapter when the book was not already on the shelf.
        catalogManager.loadChapterCatalog(bookType, currentBook.getId(), "", new BookTaskCallback() {
            @Override
            public void onTaskFail(Object o, int var2) {
                onCatalogFailed((List<ChapterCatalogEntity>)o, var2);
            }

            @Override
            public void onTaskSuccess(Object o) {
                onCatalogLoaded((List<ChapterCatalogEntity>)o);
            }

            public void onCatalogLoaded(List<ChapterCatalogEntity> chapterCatalogEntities) {
                TsChapterDownloader.getInstance().downloadChapterContent(currentBook.getId(), currentBook.getChapterID(), false, new BookTaskCallback() {
                    @Override
                    public void onTaskFail(Object o, int var2) {
                        onChapterFailed((BookNode)o, var2);
                    }

                    @Override
                    public void onTaskSuccess(Object o) {
                        onChapterLoaded((BookNode)o);
                    }

                    public void onChapterLoaded(BookNode bookNode) {
                        // For txt books the stored chapter is set to the "COVER" marker before the
                        // book is added to the shelf.
                        if (bookType.equals("2")) {
                            currentBook.setChapterID("COVER");
                        }
                        BookInfoMod.getInstance().addBookToShelf(currentBook, false);
                        BookInfoMod.getInstance().addBookToCloudBookShelf(currentBook);
                        // The event with code 10001 tells other EventBus subscribers the shelf
                        // changed; the toast and button update follow.
                        EventBus.getDefault().post(new StatusCode(10001));
                        ToastUtil.show("下载完成");
                        updateDownloadButton(2);
                    }

                    public void onChapterFailed(BookNode bookNode, int errorCode) {
                        ToastUtil.show("下载失败[" + errorCode + "]");
                        updateDownloadButton(0);
                    }
                });
            }

            public void onCatalogFailed(List<ChapterCatalogEntity> chapterCatalogEntities, int errorCode) {
                ToastUtil.show("下载失败[" + errorCode + "]");
                updateDownloadButton(0);
            }
        });
    }

    /**
     * The parameter shadows the field; whatever book it is given, the reader opens it through the
     * fromBookStore action.
     */
    private void openReader(BaseBook currentBook) {
        UIUtil.removeLoadingView();
        Intent intent = new Intent(this, FBReader.class);
        intent.putExtra("book", currentBook);
        intent.setAction("action.fromBookStore");
        startActivity(intent);
    }

    private void downloadBook(String booktype, final String bookUrl, final int bookId, final int requestCode) {
        ChapterCatalogManager catalogManager = new ChapterCatalogManager();
        // Two steps: load the catalog, then download the package. The download flag is cleared on
        // any message from the downloader and on catalog failure.
        catalogManager.loadChapterCatalog(booktype, bookId, "", new BookTaskCallback() {
            @Override
            public void onTaskFail(Object data, int errorCode) {
                onCatalogFailed((List<ChapterCatalogEntity>)data, errorCode);
            }

            @Override
            public void onTaskSuccess(Object data) {
                onCatalogLoaded((List<ChapterCatalogEntity>)data);
            }

            public void onCatalogLoaded(List<ChapterCatalogEntity> chapterCatalogEntities) {
                DownloadBooks.getInstance().download(bookId, bookUrl, false, "txt", new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        MainApplication.getSharePrefer().edit().remove("is_downloading_to_shelf" + bookId).apply();
                        switch(msg.what) {
                            case 200:
                                File f;
                                // On message 200 the downloaded zip, named by book id, is
                                // unpacked; other handled codes show their error toast and reset
                                // the button.
                                f = FileUtils.getZipFile(bookId + ".zip");
                                if (f != null) {
                                    class DownloadCallback implements DownloadListener2 {
                                        @Override
                                        public void start() {
                                        }

                                        @Override
                                        public void finish(boolean isCacheChapter) {
                                            // Opens the reader only for request code 2010 after a
                                            // chapter is cached; the 1013 shelf download never
                                            // opens it.
                                            if (isCacheChapter && requestCode == 2010) {
                                                UIUtil.removeLoadingView();
                                                openReader(currentBook);
                                            }
                                        }

                                        @Override
                                        public void success() {
                                            StatisticsUtil.sendBroadcast(getApplicationContext(),
                                                    "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER",
                                                    2014004);
                                            // Codes 2009 and 1013 mark the button done; any other
                                            // code only shows the finished toast.
                                            if (requestCode == 2009 || requestCode == 1013) {
                                                updateDownloadButton(2);
                                            } else {
                                                ToastUtil.show("下载完成");
                                            }
                                        }

                                        @Override
                                        public void error(String message) {
                                            UIUtil.removeLoadingView();
                                            ToastUtil.show(message);
                                            updateDownloadButton(0);
                                        }
                                    }

                                    // Type "0" packages are unzipped with EpubUnzipTask; other
                                    // types go through EpubUnpacker with the request code, and
                                    // both report to the same callback.
                                    if ("0".equals(bookType)) {
                                        new EpubUnzipTask(BookDetailActivity.this, new DownloadCallback()).unzip(f.getAbsolutePath(), bookId + "_");
                                    } else {
                                        new EpubUnpacker(BookDetailActivity.this, new DownloadCallback()).unpack(f.getAbsolutePath(), bookId + "_", requestCode);
                                    }
                                }
                                break;
                            case 100007:
                                UIUtil.removeLoadingView();
                                ToastUtil.show(ErrorCodes.messages.get(200703) + "[200703]");
                                updateDownloadButton(0);
                                break;
                            case 204:
                                UIUtil.removeLoadingView();
                                ToastUtil.show(ErrorCodes.messages.get(200701) + "[200701]");
                                updateDownloadButton(0);
                                break;
                            case 201:
                                UIUtil.removeLoadingView();
                                ToastUtil.show(ErrorCodes.messages.get(200704) + "[200704]");
                                updateDownloadButton(0);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            public void onCatalogFailed(List<ChapterCatalogEntity> chapterCatalogEntities, int errorCode) {
                UIUtil.removeLoadingView();
                ToastUtil.show("下载失败[" + errorCode + "]");
                MainApplication.getSharePrefer().edit().remove("is_downloading_to_shelf" + bookId).apply();
                updateDownloadButton(0);
            }
        });
    }

    /**
     *漫画的下载按钮
     */
    private void shareComic() {
        // Despite the share-style name, this opens the comic download screen for the loaded book,
        // skipping fast repeat taps.
        if (null != currentBook) {
            if (!StatisticsUtil.isFastClick(500)) {
                StatisticsUtil.openComicDownload(this, String.valueOf(currentBook.getId()), "comic_src_detail");
            }
        }
    }


    /*分享图书*/
    private void shareBook() {
        if (null != currentBook) {
            if (!StatisticsUtil.isFastClick(500)) {
                StatisticsUtil.onEvent(this, "bookarea_share");
                ShareEntity shareEntity = new ShareEntity();
                String title = currentBook.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = getResources().getString(R.string.share_title);
                }
                String bookStoreShareUrl;
                // Type "0" books build the share link from the URL id; other types use the book
                // id.
                if ("0".equals(bookType)) {
                    bookStoreShareUrl = StatisticsUtil.getShareUrlByUrlId(currentBook.getUrl_id() + "");
                } else {
                    bookStoreShareUrl = StatisticsUtil.getShareUrlById(currentBook.getId() + "");
                }

                // The message puts in author, title and link; a missing title falls back to a
                // resource string in the share title only.
                String content = String.format("我正在看 %s 的小说《 %s 》，很不错哦！#阅读王#分享给大家 %s",
                        currentBook.getAuthor(), currentBook.getTitle(), bookStoreShareUrl);
                String picUrl = currentBook.getImage_link();
                shareEntity.setTitle("推荐《" + title+ "》一部非常好看的小说作品");
                shareEntity.setLink(bookStoreShareUrl);
                shareEntity.setContent(content);
                shareEntity.setImage(picUrl);
                shareEntity.setShowid("3,4");
                // Every share-result callback is left empty, so the outcome changes nothing on
                // this screen.
                ShareManager.getInstance().shareWithListener(this, shareEntity, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) { }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) { }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) { }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) { }
                });
            }
        }
    }

    /** 收到代码10001的漫画事件时，若书架中没有该书则加入书架 */
    @Subscribe
    public void onEventMainThread(ComicEvent event) {

        switch (event.getCode()) {
            case 10001:
                boolean isExist = false;
                try {
                    // A non-numeric bookId leaves isExist false, so the id comparison below still
                    // decides.
                    isExist = BookInfoMod.getInstance().isExistsInShelf(Integer.parseInt(bookId)) == 1;
                } catch (NumberFormatException e) {
                   Logger.log(TAG, "onEventMainThread NumberFormatException");
                }
                if(!isExist) {
                    // Only an event for this screen's book adds it, which keeps other screens'
                    // comic events from adding the wrong book.
                    if (bookId.equals(event.getBookId())) {
                        addComicToShelf();
                    }
                }
                break;

        }
    }
}
