/*
 * Runs a WebView page from the launching intent, tracks its progress, pull-to-refresh and load
 * errors, and slides in its own panels for single-chapter purchase, batch download, full-book
 * purchase and a second WebView with a payment page. Page scripts reach the activity through the
 * shared Handler, whose message codes load URLs, start other screens, download and unpack book
 * packages, or resolve a book and open the text reader or comic page. Purchase and download calls
 * return through callbacks. These open the reader on success, show a price panel when the balance
 * covers the cost, or show the payment panel when it does not. Panel views are looked up lazily,
 * once per kind, and each hide animation is followed 500 ms later by message 2007, which sets
 * every panel root GONE. Back handling closes dialogs and visible panels first, then walks back in
 * web history, then leaves the screen.
 */
package com.alretec.reader.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.MainActivity;
import com.alretec.reader.R;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.activity.user.MyUserEditActivity;
import com.alretec.reader.activity.user.UserGeneralInfoReadingStoryFragment;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.listener.BatchBuyCallback;
import com.alretec.reader.listener.BatchChapterCallback;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.listener.WebViewCallback;
import com.alretec.reader.comic.config.ComicReaderConstants;
import com.alretec.reader.comic.entity.ComicChapterBuyInfoEntity;
import com.alretec.reader.comic.presenter.ComicBuyContract;
import com.alretec.reader.comic.presenter.ComicBuyPresenterImpl;
import com.alretec.reader.comic.view.dialog.BaseDialog;
import com.alretec.reader.comic.view.dialog.BuySingleChapterDialog;
import com.alretec.reader.comic.view.dialog.DialogManager;
import com.alretec.reader.db.BookColumns;
import com.alretec.reader.db.model.ChapterItem;
import com.alretec.reader.download.DownloadBooks;
import com.alretec.reader.download.TsChapterDownloader;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.BatchChapterInfo;
import com.alretec.reader.entities.SingleSectionInfo;
import com.alretec.reader.status.StatusCode;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.fbreader.book.entity.BatchChapterBuyInfoEntity;
import com.alretec.reader.frgt.user.RecommendFragment;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.ReadTimeMod;
import com.alretec.reader.util.FileUtils;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.StringUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.unpack.DownloadListener2;
import com.alretec.reader.util.unpack.EpubUnpacker;
import com.alretec.reader.util.unpack.EpubUnzipTask;
import com.alretec.reader.util.zip.ZipParseCallback;
import com.alretec.reader.views.Base2345SwipeRefreshLayout;
import com.alretec.reader.views.LoadingUtil;
import com.alretec.reader.vip.VIPPrivilegesActivity;
import com.alretec.reader.webview.BookWebView;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.util.UIUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * 基本使用方法 <br>
 * Intent intent = new Intent(); <br>
 * intent.setClass(this, BrowserFrgtActivity.class); <br>
 * intent.setData(Uri.parse("http://www.baidu.com")); <br>
 */
public class BrowserFrgtActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        View.OnTouchListener, ComicBuyContract.MComicBuyView, WebViewCallback {

    private final String TAG = "BrowserFrgtActivity";
    /**
     * Fallback page, used when the intent carries neither a data URI nor a "url" extra.
     */
    private String defaultUrl = "https://reader.example/m/";
    /**
     * Each *Inited flag lets its init method look up and wire its views only once. The layouts
     * those methods fill stay null until then, which is why the hide, back and onResume code
     * null-checks them.
     */
    private boolean buyViewInited = false;
    private boolean payViewInited = false;
    private boolean batchViewInited = false;
    private boolean fullBuyViewInited = false;
    /**
     * A character class matching any single one of & ? . = /. containsUrlSeparator uses it so that
     * page titles which look like URLs or paths, such as "index.html", are not shown in the title
     * bar.
     */
    private static final String URL_SEPARATOR_PATTERN = "[&?.=/]";
    //标识是否从外部打开
    private boolean fromExternalLink = false;
    //是否允许下拉刷新
    private boolean swipeEnabled = true;

    //标识是否从书架广告打开
    private boolean fromShelfBanner = false;

    //标识是否从用户中心打开
    private boolean fromUserGeneralInfo = false;

    /**
     * The batch fields are filled by showBatchBuyInfo and read when the batch confirm button is
     * pressed. batchDiscountCurrency keeps -1 until a response with a discount description
     * arrives, and the confirm handler reads any negative value as "no discount".
     */
    private int batchCurrency = 0;
    private int batchMoney = 0;
    private int batchDiscountCurrency = -1;
    /**
     * Package URL from the last batch info. The confirm button downloads it with the activity
     * handler, whose message 200 unpacks it and opens the reader.
     */
    private String batchDownloadUrl;
    /**
     * Index 0, 1 and 2 hold the discount labels beside the 50-, 100- and 200-chapter buttons,
     * filled by showDiscountRates.
     */
    private TextView[] discountViews = new TextView[3];
    protected Base2345SwipeRefreshLayout refreshLayout;
    /**
     * Reassigned in onInitData to the WebView that BookWebView.createWebView returns, so later
     * code must use this field rather than look the view up again.
     */
    protected WebView webView = null;
    protected ProgressBar progressBar;
    private ProgressBar loadingProgressBar;
    /**
     * A second WebView holding the payment page. It reports to webViewCallback, so its progress
     * and errors drive loadingProgressBar and payErrorLayout and never the main page's views.
     */
    private WebView payWebView;
    private LinearLayout payErrorLayout;
    private LinearLayout onlineErrorLayout;
    private RelativeLayout webviewLayout;

    private String url;
    private RelativeLayout payLayout;
    private RelativeLayout webviewPayLayout;
    private LinearLayout payPopLayout;

    private RelativeLayout buyLayout;
    private RelativeLayout batchDownloadLayout;
    private RelativeLayout fullDownloadLayout;

    private LinearLayout batchBuyLayout;
    private LinearLayout batchLayout;
    private LinearLayout fullBuyLayout;

    /**
     * Shared by initBuyView, initBatchView and initFullBuyView, each of which overwrites it with
     * its own panel's close button. It therefore refers to the panel initialized last.
     */
    private ImageButton closeButton;

    private TextView singleChapterNameView;

    private TextView singleCommonPriceView;

    private TextView batchCommonPriceView;

    private TextView fullCommonPriceView;

    private TextView singleVipPriceView;

    private TextView batchVipPriceView;

    private TextView fullVipPriceView;

    private TextView balanceView;

    private TextView batchBalanceView;

    private TextView fullBalanceView;

    /**
     * Also shared: initBuyView and initBatchView each point it at the title inside their own
     * panel, so text set here lands in whichever panel was initialized last.
     */
    private TextView titleView;

    private TextView batchFreeView;

    private TextView singleVipRemindView;

    /**
     * The *MaskView fields are shade views behind each panel. A touch released on one hides its
     * panel through onTouch.
     */
    private TextView buyMaskView;

    private TextView batchMaskView;

    private TextView batchNeedBuyCountView;

    private TextView batchVipRemindView;

    private TextView fullVipRemindView;

    private TextView payMaskView;

    private TextView fullBuyMaskView;

    private TextView batchChapterCountView;

    private TextView batchFromChapterView;

    private TextView batchToChapterView;

    private TextView fullBookTitleView;

    private TextView fullBookAuthorView;

    private TextView fullNeedToPayView;

    private CheckBox autoBuyCheckBox;

    /**
     * Holds the dialogs registered by name in onInitView. The names used by showBuyDialog,
     * showRechargeDialog and onResume must match those registrations.
     */
    private DialogManager dialogManager;

    /**
     * Created with this activity as its view, so the presenter answers through showBuyDialog,
     * showRechargeDialog and showChapters.
     */
    private ComicBuyContract.BuyChapterListener comicBuyPresenter;
    /**
     * Book of the flow in progress, set by handler messages 2006, 2010, 2017, 2018, 2020 and 2021.
     * buyBookChapter, buyComicChapter, buyFullBook and downloadChapterAndOpen read it without a
     * null check, so one of those messages must have arrived before they run.
     */
    private BaseBook currentBook;

    /**
     * Created in initHandler. The same instance is given to both WebViews and receives delayed
     * posts from onNewIntent, onResume and the panel-hide methods.
     */
    private Handler handler;

    /*** 单章dialog **/
    @BindView(R.id.rl_dialog_buy_single_chapter_layout)
    public RelativeLayout mLLayout;
    @BindView(R.id.bt_dialog_buy_single_chapter_go_buy)
    public Button mBtGoBuy;
    @BindView(R.id.view_dialog_buy_single_chapter_shade)
    public View mViewShade;
    @BindView(R.id.cb_dialog_buy_single_chapter_auto_buy)
    public CheckBox mCBAutoBuy;
    @BindView(R.id.tv_dialog_buy_single_chapter_name)
    public TextView mTVChapterName;
    @BindView(R.id.tv_dialog_buy_single_chapter_common_price)
    public TextView mTVCommonPrice;
    @BindView(R.id.tv_dialog_buy_single_chapter_vip_price)
    public TextView mTVDiscountPrice;
    @BindView(R.id.tv_dialog_buy_single_chapter_vip_remind)
    public TextView mTVVipRemind;
    @BindView(R.id.tv_dialog_buy_single_chapter_balance)
    public TextView mTVBalance;
    @BindView(R.id.tv_dialog_buy_single_chapter_size)
    public TextView mTVSize;
    /**
     * webview_title and webview_del are bound here from under the browser_view root. The panel
     * init methods look the same ids up again inside each panel so that every panel gets its own
     * title and close button.
     */
    @BindView(R.id.webview_title)
    public TextView mTVTitle;
    @BindView(R.id.webview_del)
    public ImageButton mTVClose;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.browser_main);
        // StatusBarUtils.initStatusBar runs only on API 19 and above; older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.initStatusBar(this);
        }
    }

    private void parseIntentExtras() {

        Intent i = getIntent();
        if (i != null) {
            Uri u = i.getData();
            if (u != null) {
                fromExternalLink = true;
                url = u.toString().replace("kmreader", "https");
            } else {
                fromExternalLink = i.getBooleanExtra("notify_open", false);
                url = i.getStringExtra("url");
                customTitle = i.getStringExtra("webview_custom_title");
                fromShelfBanner = i.getBooleanExtra("is_from_shelf_banner", false);
                fromUserGeneralInfo = i.getBooleanExtra("is_from_user_general_info", false);
            }

            // Covers both a missing "url" extra and a launch with no extras, so later loads never
            // receive null.
            if (url == null) {
                url = defaultUrl;
            }

            Logger.info(TAG, "url : " + url + "---mCustomTitle:" + customTitle);

            //是否允许下拉刷新
            swipeEnabled = i.getBooleanExtra("canScall", true);

        }
    }

    /**
     * Reads only the "url" extra, not a data URI. A null url keeps the current page. Otherwise the
     * load is posted 500 ms later and resets statistics first, as onInitData does for the first
     * page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "new intent");
        url = intent.getStringExtra("url");
        Logger.info(TAG, "url : " + url);

        if (null != url) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatisticsUtil.reset();
                    loadUrl(webView, url);
                }
            }, 500);
        }
    }

    /**
     * Every load goes through StatisticsUtil.loadUrl with an explicit target WebView, so one
     * helper serves both the main and the payment WebViews. That includes "javascript:" calls into
     * the page.
     */
    private void loadUrl(WebView webView, String url) {
        StatisticsUtil.loadUrl(webView, url);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The left title button mirrors the back key in onKeyDown. An active loading overlay is
        // removed first, and back logic runs only when nothing is loading.
        mTitleBarView.setBtnListener(new TitleBarListener() {

            @Override
            public void btnRightListener(View v) {

            }

            @Override
            public void btnLeftListener(View v) {
                if (LoadingUtil.isLoading()) {
                    UIUtil.removeLoadingView();
                } else {
                    handleBackPressed();
                }
            }
        });
    }

    @Override
    protected void onInitView() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.browser_view);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webview);
        webviewLayout = (RelativeLayout) findViewById(R.id.webview_layout);

        onlineErrorLayout = (LinearLayout) findViewById(R.id.online_error_layout);
        // The error layout starts hidden. onError shows it together with hiding webviewLayout, and
        // the retry button in onClick reverses both.
        onlineErrorLayout.setVisibility(View.GONE);
        Button btnRetry = (Button) findViewById(R.id.online_error_btn_retry);
        btnRetry.setOnClickListener(this);

        refreshLayout = (Base2345SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);

        // swipeEnabled may change per page later, because onSetTitle disables refresh for one
        // title and restores this value for all other titles.
        refreshLayout.setEnabled(swipeEnabled);

        // Fills the @BindView fields from views under browser_view through
        // BrowserFrgtActivity$$ViewBinder. Any missing or mistyped bound view throws here.
        ButterKnife.bind(this, layout);
        dialogManager = new DialogManager(this);
        // These two names are the keys used later to fetch, show and dismiss the dialogs. A dialog
        // requested under any other name comes back from getDialog without being registered here.
        dialogManager.addDialog("BuySingleChapterDialog");
        dialogManager.addDialog("RechargeDialog");
        comicBuyPresenter = new ComicBuyPresenterImpl(this);
    }

    @Override
    protected void onInitData() {
        // Read here and again in handleBackPressed, where a change from 0 to 1 triggers the
        // shelf-banner cleanup.
        checkinCount = MainApplication.getSharePrefer().getInt("checkin", 0);

        // Order matters. The intent must be parsed before the title and swipe-back are set, and
        // initHandler must run before createWebView, which receives the handler the page will post
        // to.
        parseIntentExtras();
        initHandler();

        if (!TextUtils.isEmpty(customTitle)) {
            mTitleBarView.setCenterTitle(customTitle);
        }

        // Externally opened pages turn swipe-back off, because leaving them should go through
        // backToMain rather than simply finishing.
        if (fromExternalLink) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }

        StatisticsUtil.reset();

        // createWebView returns the instance that must be used from now on, so the field is
        // replaced before the first load.
        webView = BookWebView.getInstance(this, this, handler).createWebView(webView);
        loadUrl(webView, url);

        // Registers for StatusCode events handled in onEventMainThread. onDestroy unregisters, so
        // the pair must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean isEffectEnabled() {
        // The screen transition effect is turned off for pages opened from outside the app.
        return !fromExternalLink;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Looks up and wires the single-chapter panel once. The close button is searched inside
     * buyLayout because webview_del exists in several panels. The four batch-count buttons all
     * route to onClick, which calls fetchBatchInfo with the button's count.
     */
    private void initBuyView() {
        if (!buyViewInited) {
            Logger.info(TAG, "initBuyView");
            buyLayout = (RelativeLayout) findViewById(R.id.buy);

            batchBuyLayout = (LinearLayout) findViewById(R.id.batch_layout_buy);
            singleChapterNameView = (TextView) findViewById(R.id.tv_read_chapter_down_singlechaptername);
            titleView = (TextView) findViewById(R.id.webview_title);
            balanceView = (TextView) findViewById(R.id.tv_read_balance);
            singleCommonPriceView = (TextView) findViewById(R.id.tv_read_chapter_down_commonprice);
            singleVipPriceView = (TextView) findViewById(R.id.tv_read_chapter_down_vipprice);
            singleVipRemindView = (TextView) findViewById(R.id.tv_read_chapter_down_vipremind);

            discountViews[0] = (TextView) findViewById(R.id.fifty_chapter_discount);
            discountViews[1] = (TextView) findViewById(R.id.one_hundred_chapter_discount);
            discountViews[2] = (TextView) findViewById(R.id.two_hundred_chapter_discount);

            buyMaskView = (TextView) findViewById(R.id.buy_zzc);
            closeButton = (ImageButton) buyLayout.findViewById(R.id.webview_del);

            Button buyButton = (Button) findViewById(R.id.read_buy_btn);

            autoBuyCheckBox = (CheckBox) findViewById(R.id.read_checkbox);

            Button buy20Button = (Button) findViewById(R.id.twenty_chapter);
            Button buy50Button = (Button) findViewById(R.id.fifty_chapter);
            Button buy100Button = (Button) findViewById(R.id.one_hundred_chapter);
            Button buy200Button = (Button) findViewById(R.id.two_hundred_chapter);

            closeButton.setOnTouchListener(this);
            buyMaskView.setOnTouchListener(this);

            buyButton.setOnClickListener(this);

            buy20Button.setOnClickListener(this);

            // Passing null still makes the panel clickable, so taps on the panel are consumed
            // instead of falling through to the mask behind it, whose touch hides the panel.
            batchBuyLayout.setOnClickListener(null);

            buy50Button.setOnClickListener(this);

            buy100Button.setOnClickListener(this);

            buy200Button.setOnClickListener(this);

            buyViewInited = true;
        }
    }

    /**
     * Initializes the shared pay views on first use; loadBatchPayPage checks the same
     * payViewInited flag. With data, builds the payment pop-up URL from common params, channel and
     * a chapter_currency that takes the discount when it is non-zero: currency 100 with discount
     * 80 sends 80, while currency 100 with discount 0 sends 100. With null data, nothing new is
     * loaded and the previous page stays.
     */
    private void loadBuyPayPage(BatchChapterBuyInfoEntity data) {
        if (!payViewInited) {
            payWebView = (WebView) findViewById(R.id.pay_webview);
            payLayout = (RelativeLayout) findViewById(R.id.pay);
            webviewPayLayout = (RelativeLayout) findViewById(R.id.webview_pay_layout);
            payPopLayout = (LinearLayout) findViewById(R.id.pop_layout);
            payMaskView = (TextView) findViewById(R.id.pay_zzc);
            loadingProgressBar = (ProgressBar) findViewById(R.id.pay_progress);
            payErrorLayout = (LinearLayout) findViewById(R.id.online_error_pay_layout);
            payErrorLayout.setVisibility(View.GONE);
            Button btnPayRetry = (Button) findViewById(R.id.online_error_btn_pay_retry);

            // The pay WebView reports to webViewCallback instead of this activity, keeping its
            // progress bar and error layout separate from the main page.
            payWebView = BookWebView.getInstance(this, webViewCallback, handler).createWebView(payWebView);

            ImageButton payCloseButton = (ImageButton) findViewById(R.id.webview_pay_del);

            payMaskView.setOnTouchListener(this);

            btnPayRetry.setOnClickListener(this);

            payPopLayout.setOnClickListener(null);

            payCloseButton.setOnTouchListener(this);

            payViewInited = true;
        }

        if (data != null) {
            int currencyS = data.getCurrency();
            int discountS = data.getDiscountCurrency();

            if (discountS != 0) {
                currencyS = discountS;
            }

            //支付弹窗H5 页面地址
            StringBuilder payUrl = new StringBuilder();
            payUrl.append(UrlBuilder.buildUrl("payment", "pop"));
            payUrl.append(UrlBuilder.getCommonParams());
            payUrl.append("&channel=").append(StatisticsUtil.getChannel(this));
            payUrl.append("&chapter_currency=").append(currencyS);
            String url = payUrl.toString();
            if (payWebView != null) {
                Logger.error(TAG, "当前类" + this.getClass() + ":" + url);
                loadUrl(payWebView, url);
            }
        }
    }

    /**
     * Same lazy initialization as loadBuyPayPage, which shares payViewInited. This version always
     * loads a page. With data, it adds chapter_start and chapter_end from the info object; with
     * null data, it loads the bare pop-up URL with only common params and channel.
     */
    private void loadBatchPayPage(BatchChapterInfo data) {
        if (!payViewInited) {
            payWebView = (WebView) findViewById(R.id.pay_webview);
            payLayout = (RelativeLayout) findViewById(R.id.pay);
            webviewPayLayout = (RelativeLayout) findViewById(R.id.webview_pay_layout);
            payPopLayout = (LinearLayout) findViewById(R.id.pop_layout);
            payMaskView = (TextView) findViewById(R.id.pay_zzc);
            loadingProgressBar = (ProgressBar) findViewById(R.id.pay_progress);
            payErrorLayout = (LinearLayout) findViewById(R.id.online_error_pay_layout);
            payErrorLayout.setVisibility(View.GONE);
            Button btnPayRetry = (Button) findViewById(R.id.online_error_btn_pay_retry);

            payWebView = BookWebView.getInstance(this, webViewCallback, handler).createWebView(payWebView);

            ImageButton payCloseButton = (ImageButton) findViewById(R.id.webview_pay_del);

            payMaskView.setOnTouchListener(this);

            btnPayRetry.setOnClickListener(this);

            payPopLayout.setOnClickListener(null);

            payCloseButton.setOnTouchListener(this);

            payViewInited = true;
        }

        String url = null;
        if (data != null) {
            int currencyS = data.getCurrency();
            int discountS = data.getDiscountCurrency();

            // Same rule as the single-chapter page: a non-zero discount replaces the listed
            // currency.
            if (discountS != 0) {
                currencyS = discountS;
            }
            StringBuilder payUrl = new StringBuilder();
            payUrl.append(UrlBuilder.buildUrl("payment", "pop"));
            payUrl.append(UrlBuilder.getCommonParams());
            payUrl.append("&channel=").append(StatisticsUtil.getChannel(this));
            payUrl.append("&chapter_currency=").append(currencyS);
            payUrl.append("&chapter_start=").append(data.getChapter());
            payUrl.append("&chapter_end=").append(data.getLatest_chapter());
            url = payUrl.toString();
        } else {
            StringBuilder payUrl = new StringBuilder();
            payUrl.append(UrlBuilder.buildUrl("payment", "pop"));
            payUrl.append(UrlBuilder.getCommonParams());
            payUrl.append("&channel=").append(StatisticsUtil.getChannel(this));
            url = payUrl.toString();
        }
        if (payWebView != null) {
            Logger.error(TAG, "当前类" + this.getClass() + ":" + url);
            loadUrl(payWebView, url);
        }
    }

    /**
     * Looks up the batch-download panel once. The title and free-chapter text are searched inside
     * batchDownloadLayout because the same ids exist in other panels, and titleView is repointed
     * to this panel's title.
     */
    private void initBatchView() {
        if (!batchViewInited) {
            batchDownloadLayout = (RelativeLayout) findViewById(R.id.batch);
            batchLayout = (LinearLayout) findViewById(R.id.batch_layout);
            closeButton = (ImageButton) batchDownloadLayout.findViewById(R.id.webview_del);

            batchMaskView = (TextView) findViewById(R.id.batch_zzc);
            batchChapterCountView = (TextView) findViewById(R.id.read_buy_chapter_counts);
            batchFromChapterView = (TextView) findViewById(R.id.read_buy_from_chapter);
            batchToChapterView = (TextView) findViewById(R.id.read_buy_to_chapter);
            batchCommonPriceView = (TextView) findViewById(R.id.tv_read_batch_download_commonprice);
            titleView = (TextView) batchDownloadLayout.findViewById(R.id.webview_title);
            batchBalanceView = (TextView) findViewById(R.id.tv_read_batch_download_balance);
            batchVipPriceView = (TextView) findViewById(R.id.tv_read_batch_download_vipprice);
            batchVipRemindView = (TextView) findViewById(R.id.tv_read_batch_download_vipremind);
            batchNeedBuyCountView = (TextView) findViewById(R.id.read_need_buy_chapter_counts);
            batchFreeView = (TextView) batchDownloadLayout.findViewById(R.id.read_buy_free);

            Button buyButton = (Button) findViewById(R.id.read_buy_ok_btn);

            batchMaskView.setOnTouchListener(this);

            buyButton.setOnClickListener(this);

            closeButton.setOnTouchListener(this);

            batchLayout.setOnClickListener(null);

            batchViewInited = true;
        }
    }

    /**
     * Does nothing for null data. Otherwise it stores the download URL, balance and price that the
     * confirm button reads, and fills the panel. A discount description switches on the VIP price
     * and reminder and strikes through the common price in grey. Without one, the common price is
     * drawn plainly and the discount views are hidden, although they still take up space.
     */
    private void showBatchBuyInfo(BatchChapterInfo data) {

        if (data != null) {
            initBatchView();

            batchDownloadUrl = data.getDownload();
            batchMoney = data.getMoney();
            batchCurrency = data.getCurrency();
            batchChapterCountView.setText(data.getTotal() + "");
            batchFromChapterView.setText(data.getChapter());
            batchToChapterView.setText(data.getLatest_chapter());
            batchCommonPriceView.setText(batchCurrency + this.getString(R.string.my_yuedubi));
            batchBalanceView.setText(batchMoney + "");

            Resources resource = getResources();
            titleView.setText(resource.getString(R.string.batch_chapter_buy));

            ColorStateList csl = null;
            if (!TextUtils.isEmpty(data.getDiscountDesc())) {
                // Recorded only here, so batchDiscountCurrency keeps its previous value for
                // responses that carry no discount description.
                batchDiscountCurrency = data.getDiscountCurrency();

                batchVipPriceView.setVisibility(View.VISIBLE);
                batchVipPriceView.setText(data.getDiscountCurrency() + this.getString(R.string.my_yuedubi));
                batchVipRemindView.setVisibility(View.VISIBLE);
                batchCommonPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                csl = resource.getColorStateList(R.color.color_999999);
                batchVipRemindView.setText("(" + data.getDiscountDesc() + ")");
            } else {
                batchCommonPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                batchVipPriceView.setVisibility(View.INVISIBLE);
                batchVipRemindView.setVisibility(View.INVISIBLE);
                csl = resource.getColorStateList(R.color.color_666666);
            }
            if (csl != null) {
                batchCommonPriceView.setTextColor(csl);
            }

            // Example: 50 chapters in range, 3 free and 10 already bought leaves 50 - 3 - 10 = 37
            // to pay for.
            int unpurchasedChapterCount = data.getTotal() - data.getIsFree() - data.getHasBuy();

            //待购章节
            batchNeedBuyCountView.setText(unpurchasedChapterCount + "");
            // The two counts are wrapped in font tags, so Html.fromHtml renders them in an accent
            // colour.
            String freeText = "其中免费章节<font color='#ff8000'>" + data.getIsFree()
                    + "</font>章，已购买章节<font color='#ff8000'>" + data.getHasBuy()
                    + "</font>章，免费章节及已购买章节不会扣费";
            batchFreeView.setText(Html.fromHtml(freeText));
        }
    }

    /**
     * Looks up the full-book panel once. readerBuyButton is set up here, and showFullBookInfo
     * later writes the label that buyFullBook reads to choose between recharging and buying.
     */
    private void initFullBuyView() {
        if (!fullBuyViewInited) {
            fullDownloadLayout = (RelativeLayout) findViewById(R.id.read_full_download);
            fullBuyLayout = (LinearLayout) findViewById(R.id.full_buy_layout_buy);
            fullBookTitleView = (TextView) findViewById(R.id.tushu_title);
            fullCommonPriceView = (TextView) findViewById(R.id.tv_read_full_buy_commonprice);
            fullVipPriceView = (TextView) findViewById(R.id.tv_read_full_download_vipprice);
            fullVipRemindView = (TextView) findViewById(R.id.tv_read_full_download_vipremind);
            fullBuyMaskView = (TextView) findViewById(R.id.full_buy_zzc);
            closeButton = (ImageButton) findViewById(R.id.webview_full_del);
            Button buyButton = (Button) findViewById(R.id.read_full_buy_btn);

            closeButton.setOnTouchListener(this);

            fullBuyMaskView.setOnTouchListener(this);
            buyButton.setOnClickListener(this);

            fullBuyLayout.setOnClickListener(null);

            fullBookAuthorView = (TextView) findViewById(R.id.tushu_author);
            fullBalanceView = (TextView) findViewById(R.id.balance);
            readerBuyButton = (Button) findViewById(R.id.reader_buy);
            readerBuyButton.setOnClickListener(this);

            fullNeedToPayView = (TextView) findViewById(R.id.need_to_pay_price);

            fullBuyViewInited = true;
        }
    }

    /**
     * Starts the mask and panel slide-in animations, then makes the root visible. The hide methods
     * reverse this and leave the final GONE to message 2007.
     */
    private void showBatchBuyPanel() {
        initBatchView();

        final Animation zzAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.zz_show);
        batchMaskView.startAnimation(zzAnim);

        final Animation popAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.buy_show);
        batchLayout.startAnimation(popAnim);

        //背景层可见
        batchDownloadLayout.setVisibility(View.VISIBLE);
    }

    private void hideFullBuyPanel() {
        final Animation zzAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.zz_hide);
        fullBuyMaskView.startAnimation(zzAnim);

        final Animation popAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.buy_hide);
        fullBuyLayout.startAnimation(popAnim);

        // Message 2007 hides every panel root, not only this one, once the 500 ms hide animation
        // has had time to play. Every hide method uses the same pairing.
        handler.sendEmptyMessageDelayed(2007, 500);
    }

    /**
     * Animates fullBuyMaskView, fullBuyLayout and fullDownloadLayout, which only initFullBuyView
     * assigns. Callers run initFullBuyView before calling this.
     */
    private void showFullBuyPanel() {
        initBatchView();

        final Animation zzAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.zz_show);
        fullBuyMaskView.startAnimation(zzAnim);

        final Animation popAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.buy_show);
        fullBuyLayout.startAnimation(popAnim);

        //背景层可见
        fullDownloadLayout.setVisibility(View.VISIBLE);
    }

    private void hideBatchPanel() {
        final Animation zzAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.zz_hide);
        batchMaskView.startAnimation(zzAnim);

        final Animation popAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.buy_hide);
        batchLayout.startAnimation(popAnim);

        handler.sendEmptyMessageDelayed(2007, 500);
    }

    /**
     * Loads the payment page for data before sliding the panel in. With null data, the panel opens
     * on whatever page it last showed.
     */
    private void showPayPanel(BatchChapterBuyInfoEntity data) {
        loadBuyPayPage(data);

        final Animation zzAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.zz_show);
        payMaskView.startAnimation(zzAnim);

        final Animation popAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.buy_show);
        payPopLayout.startAnimation(popAnim);

        payLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Batch variant: loadBatchPayPage always loads a URL, with chapter range parameters when data
     * is given.
     */
    private void showPayPanelForBatch(BatchChapterInfo data) {
        loadBatchPayPage(data);

        final Animation zzAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.zz_show);
        payMaskView.startAnimation(zzAnim);

        final Animation popAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.buy_show);
        payPopLayout.startAnimation(popAnim);

        payLayout.setVisibility(View.VISIBLE);
    }

    private void hidePayPanel() {
        final Animation zzAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.zz_hide);
        payMaskView.startAnimation(zzAnim);

        final Animation popAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.buy_hide);
        payPopLayout.startAnimation(popAnim);

        handler.sendEmptyMessageDelayed(2007, 500);
    }

    /**
     * Unlike the batch and full-book show methods, this one initializes its own views, so it can
     * be called first.
     */
    private void showBuyPanel() {
        initBuyView();

        final Animation zzAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.zz_show);
        buyMaskView.startAnimation(zzAnim);

        final Animation popAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.buy_show);
        batchBuyLayout.startAnimation(popAnim);

        buyLayout.setVisibility(View.VISIBLE);
    }

    private void hideBuyPanel() {
        final Animation zzAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.zz_hide);
        buyMaskView.startAnimation(zzAnim);

        final Animation popAnim = AnimationUtils.loadAnimation(
                BrowserFrgtActivity.this, R.anim.buy_hide);
        batchBuyLayout.startAnimation(popAnim);

        handler.sendEmptyMessageDelayed(2007, 500);
    }

    /**
     * Hides the bound single-chapter layout if it is showing, shows loading, and stores the
     * auto-buy flag on the book as "0" or "1". When isOpen is 1 and the comic is not yet in the
     * database under type "4", it notifies the shelf and adds the book as type "4". The
     * presenter's buyChapter answers through showBuyDialog, showRechargeDialog or showChapters,
     * each of which removes or replaces the loading view.
     */
    private void buyComicChapter(int isOpen, int isAutoBuy) {
        Logger.info(TAG, "buyComicChapter:" + isOpen);
        if (mLLayout != null && mLLayout.getVisibility() == View.VISIBLE) {
            mLLayout.setVisibility(View.GONE);
        }
        UIUtil.addLoadingView(this, "正在准备内容");
        currentBook.setIsAutoBuyNext("" + isAutoBuy);
        if (isOpen == 1 && !BookInfoMod.getInstance().isBookInDB(currentBook.getId() + "", "4")) {
            StatisticsUtil.broadcast(getApplicationContext(),
                    "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER", 2014004);
            currentBook.setBookType("4");
            BookInfoMod.getInstance().addBookToShelf(currentBook, BookInfoMod.TypeOfAddBook.Manual);//添加到书架
        }
        comicBuyPresenter.buyChapter(currentBook.getId(), currentBook.getChapterID(), currentBook.getIsAutoBuyNext());
    }

    /**
     * Text-book counterpart. It hides the buy panel, shows loading and stores the auto-buy flag;
     * when isOpen is 1 and the book is not in the database as type "0", it also fetches the book
     * info. The chapter download reports to singleBuyCallback, which shows the price panel, the
     * payment panel, an error toast, or opens the reader.
     */
    private void buyBookChapter(int isOpen, int isAutoBuy) {
        Logger.info(TAG, "buy:" + isOpen);
        if (buyLayout != null && buyLayout.getVisibility() == View.VISIBLE) {
            buyLayout.setVisibility(View.GONE);
        }

        UIUtil.addLoadingView(this, "正在准备内容");
        currentBook.setIsAutoBuyNext("" + isAutoBuy);
        if (isOpen == 1 && !BookInfoMod.getInstance().isBookInDB(currentBook.getId() + "", "0"))
            DownloadBooks.getInstance().downLoadBookInfo(currentBook.getId());


        DownloadBooks.getInstance().downloadChapter(currentBook.getId(), currentBook.getChapterID(),
                currentBook.getChapterName(), StatisticsUtil.getUid(),
                isOpen, singleBuyCallback);
    }

    /**
     * Result handler for buyBookChapter's chapter download, one callback per outcome. Each path
     * removes the loading view, either directly or through openReader.
     */
    private BatchBuyCallback singleBuyCallback = new BatchBuyCallback() {

        @Override
        public void onBalance(String errorMsg, int balance, int chapterCurrency, Object data) {

            UIUtil.removeLoadingView();
            initBuyView();

            // The panel is shown only when the book has a chapter name. Otherwise the loading view
            // is removed and nothing appears.
            if (!TextUtils.isEmpty(currentBook.getChapterName())) {
                showSingleChapterBuyInfo(data);
                showBuyPanel();
            }
        }

        @Override
        public void onNeedPay(String errorMsg, String chapterNo, int currency) {
            UIUtil.removeLoadingView();

            // Without a chapter number, the info object is passed on unfilled, and
            // loadBatchPayPage then builds the URL from whatever values that object holds.
            BatchChapterInfo chapterInfo = new BatchChapterInfo();

            if (chapterNo != null) {
                chapterInfo.setChapter(chapterNo);
                chapterInfo.setCurrency(currency);

            }

            showPayPanelForBatch(chapterInfo);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            UIUtil.removeLoadingView();
            ToastUtil.show("内容获取失败");
        }

        // After opening the reader, book info is fetched again only when auto-buy is "1" and the
        // book is already stored as type "0".
        @Override
        public void onSuccess(String type, Object data) {
            openReader(currentBook);
            if (null != currentBook && null != currentBook.getIsAutoBuyNext()
                    && currentBook.getIsAutoBuyNext().equals("1")
                    && BookInfoMod.getInstance().isBookInDB(currentBook.getId() + "", "0")) {
                DownloadBooks.getInstance().downLoadBookInfo(currentBook.getId());
            }
        }
    };

    private BatchBuyCallback batchBuyCallback = new BatchBuyCallback() {
        @Override
        public void onBalance(String errorMsg, int balance, int chapterCurrency, Object data) {
            UIUtil.removeLoadingView();
            initFullBuyView();

            Logger.info(TAG, "money:" + balance + ",currency:" + chapterCurrency);

            if (currentBook != null) {
                showFullBookPrice();
                showFullBuyPanel();
            }
        }

        @Override
        public void onNeedPay(String errorMsg, String chapterNo, int currency) {
            UIUtil.removeLoadingView();

            BatchChapterInfo chapterInfo = new BatchChapterInfo();

            if (chapterNo != null) {
                chapterInfo.setChapter(chapterNo);
                chapterInfo.setCurrency(currency);
            }

            showPayPanelForBatch(chapterInfo);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            UIUtil.removeLoadingView();
            ToastUtil.show("内容获取失败");
        }

        @Override
        public void onSuccess(String type, Object data) {

            openReader(currentBook);
        }
    };

    /**
     * data is cast to SingleSectionInfo, the shape the single-chapter download hands to onBalance.
     * A balance of -1 falls back to the "currency_total" preference, or 0 if that is unset. A
     * discount description strikes through the common price and shows the discounted price and
     * reminder. Discount rates are refreshed even when data is null.
     */
    private void showSingleChapterBuyInfo(Object data) {
        if (data != null) {
            SingleSectionInfo sectionInfo = (SingleSectionInfo) data;

            int isVip = sectionInfo.getIs_vip();
            int commonPrice = sectionInfo.getPrice();
            int discountPrice = sectionInfo.getVip_price();
            int balance = sectionInfo.getCurrency();
            String discountDesc = sectionInfo.getDiscountDesc();

            Resources resource = getResources();
            titleView.setText(resource.getString(R.string.single_chapter_buy));
            singleChapterNameView.setText(currentBook.getChapterName());
            singleCommonPriceView.setText(commonPrice + this.getString(R.string.my_yuedubi));
            balanceView.setText(balance + "");

            ColorStateList csl = null;
            if (!TextUtils.isEmpty(discountDesc)) {
                csl = resource.getColorStateList(R.color.color_999999);
                singleCommonPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                singleVipPriceView.setText(sectionInfo.getDiscountCurrency() + this.getString(R.string.my_yuedubi));
                singleVipRemindView.setVisibility(View.VISIBLE);
                singleVipRemindView.setText("(" + sectionInfo.getDiscountDesc() + ")");
            } else {
                csl = resource.getColorStateList(R.color.color_666666);
                singleVipRemindView.setVisibility(View.INVISIBLE);
            }
            if (null != csl) {
                singleCommonPriceView.setTextColor(csl);
            }


            if (balance != -1)
                balanceView.setText(balance + "");
            else balanceView.setText(MainApplication.getSharePrefer().getInt("currency_total", 0) + "");
        }

        showDiscountRates();
    }

    /**
     * Each stored rate, read as a string defaulting to "0.0", hides its label when it equals "0.0"
     * exactly; any other text is shown with the 折 suffix, so "8.5" shows as "8.5折". This method
     * never makes a hidden label visible again.
     */
    private void showDiscountRates() {
        String fiftyChapterDiscount = MainApplication.getSharePrefer().getString("discount_50", "0.0");
        if ("0.0".equals(fiftyChapterDiscount)) {
            discountViews[0].setVisibility(View.INVISIBLE);
        } else {
            discountViews[0].setText(fiftyChapterDiscount + "折");
        }

        String oneHundredChapterDiscount = MainApplication.getSharePrefer().getString("discount_100", "0.0");
        if ("0.0".equals(oneHundredChapterDiscount)) {
            discountViews[1].setVisibility(View.INVISIBLE);
        } else {
            discountViews[1].setText(oneHundredChapterDiscount + "折");
        }

        String twoHundredChapterDiscount = MainApplication.getSharePrefer().getString("discount_200", "0.0");
        if ("0.0".equals(twoHundredChapterDiscount)) {
            discountViews[2].setVisibility(View.INVISIBLE);
        } else {
            discountViews[2].setText(twoHundredChapterDiscount + "折");
        }
    }

    /**
     * Maps the failure detail onto the full-book panel: count is the amount due, shown as both the
     * VIP price and the need-to-pay value; offset, when non-zero, is shown struck through as the
     * common price; and length is the balance. With balance 30 and 50 due, the button gets the
     * recharge label; with 50 and 50, it gets the confirm label.
     */
    private void showFullBookInfo(BookNode.Detail detail) {
        fullBookTitleView.setText("《" + currentBook.getTitle() + "》");
        fullBookAuthorView.setText(currentBook.getAuthor() + " 著");
        int needPayAmount = detail.getCount();
        int vipAmount = detail.getOffset();
        //当前余额
        int currentBalance = detail.getLength();

        fullVipPriceView.setText(needPayAmount + "");
        fullBalanceView.setText(currentBalance + "");
        fullNeedToPayView.setText(needPayAmount + "");

        if (0 != vipAmount) {
            fullCommonPriceView.setText(vipAmount + "");
            fullCommonPriceView.setVisibility(View.VISIBLE);
            fullCommonPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        if (currentBalance < needPayAmount) {
            readerBuyButton.setText("余额不足，去充值");
        } else {
            readerBuyButton.setText("确认购买");
        }
    }

    private void showFullBookPrice() {
        int commonPrice = currentBook.getTushu().getCurrency();
        fullBookTitleView.setText(currentBook.getTitle());
        fullCommonPriceView.setText(commonPrice + this.getString(R.string.my_yuedubi));

        if (StatisticsUtil.isVipUser()) {
            int bookId = currentBook.getId();

            SQLiteCursor cursor = null;
            int discountPrice = 0;
            try {
                cursor = MainApplication.DataProvider.query(BookColumns.TABLE_NAME,
                        new String[]{BookColumns.BOOK_ID, BookColumns.VIP_PRICE},
                        BookColumns.BOOK_ID + "=?",
                        new String[]{String.valueOf(bookId)},
                        null,
                        null,
                        null);
                if (cursor != null) {
                    if (cursor.getCount() == 1 && cursor.moveToNext()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(BookColumns.VIP_PRICE);
                        discountPrice = Integer.parseInt(cursor.getString(columnIndex));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            fullVipPriceView.setText(discountPrice + this.getString(R.string.my_yuedubi));
            if (0 == discountPrice) {
                fullVipPriceView.setText((int) (commonPrice * 0.8) + this.getString(R.string.my_yuedubi));
            }

            fullVipRemindView.setVisibility(View.VISIBLE);

            fullCommonPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    private Button readerBuyButton;

    /**
     * Chooses its branch by the button label that showFullBookInfo wrote, so both strings must
     * change together. With the recharge label, it hides the panel and parses the three price
     * labels back into numbers for the payment panel: labels 120, 96 and 30 give total 120,
     * discount 96 and capacity 30, and loadBuyPayPage then sends chapter_currency=96. Otherwise it
     * buys with an order. On success it hides the panel and opens the reader.
     */
    public void buyFullBook() {
        if (readerBuyButton.getText() != null
                && readerBuyButton.getText().equals("余额不足，去充值")) {

            UIUtil.removeLoadingView();
            fullDownloadLayout.setVisibility(View.INVISIBLE);
            int total = parsePriceText(fullCommonPriceView);
            int discount = parsePriceText(fullVipPriceView);
            int capacity = parsePriceText(fullBalanceView);

            BatchChapterBuyInfoEntity data = new BatchChapterBuyInfoEntity(
                    currentBook.getChapterID(),
                    total,
                    discount,
                    capacity);
            showPayPanel(data);
        } else {
            UIUtil.addLoadingView(this, "正在购买");
            TsChapterDownloader.getInstance().downloadChapterWithOrder(currentBook.getId(), currentBook.getChapterID(),
                    new BookTaskCallback() {
                        @Override
                        public void onTaskFail(Object target, int errorCode) {
                            BookNode node = (BookNode) target;
                            handleFailure(node, errorCode);
                        }

                        @Override
                        public void onTaskSuccess(Object target) {
                            BookNode node = (BookNode) target;
                            handleSuccess(node);
                        }

                        public void handleSuccess(BookNode node) {
                            fullDownloadLayout.setVisibility(View.INVISIBLE);

                            openReader(currentBook);
                        }

                        public void handleFailure(BookNode node, int errorCode) {
                            UIUtil.removeLoadingView();

                            if (null != node && null != node.getDetail()) {
                                BookNode.Detail detail = node.getDetail();
                                // This detail id sends the user to the payment panel with a zero
                                // discount, so chapter_currency becomes the detail's count. Any
                                // other failure only shows a toast with the error code.
                                if (detail.getId() == 13010026) {
                                    //余额不足 充值
                                    fullDownloadLayout.setVisibility(View.INVISIBLE);
                                    BatchChapterBuyInfoEntity data = new BatchChapterBuyInfoEntity(
                                            currentBook.getChapterID(),
                                            detail.getCount(),
                                            0,
                                            detail.getLength());

                                    showPayPanel(data);
                                } else {
                                    ToastUtil.show("购买失败[" + errorCode + "]");
                                }
                            } else {
                                ToastUtil.show("购买失败[" + errorCode + "]");
                            }
                        }
                    });
        }
    }

    /**
     * Drops every non-digit and parses the rest, so "(96)" gives 96 and text with no digits gives
     * 0. All digits are joined, and a run longer than an int can hold makes Integer.parseInt
     * throw.
     */
    private int parsePriceText(TextView view) {
        String digits = String.valueOf(view.getText()).replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * 下载章节内容，成功后打开阅读器
     */
    public void downloadChapterAndOpen() {
        // Shows loading and fetches the chapter content. On success, openReader removes the
        // loading view and opens the reader. On failure with detail id 13010029, it shows the
        // full-book panel filled from the failure detail; on any other failure, a toast with the
        // error code.
        UIUtil.addLoadingView(this, "正在准备内容");
        TsChapterDownloader.getInstance().downloadChapterContent(currentBook.getId(), currentBook.getChapterID(), true,
                new BookTaskCallback() {
                    @Override
                    public void onTaskFail(Object target, int errorCode) {
                        BookNode node = (BookNode) target;
                        handleFailure(node, errorCode);
                    }

                    @Override
                    public void onTaskSuccess(Object target) {
                        BookNode node = (BookNode) target;
                        handleSuccess(node);
                    }

                    public void handleSuccess(BookNode node) {

                        openReader(currentBook);
                    }

                    public void handleFailure(BookNode node, int errorCode) {

                        UIUtil.removeLoadingView();

                        if (null != node && null != node.getDetail()) {
                            BookNode.Detail detail = node.getDetail();
                            if (detail.getId() == 13010029) {
                                UIUtil.removeLoadingView();
                                initFullBuyView();

                                if (currentBook != null) {
                                    showFullBookInfo(detail);
                                    showFullBuyPanel();
                                }
                            } else {
                                ToastUtil.show("下载失败[" + errorCode + "]");
                            }
                        } else {
                            ToastUtil.show("下载失败[" + errorCode + "]");
                        }
                    }
                });
    }

    private void initHandler() {
        // Created without a Looper argument, so it binds to the thread running onInitData, the
        // main thread. The page WebViews, the batch zip download, downloadBookZip's unpack
        // listener and the panel-hide methods all post here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Intent i;
                String url;
                File saveFile;

                switch (msg.what) {
                    // Result of the batch zip started by the confirm button. A missing file leaves
                    // the content empty, and parseBookPackage still runs. The file is deleted
                    // after reading, and the reader opens whether or not parsing produced
                    // chapters.
                    case 200: {
                        // 批量下载的zip包下载完成
                        saveFile = FileUtils.getZipFile(currentBook.getId() + ".zip");
                        String content = "";
                        if (saveFile != null) {
                            content = FileUtils.readText(saveFile.getAbsolutePath(), null);
                            saveFile.delete();
                        }
                        FileUtils.parseBookPackage(content, new ZipParseCallback());
                        UIUtil.removeLoadingView();
                        openReader(currentBook);
                        DownloadBooks.getInstance().downLoadBookInfo(currentBook.getId());
                        break;
                    }
                    case 201:
                        UIUtil.removeLoadingView();
                        ToastUtil.show("内容获取失败");
                        break;
                    // Sends shelf membership for the book id in arg1 back to the page's
                    // hasFavorite function.
                    case 1000:
                        if (webView != null) {
                            int tushuId = msg.arg1;
                            loadUrl(webView, "javascript:hasFavorite(" + BookInfoMod.getInstance().isExistsInShelf(tushuId) + ")");
                        }
                        break;
                    // msg.obj must be a non-null String; an empty string is ignored.
                    case 1001: {
                        String pageUrl = (String) msg.obj;
                        if (!pageUrl.equals("")) {
                            progressBar.setVisibility(View.VISIBLE);
                            loadUrl(webView, pageUrl);
                        }
                        break;
                    }
                    case 1002:
                        i = new Intent();
                        i.setClass(BrowserFrgtActivity.this, PayActivity.class);
                        i.putExtra("url", UrlBuilder.buildUrl("payment", "index") + UrlBuilder.getCommonParams());
                        startActivity(i);
                        break;
                    case 1006:
                        loadUrl(webView, "javascript:hasFavorite(1);");
                        break;
                    case 1008:
                        // Reuses the WebView error path to show the error layout as if a 404 had
                        // occurred.
                        onError(null, 404, null, null);
                        break;
                    case 1009:
                        i = new Intent();
                        i.setClass(BrowserFrgtActivity.this, LoginActivity.class);
                        startActivity(i);
                        break;
                    case 1010:
                        i = new Intent();
                        i.setClass(BrowserFrgtActivity.this, MyUserEditActivity.class);
                        startActivity(i);
                        break;
                    case 1011:
                        // Tells the main screen's receiver which action to take through the "what"
                        // extra, then closes this screen.
                        i = new Intent("com.alretec.reader.MainActivity.RECEIVER");
                        i.putExtra("what", 1011);
                        sendBroadcast(i);
                        finish();
                        break;
                    case 1012:
                        i = new Intent();
                        i.setClass(BrowserFrgtActivity.this, MainActivity.class);
                        i.putExtra("show_left_right", 0);
                        i.putExtra("right_index", 0);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        BrowserFrgtActivity.this.finish();
                        break;
                    // The preference flag keyed by the book id stops a second download of the same
                    // book while one is running. It is committed synchronously before the download
                    // starts, cleared by downloadBookZip's handler on its first message of any
                    // kind, and cleared here if building the URL throws. Message 1013 requests the
                    // chapter package with book params, and 2009 requests the package with tushu
                    // params.
                    case 1013:
                    case 2009: {
                        loadUrl(webView, "javascript:hasFavorite(1);");
                        int bookId = msg.arg1;
                        if (MainApplication.getSharePrefer().getBoolean("is_downloading_to_shelf" + bookId, false)) {
                            ToastUtil.show("该书正在下载中");
                            break;
                        }
                        MainApplication.getSharePrefer().edit().putBoolean("is_downloading_to_shelf" + bookId, true).commit();
                        ToastUtil.show("开始下载");
                        try {
                            if (msg.what == 1013) {
                                url = UrlBuilder.buildUrl("v2", "book", "getChapterPackage") + "&" + UrlBuilder.getBookParams(bookId + "");
                            } else {
                                url = UrlBuilder.buildUrl("v2", "tushu", "package") + "&" + UrlBuilder.getTushuParams(bookId + "");
                            }
                            downloadBookZip(url, bookId, msg.what);
                        } catch (JSONException e) {
                            ToastUtil.show("内容获取失败");
                            MainApplication.getSharePrefer().edit().remove("is_downloading_to_shelf" + bookId).commit();
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 1014:
                        url = msg.getData().getString("url");
                        StatisticsUtil.openUrl(BrowserFrgtActivity.this, url, 2, 0);
                        break;
                    case 1015:
                        i = new Intent(BrowserFrgtActivity.this, VIPPrivilegesActivity.class);
                        startActivity(i);
                        break;
                    case 2000:
                        ToastUtil.show((String) msg.obj);
                        break;
                    case 2001:
                        i = new Intent();
                        i.setClass(BrowserFrgtActivity.this, PaySuccessActivity.class);
                        startActivity(i);
                        break;
                    case 2004: {
                        String toast = (String) msg.obj;
                        if (!TextUtils.isEmpty(toast)) {
                            ToastUtil.show(toast);
                        }
                        break;
                    }
                    case 2006:
                    case 2017:
                        // The book arrives in msg.obj and is forced to type "0" before the reader
                        // opens it.
                        currentBook = (BaseBook) msg.obj;
                        if (currentBook == null) {
                            ToastUtil.show("小说获取失败");
                            break;
                        }
                        currentBook.setBookType("0");
                        openReader(currentBook);
                        break;
                    // Target of every hide method's delayed message. Null checks skip panels whose
                    // views were never initialized.
                    case 2007:
                        // 隐藏所有购买面板
                        if (buyLayout != null) {
                            buyLayout.setVisibility(View.GONE);
                        }
                        if (payLayout != null) {
                            payLayout.setVisibility(View.GONE);
                        }
                        if (batchDownloadLayout != null) {
                            batchDownloadLayout.setVisibility(View.GONE);
                        }
                        if (fullDownloadLayout != null) {
                            fullDownloadLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 2008:
                        if (webView != null) {
                            int tushuId = msg.arg1;
                            // Like message 1000, but checks the database for type "2" instead of
                            // the shelf.
                            loadUrl(webView, "javascript:hasFavorite(" + BookInfoMod.getInstance().isBookInDB(tushuId + "", "2") + ")");
                        }
                        break;
                    case 2010:
                        currentBook = (BaseBook) msg.obj;
                        if (currentBook == null) {
                            ToastUtil.show("图书获取失败");
                            break;
                        }
                        openReader(currentBook);
                        break;
                    case 2013:
                        finish();
                        break;
                    // Posted by the unpack listener's error method. It clears the loading view and
                    // shows the error text.
                    case 2014:
                        UIUtil.removeLoadingView();
                        ToastUtil.show((String) msg.obj);
                        break;
                    case 2015:
                        UIUtil.removeLoadingView();
                        openReader(currentBook);
                        break;
                    case 2018: {
                        currentBook = (BaseBook) msg.obj;
                        if (currentBook == null) {
                            ToastUtil.show("图书获取失败");
                            break;
                        }
                        String bookType = currentBook.getBookType();
                        // Example: for type "3" and id 12, the file checked is
                        // <dir>/.epub/12/all.epub; for type "2", id 12 and chapter 7, it is
                        // <dir>/12/7.txt. Any other type always goes through
                        // downloadChapterAndOpen.
                        String fileDir = ReaderConstants.externalStorageDir + "/BookReader/file/";
                        // 本地已有文件则直接打开，否则先下载章节
                        boolean isDownloaded = false;
                        if (bookType.equals("3")) {
                            isDownloaded = new File(fileDir + ".epub/" + currentBook.getId() + "/" + "all" + ".epub").exists();
                        } else if (bookType.equals("2") && new File(fileDir + currentBook.getId() + "/"
                                + currentBook.getChapterID() + ".txt").exists()) {
                            isDownloaded = true;
                        }
                        if (isDownloaded) {
                            openReader(currentBook);
                        } else {
                            downloadChapterAndOpen();
                        }
                        break;
                    }
                    case 2019:
                        // finish only schedules closing, so the code after it still runs. The
                        // bundle goes to the user-info fragment by EventBus when opened from
                        // there, and to RecommendFragment otherwise.
                        finish();
                        if (fromUserGeneralInfo) {
                            EventBus.getDefault().post(new UserGeneralInfoReadingStoryFragment.ReadingStoryEvent(msg.getData()));
                            break;
                        }
                        RecommendFragment.getInstance().setData(msg.getData());
                        RecommendFragment.getInstance().refreshData();
                        break;
                    case 2020:
                    case 2021: {
                        Logger.debug(TAG, "MSG_FREE_READ_COMIC or MSG_CHAPTERS_READ_COMIC");
                        currentBook = (BaseBook) msg.obj;
                        if (currentBook == null) {
                            ToastUtil.show("小说获取失败");
                            break;
                        }
                        // The comic is taken as already present when the first file, named
                        // "<chapter>_0", of the chapter folder exists.
                        String comicChapterFileName = currentBook.getChapterID() + "_0";
                        File comicChapterFile = new File(ComicReaderConstants.chapterRootDir + currentBook.getId() + "/"
                                + currentBook.getChapterID() + "/" + comicChapterFileName);

                        BaseBook localBook = BookInfoMod.getInstance().getBookInfo(currentBook.getId(), "4");

                        // Only message 2020 swaps in the stored copy, so its saved state, such as
                        // auto-buy, is used. 2021 keeps the book from the message.
                        if (null != localBook && localBook.getId() > 0
                                && msg.what == 2020) {
                            currentBook = localBook;
                        }

                        comicBuyPresenter.setBook(currentBook);
                        int waitBuy = 0;

                        if (null != localBook && null != localBook.getIsAutoBuyNext() && localBook.getIsAutoBuyNext().equals("1")) {
                            waitBuy = 1;
                        }

                        // Auto-buy on the stored copy or an existing first page opens the comic
                        // directly. Otherwise the purchase runs, with isOpen and auto-buy both
                        // equal to waitBuy.
                        if (waitBuy == 1 || comicChapterFile.exists()) {
                            openBookPage(currentBook);
                        } else {
                            buyComicChapter(waitBuy, waitBuy);
                        }
                        break;
                    }
                    case 100007:
                        UIUtil.removeLoadingView();
                        ToastUtil.show((String) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Each download gets its own Handler, so results are matched to bookId and to what, the
     * message code that started it. The in-progress flag is removed on the first message whatever
     * it is. On 200, 1013 packages go through EpubUnzipTask, while others go through EpubUnpacker
     * with what passed on. The unpacker's errors come back to the activity handler as message
     * 2014.
     */
    private void downloadBookZip(String url, final int bookId, final int what) {
        Logger.info("ZipDownload", "url:" + url);
        DownloadBooks.getInstance().downloadZip(bookId, url, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                File saveFile;
                MainApplication.getSharePrefer().edit().remove("is_downloading_to_shelf" + bookId).apply();
                switch (msg.what) {
                    case 200:
                        saveFile = FileUtils.getZipFile(bookId + ".zip");
                        if (saveFile != null) {
                            // A local class captures bookId, what and the activity, so each unpack
                            // reports for its own download.
                            class UnpackListener implements DownloadListener2 {
                                @Override
                                public void success() {
                                    if (what != 2010)
                                        ToastUtil.show("下载完成");
                                    StatisticsUtil.broadcast(BrowserFrgtActivity.this.getApplicationContext(),
                                            "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER", 2014004);
                                }

                                @Override
                                public void start() {
                                }

                                @Override
                                public void finish(boolean result) {
                                    if (result && what == 2010) {
                                        BrowserFrgtActivity.this.handler.sendEmptyMessage(2015);
                                    }
                                }

                                @Override
                                public void error(String errorInfo) {
                                    Message message = BrowserFrgtActivity.this.handler.obtainMessage(2014);
                                    message.obj = errorInfo;
                                    BrowserFrgtActivity.this.handler.sendMessage(message);
                                }
                            }
                            if (what == 1013) {
                                new EpubUnzipTask(BrowserFrgtActivity.this, new UnpackListener()).unzip(saveFile.getAbsolutePath(), bookId + "_");
                                break;
                            }
                            new EpubUnpacker(BrowserFrgtActivity.this, new UnpackListener()).unpack(saveFile.getAbsolutePath(), bookId + "_", what);
                        }
                        break;
                    case 201:
                        UIUtil.removeLoadingView();
                        ToastUtil.show("内容获取失败");
                        break;
                    case 100007:
                        UIUtil.removeLoadingView();
                        ToastUtil.show((String) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 打开阅读器 *
     */
    private void openReader(BaseBook book) {
        UIUtil.removeLoadingView();
        Logger.info(TAG, "basebook:" + book);
        Intent intent = new Intent(this, FBReader.class);
        intent.putExtra("book", book);
        intent.setAction("action.fromBookStore.catalog");
        startActivity(intent);
    }

    /**
     * Opens the book through StatisticsUtil.openBook. Comic flows use this, and text books use
     * openReader.
     */
    private void openBookPage(BaseBook book) {
        UIUtil.removeLoadingView();
        Logger.info(TAG, "basebook:" + book);
        StatisticsUtil.openBook(this, book);
    }

    /**
     * 批量下载章节信息
     */
    private void fetchBatchInfo(final int percentage) {
        // A missing book shows a toast and sends no request.
        if (currentBook == null) {
            ToastUtil.show("获取失败");
            return;
        }

        // The single-chapter panel is hidden without animation before the request, and onFinish
        // removes the loading view.
        if (buyLayout != null) {
            buyLayout.setVisibility(View.GONE);
        }

        UIUtil.addLoadingView(this, "正在获取内容");

        DownloadBooks.getInstance().getBatchChapterInfo(currentBook.getId(), currentBook.getChapterID(),
                percentage, new BatchChapterCallback() {

                    @Override
                    public void onIsFree() {
                        ToastUtil.show("限免书籍，不支持下载");
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }


                    @Override
                    public void onFinish() {
                        UIUtil.removeLoadingView();
                    }

                    @Override
                    public void onSuccess(BatchChapterInfo data) {
                        if (data != null) {
                            // A non-zero discount is compared with the balance, and otherwise the
                            // full price is. Discount 80 with balance 50 opens payment; discount
                            // 80 with balance 100 opens the batch panel; no discount, price 120
                            // and balance 100 opens payment. A null result shows nothing.
                            if (data.getDiscountCurrency() != 0 && data.getMoney() < data.getDiscountCurrency()) {
                                showPayPanelForBatch(data);
                            } else if (data.getDiscountCurrency() != 0 && data.getMoney() >= data.getDiscountCurrency()) {
                                showBatchBuyInfo(data);
                                showBatchBuyPanel();
                            } else if (data.getMoney() < data.getCurrency()) {
                                showPayPanelForBatch(data);
                            } else {
                                showBatchBuyInfo(data);
                                showBatchBuyPanel();
                            }
                        }
                    }
                });
    }

    /**
     * 处理屏幕返回键
     */
    private void handleBackPressed() {
        // Taps within 500 ms of the previous one are ignored.
        if (StatisticsUtil.isFastClick(500)) {
            return;
        }
        //优先处理弹出框、购买框等的退出
        if (dialogManager != null && dialogManager.isShowing()) {
            dialogManager.dismissLastShowDialog();
        } else if (buyLayout != null && buyLayout.getVisibility() == View.VISIBLE) {
            hideBuyPanel();
        } else if (payLayout != null && payLayout.getVisibility() == View.VISIBLE) {
            hidePayPanel();
        } else if (batchDownloadLayout != null && batchDownloadLayout.getVisibility() == View.VISIBLE) {
            hideBatchPanel();
        } else if (fullDownloadLayout != null && fullDownloadLayout.getVisibility() == View.VISIBLE) {
            hideFullBuyPanel();
        } else if (webView != null && webView.canGoBack() && !TextUtils.isEmpty(webView.getTitle()) && (("签到记录".equals(
                webView.getTitle())
                || "我的卡牌".equals(webView.getTitle())))
                || "福利中心".equals(webView.getTitle())) {
            // Certain pages with back history still end the screen instead of going back, through
            // backToMain when opened externally.
            if (fromExternalLink) {
                backToMain();
            } else {
                finish();
            }
        } else if (webView != null && webView.canGoBack() && !TextUtils.isEmpty(webView.getTitle())
                && !"新手奖励".equals(webView.getTitle())) {

            // 找回密码第3、4步返回时留在网页内后退
            if (!StringUtil.isEmpty(customTitle) && customTitle.equals(getResources().getString(R.string.title_find_pwd))) {
                Logger.info(TAG, "mUrlStr--->" + url + " _Title--->" + webView.getTitle());
                String webViewUrl = webView.getUrl();
                if (!StringUtil.isEmpty(webViewUrl) && (webViewUrl.contains(getResources().getString(R.string.login_2345_com_find_step3)) || webViewUrl.contains(
                        getResources().getString(R.string.login_2345_com_find_step4)))) {
                    webView.goBack();
                } else {
                    if (fromExternalLink) {
                        backToMain();
                    } else {
                        finish();
                    }
                }
            } else {
                webView.goBack();
            }
        } else if (fromExternalLink) {
            backToMain();
        } else if (fromShelfBanner) {
            // When opened from a shelf ad and the check-in count was 0 at start, it is read again;
            // if it is now 1, the shelf is told to refresh and the shelf ads are removed before
            // finishing.
            if (checkinCount == 0 && BookInfoMod.getInstance().getBookShelfADDisplay()) {
                checkinCount = MainApplication.getSharePrefer().getInt("checkin", 0);
                if (checkinCount == 1) {
                    Intent intent = new Intent("com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER");
                    intent.putExtra("what", 20151221);
                    sendBroadcast(intent);
                    setSwipeBackEnable(true);
                    BookInfoMod.getInstance().removeBookShelfAD(BookInfoMod.getInstance().getBookShelfADs());
                }
            }

            finish();
        } else {
            // Last case: nothing to dismiss, no history and not opened externally or from a shelf
            // ad.
            setExitSwichLayout();
        }
    }

    private int checkinCount = 0;

    /**
     * Starts the main screen before finishing, so a page opened from outside does not leave the
     * user with no screen of the app.
     */
    private void backToMain() {
        Intent i = new Intent();
        i.setClass(this, MainActivity.class);
        startActivity(i);
        setSwipeBackEnable(true);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentBook != null) {
            // After 1000 ms, checks the database for type "0" and then type "2". A type "2" book
            // marks the page favourite, and a type "0" book reports shelf membership by its url
            // id.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String bookType = "";
                    if (BookInfoMod.getInstance().isBookInDB(currentBook.getId() + "", "0")) {
                        bookType = "0";
                    } else if (BookInfoMod.getInstance().isBookInDB(currentBook.getId() + "", "2")) {
                        bookType = "2";
                    }
                    if (!TextUtils.isEmpty(bookType)) {
                        BaseBook book = BookInfoMod.getInstance().getBookInfo(currentBook.getId(), bookType);
                        if (book != null) {
                            if ("2".equals(bookType)) {
                                loadUrl(webView, "javascript:hasFavorite(1)");
                            } else if (book != null) {
                                loadUrl(webView, "javascript:hasFavorite(" + BookInfoMod.getInstance().isExistsInShelf(book.getUrl_id()) + ")");
                            }
                        }
                    }

                }
            }, 1000);
        }



        // Returning to the screen, such as after payment, closes the payment panel without
        // animation and any open recharge dialog.
        if (payLayout != null && payLayout.getVisibility() == View.VISIBLE) {
            payLayout.setVisibility(View.GONE);
        }

        if (dialogManager != null && dialogManager.getDialog("RechargeDialog").isShowing()) {
            dialogManager.dismissDialog("RechargeDialog");
        }

        if (webView != null && webView.getTitle() != null) {
            progressBar.setVisibility(View.VISIBLE);
            String url = "";
            // The reward pages are reloaded from their own URLs, with a random "_" parameter on
            // the task page so a cached copy is not reused. Other titles keep their page.
            if (webView.getTitle().equals("新手奖励") || webView.getTitle().equals("充值有礼")) {
                url = UrlBuilder.buildUrl("award", "task") + UrlBuilder.getCommonParams() + "&_=" + Math
                        .random();
            } else if (webView.getTitle().equals("福利中心")) {
                url = UrlBuilder.buildUrl("collection", "welfareCenter2") + UrlBuilder.getCommonParams();
            }
            if(!TextUtils.isEmpty(url)) {
                loadUrl(webView, url);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed: it removes the loading overlay if one is showing and
            // otherwise runs handleBackPressed.
            case KeyEvent.KEYCODE_BACK:
                if (LoadingUtil.isLoading()) {
                    UIUtil.removeLoadingView();
                } else {
                    handleBackPressed();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoad(WebView view, int newProgress) {
        // Called repeatedly during a load. Clearing the animation cancels the fade started by
        // onFinish, so the bar stays visible.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);
        progressBar.clearAnimation();
    }

    @Override
    public void onFinish() {
        Logger.warn(TAG, "ahq ================goBack() URL:" + webView.getUrl());

        // Ends the pull-to-refresh spinner started by onRefresh.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Fill settings keep the faded-out state after the animation, and the bar is also set
        // GONE.
        Animation fadeOutAni = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOutAni.setFillBefore(true);
        fadeOutAni.setFillAfter(true);
        fadeOutAni.setFillEnabled(true);
        progressBar.startAnimation(fadeOutAni);
        progressBar.setVisibility(View.GONE);
    }

    private String customTitle = null;

    private boolean containsUrlSeparator(String str) {
        boolean hitFlag = false;

        // The pattern is compiled on every call. One matching character anywhere is enough.
        Pattern r = Pattern.compile(URL_SEPARATOR_PATTERN);
        Matcher m = r.matcher(str);
        hitFlag = m.find();

        return hitFlag;
    }

    @Override
    public void onSetTitle(WebView view, String title) {
        // A custom title from the intent keeps page titles out of the title bar, and titles that
        // look like URLs or contain a separator are ignored. Among accepted titles, the
        // page-not-found title is replaced by the app's error text, the welfare-centre title
        // pushes reading time, and the discussion page disables pull-to-refresh, which every other
        // accepted title restores to swipeEnabled.
        if (!TextUtils.isEmpty(title) &&
                TextUtils.isEmpty(customTitle) &&
                !URLUtil.isHttpsUrl(title) &&
                !URLUtil.isHttpsUrl(title) &&
                !containsUrlSeparator(title)) {
            if (title.trim().equals("找不到网页")) {
                mTitleBarView.setCenterTitle(getResources().getString(R.string.online_error_fail));
            } else {
                mTitleBarView.setCenterTitle(title);
            }
            if ("福利中心".equals(title)) {
                ReadTimeMod.getInstance().pushReadTimeAsync(false);
            }
            if ("发表讨论".equals(title)) {
                refreshLayout.setEnabled(false);
            } else {
                refreshLayout.setEnabled(swipeEnabled);
            }
        }
    }

    @Override
    public void onError(WebView view, int errorCode, String description, String failingUrl) {
        // Hides the page and shows the error layout; the retry button in onClick undoes this.
        mTitleBarView.setCenterTitle(getResources().getString(R.string.online_error_fail));
        webviewLayout.setVisibility(View.GONE);
        onlineErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each batch button logs its event and calls fetchBatchInfo with its count: 10, 50,
            // 100 or 200.
            case R.id.twenty_chapter:
                StatisticsUtil.logEvent(this, "batchdownload_10zhang");
                fetchBatchInfo(10);
                break;
            case R.id.fifty_chapter:
                StatisticsUtil.logEvent(this, "batchdownload_50zhang");
                fetchBatchInfo(50);
                break;
            case R.id.one_hundred_chapter:
                StatisticsUtil.logEvent(this, "batchdownload_100zhang");
                fetchBatchInfo(100);
                break;
            case R.id.two_hundred_chapter:
                StatisticsUtil.logEvent(this, "batchdownload_200zhang");
                fetchBatchInfo(200);
                break;
            case R.id.read_buy_ok_btn:

                batchDownloadLayout.setVisibility(View.GONE);

                // With full price 100, balance 70 and no discount recorded (still -1), payment
                // opens for 100. With discount 80, payment opens for 80. With discount 60, the
                // balance covers it and the package downloads. When the balance covers the full
                // price, the package downloads directly.
                if (batchMoney < batchCurrency) {
                    //余额不足
                    BatchChapterInfo chapterInfo = new BatchChapterInfo();
                    if (batchDiscountCurrency < 0) {
                        if (currentBook != null) {
                            chapterInfo.setChapter(currentBook.getChapterName());
                            chapterInfo.setCurrency(batchCurrency);
                        }
                        showPayPanelForBatch(chapterInfo);
                    } else if (batchDiscountCurrency > batchMoney) {
                        if (currentBook != null) {
                            chapterInfo.setChapter(currentBook.getChapterName());
                            chapterInfo.setCurrency(batchDiscountCurrency);
                        }
                        showPayPanelForBatch(chapterInfo);
                    } else {
                        if (currentBook != null) {
                            UIUtil.addLoadingView(this, "正在获取内容");
                            DownloadBooks.getInstance().downloadZip(currentBook.getId(), batchDownloadUrl, handler);
                        } else {
                            ToastUtil.show("内容获取失败");
                        }
                    }
                } else {
                    if (currentBook != null) {
                        //余额足够
                        UIUtil.addLoadingView(this, "正在获取内容");
                        DownloadBooks.getInstance().downloadZip(currentBook.getId(), batchDownloadUrl, handler);
                    } else {
                        ToastUtil.show("内容获取失败");
                    }
                }
                break;
            case R.id.online_error_btn_retry:
                // Retry only when online. The stale content is cleared and the WebView's current
                // URL is reloaded.
                if (NetworkUtil.isNetworkAvailable()) {
                    progressBar.setVisibility(View.VISIBLE);
                    onlineErrorLayout.setVisibility(View.GONE);
                    webView.clearView();
                    webviewLayout.setVisibility(View.VISIBLE);
                    loadUrl(webView, webView.getUrl());
                } else {
                    ToastUtil.show(getString(R.string.net_error));
                }
                break;
            case R.id.read_buy_btn://单章购买，
                // Auto-buy is on when the box is ticked or the book already has auto-buy set to
                // "1".
                int is_auto_buy = 0;//1:是，0：不是
                if(autoBuyCheckBox.isChecked() || currentBook != null && "1".equals(currentBook.getIsAutoBuyNext()))
                    is_auto_buy = 1;
                buyBookChapter(1, is_auto_buy);
                break;
            case R.id.read_full_buy_btn:
                buyFullBook();
                break;
            case R.id.reader_buy:
                buyFullBook();
                break;
            // Same retry flow as the main page, applied to the payment WebView's own error layout
            // and progress bar.
            case R.id.online_error_btn_pay_retry:
                if (NetworkUtil.isNetworkAvailable()) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    payErrorLayout.setVisibility(View.GONE);
                    payWebView.clearView();
                    webviewPayLayout.setVisibility(View.VISIBLE);
                    loadUrl(payWebView, payWebView.getUrl());
                } else {
                    ToastUtil.show(getString(R.string.net_error));
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is emptied and destroyed, and EventBus unregistered to match the
        // registration in onInitData.
        webView.removeAllViews();
        webView.destroy();
        refreshLayout.setEnabled(true);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Request and result 1 carry a search result, which is handed on with its five extras.
            if (requestCode == 1 && resultCode == 1) {//搜索返回结果
                String custom_search = data.getStringExtra("search_exit_callback");
                String book_id = data.getStringExtra("search_book_id");
                String book_name = data.getStringExtra("search_book_name");
                String book_cover = data.getStringExtra("search_book_cover");
                String book_author = data.getStringExtra("search_book_author");

                StatisticsUtil.handleSearchResult(this, custom_search, book_id, book_name, book_cover, book_author);
            } else if (requestCode == 10103 || requestCode == 10104) {
                //分享结果回调
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            } else {

                // Any other result is read as payment: "success" in any case opens the success
                // screen, "cancel" shows a cancelled toast, and anything else, including an empty
                // value, shows a failure toast.
                String payResult = data.getExtras().getString("pay_result");
                if (TextUtils.isEmpty(payResult)) {
                    payResult = "支付失败！";
                } else if (payResult.equalsIgnoreCase("success")) {
                    //支付成功页面
                    Intent i = new Intent();
                    i.setClass(BrowserFrgtActivity.this, PaySuccessActivity.class);
                    startActivity(i);
                    return;
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    payResult = "用户取消了支付";
                } else {
                    payResult = "支付失败！";
                }
                ToastUtil.show(payResult);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is consumed, and the panels react only when the finger lifts.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        switch (v.getId()) {
            // webview_del is the id of both the single-chapter and batch close buttons, so this
            // case hides whichever of the two panels is visible.
            case R.id.webview_del:
            case R.id.buy_zzc:
                if (buyLayout != null && buyLayout.getVisibility() == View.VISIBLE) {
                    //取消登录埋点
                    StatisticsUtil.logEvent(this, "read_vipchapter_cancellogin");
                    hideBuyPanel();
                }
                if (batchDownloadLayout != null && batchDownloadLayout.getVisibility() == View.VISIBLE)
                    hideBatchPanel();
                break;

            case R.id.batch_zzc:
                hideBatchPanel();
                break;

            case R.id.full_buy_zzc:
            case R.id.webview_full_del:
                hideFullBuyPanel();
                break;
            case R.id.pay_zzc:
            case R.id.webview_pay_del:
                hidePayPanel();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * 强制刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the main page; onFinish later stops the spinner.
        if (webView != null) {
            webView.reload();
        }
    }

    @Subscribe
    public void onEventMainThread(StatusCode code) {
        // Only code 30001 acts; it reloads the page. Other codes are ignored.
        switch (code.getValue()) {
            case 30001:
                if (webView != null) {
                    webView.reload();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setBuyListener(ComicBuyContract.BuyChapterListener comicBuyManager) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onBuyStart() {

    }

    @Override
    public void dismissDialogs() {
        // Called before showing a dialog, so only one presenter dialog shows at a time.
        dialogManager.dismissAllDialog();
    }

    @Override
    public void showBuyDialog(ComicChapterBuyInfoEntity data, String errorMsg) {
        UIUtil.removeLoadingView();

        dismissDialogs();

        BaseDialog dialog = dialogManager.getDialog("BuySingleChapterDialog");
        if (dialog != null) {
            ((BuySingleChapterDialog) dialog).setCallback(comicBuyPresenter);
            dialog.setData(data);

            dialogManager.showDialog("BuySingleChapterDialog");
        }
    }

    @Override
    public void showRechargeDialog(String data, String errorMsg) {
        UIUtil.removeLoadingView();

        dismissDialogs();

        BaseDialog dialog = dialogManager.getDialog("RechargeDialog");
        if (dialog != null) {
            dialog.setData(data);

            dialogManager.showDialog("RechargeDialog");
        }
    }

    @Override
    public void showChapters(ArrayList<ChapterItem> chapters) {
        // The presenter calls this when the chapters are ready, so the comic page opens.
        openBookPage(currentBook);
    }

    @Override
    public void onRefreshDone() {

    }

    public void setRefreshEnabled(boolean enable){
        if(!enable){
            refreshLayout.setEnabled(false);
        } else{
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * Callback for the payment WebView, driving its own progress bar and error layout. Page titles
     * from the payment page are ignored.
     */
    private WebViewCallback webViewCallback = new WebViewCallback() {
        @Override
        public void onSetTitle(WebView webView, String title) {

        }

        @Override
        public void onLoad(WebView view, int newProgress) {
            loadingProgressBar.setVisibility(View.VISIBLE);
            loadingProgressBar.setProgress(newProgress);
            loadingProgressBar.clearAnimation();
        }

        @Override
        public void onFinish() {
            Animation fadeOutAni = AnimationUtils.loadAnimation(BrowserFrgtActivity.this,
                    android.R.anim.fade_out);
            fadeOutAni.setFillBefore(true);
            fadeOutAni.setFillAfter(true);
            fadeOutAni.setFillEnabled(true);
            loadingProgressBar.startAnimation(fadeOutAni);
            loadingProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onError(WebView view, int errorCode, String description,
                            String failingUrl) {
            webviewPayLayout.setVisibility(View.GONE);
            payErrorLayout.setVisibility(View.VISIBLE);
        }

    };
}
