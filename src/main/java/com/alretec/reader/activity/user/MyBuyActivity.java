/*
 * Shows the user's purchase records in a WebView and lets them pick which month's records are
 * loaded. The title-bar right button slides up a popup listing the current month and the three
 * before it, plus a "more" entry that opens YearsViewDialog. A chosen month becomes a 1003 message
 * on HistoryHandler, which stores the year and two-digit month in dateList, relabels the title bar
 * and loads the record URL for that month. BookWebView reports progress, title and errors through
 * the WebViewCallback methods and is given the same handler. Back handling reads dateList to
 * return from a detail page to that month's list.
 */
package com.alretec.reader.activity.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.listener.WebViewCallback;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.Base2345SwipeRefreshLayout;
import com.alretec.reader.views.popup.viewdialog.YearsViewDialog;
import com.alretec.reader.webview.BookWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的购买记录(网络链接)
 */
public class MyBuyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, WebViewCallback {

    private TextView rightText;
    private LinearLayout rightButton;
    private Button retryButton;
    private YearsViewDialog yearsDialog;
    private RelativeLayout popupLayout;
    private TextView popupMask;
    private LinearLayout popupBottom;
    private TextView itemOneText;
    private TextView itemTwoText;
    private TextView itemThreeText;
    private TextView itemFourText;
    private LinearLayout itemOne;
    private LinearLayout itemTwo;
    private LinearLayout itemThree;
    private LinearLayout itemFour;
    protected Base2345SwipeRefreshLayout swipeRefreshLayout;
    protected ProgressBar progressBar;
    protected WebView webView = null;

    private ImageButton backButton;
    private TextView titleText;
    private LinearLayout moreItem;
    private LinearLayout cancelItem;
    private RelativeLayout webViewLayout;
    private LinearLayout errorLayout;
    /**
     * The start page: the intent's "url" extra, or a fixed default when the extra is absent.
     */
    private String url;
    // 当前选中的年份和月份
    private List<String> dateList = new ArrayList();
    private static String TAG = "MyBuyActivity";
    /**
     * Shared with YearsViewDialog and BookWebView, so their messages reach handleMessage below; it
     * holds the activity only through a weak reference.
     */
    private HistoryHandler handler = new HistoryHandler(this);

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.my_buy_view);
        initPopupViews();
        initUrl();
    }

    private void initPopupViews() {
        this.yearsDialog = (YearsViewDialog) findViewById(R.id.years);
        // The dialog is given this handler to post its choices to.
        this.yearsDialog.setHandler(this.handler);
        this.popupLayout = (RelativeLayout) findViewById(R.id.buy_history_popup);
        this.popupMask = (TextView) findViewById(R.id.buy_history_popup_tv);
        this.popupBottom = (LinearLayout) findViewById(R.id.buy_history_popup_bottom);
        this.itemOne = (LinearLayout) findViewById(R.id.buy_history_popup_item_one);
        this.itemOneText = (TextView) findViewById(R.id.buy_history_popup_item_one_tv);
        this.itemTwo = (LinearLayout) findViewById(R.id.buy_history_popup_item_two);
        this.itemTwoText = (TextView) findViewById(R.id.buy_history_popup_item_two_tv);
        this.itemThree = (LinearLayout) findViewById(R.id.buy_history_popup_item_three);
        this.itemThreeText = (TextView) findViewById(R.id.buy_history_popup_item_three_tv);
        this.itemFour = (LinearLayout) findViewById(R.id.buy_history_popup_item_four);
        this.itemFourText = (TextView) findViewById(R.id.buy_history_popup_item_four_tv);
        this.moreItem = (LinearLayout) findViewById(R.id.buy_history_popup_item_more);
        this.cancelItem = (LinearLayout) findViewById(R.id.buy_history_popup_item_cancel);
        this.popupMask.setOnClickListener(this);
        this.itemOne.setOnClickListener(this);
        this.itemTwo.setOnClickListener(this);
        this.itemThree.setOnClickListener(this);
        this.itemFour.setOnClickListener(this);
        this.moreItem.setOnClickListener(this);
        this.cancelItem.setOnClickListener(this);
    }

    private void initUrl() {
        this.url = getIntent().getStringExtra("url");
        if (this.url == null) {
            this.url = "https://reader.example/m/";
        }
    }

    @Override
    protected void onInitView() {
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.backButton = (ImageButton) findViewById(R.id.title_btn_left);
        this.titleText = (TextView) findViewById(R.id.title_center);
        this.rightText = (TextView) findViewById(R.id.title_btn_rihgt_text);
        this.rightButton = (LinearLayout) findViewById(R.id.title_btn_rihgt);
        this.webView = (WebView) findViewById(R.id.webview);
        this.webViewLayout = (RelativeLayout) findViewById(R.id.webview_layout);
        this.errorLayout = (LinearLayout) findViewById(R.id.online_error_layout);
        this.retryButton = (Button) findViewById(R.id.online_error_btn_retry);
        this.swipeRefreshLayout = (Base2345SwipeRefreshLayout) findViewById(R.id.swipe_container);
    }

    @Override
    protected void onInitData() {
        // The status-bar spacer view is sized to the real status bar height before it is styled.
        DisplayUtils.setHeight((View) findViewById(R.id.status_bar_view), DisplayUtils.getStatusBarHeight(this));
        StatusBarUtils.initStatusBar(findViewById(R.id.status_bar_view));
        this.errorLayout.setVisibility(View.GONE);
        this.retryButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        // While the clock reads earlier than this fixed timestamp, the month picker and its label
        // stay hidden.
        if (System.currentTimeMillis() < 1396281600000L) {
            this.rightText.setVisibility(View.GONE);
            this.rightButton.setVisibility(View.GONE);
        }
        this.swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is registered but disabled, so onRefresh only runs if something turns it
        // on again.
        this.swipeRefreshLayout.setEnabled(false);
        String currentMonth = StatisticsUtil.getCurrentDate("yyyy年MM月");
        // dateList is set to null only in onDestroy; in that case it is rebuilt here.
        if (dateList == null) {
            dateList = new ArrayList();
        } else {
            dateList.clear();
        }
        // Seeds the selection with the current year at index 0 and the current MM month, with its
        // leading zero, at index 1.
        dateList.add(0, StatisticsUtil.getCurrentDate("yyyy"));
        dateList.add(1, StatisticsUtil.getCurrentDate("MM"));
        this.rightText.setText(currentMonth);
        // BookWebView sets up the layout's WebView with this activity as the callback and with the
        // handler, and the view it returns replaces the field.
        this.webView = BookWebView.getInstance(this, this, this.handler).createWebView(this.webView);
        this.webView.loadUrl(this.url);
        initMonthItems();
    }

    private void initMonthItems() {
        this.itemOneText.setText(getMonthText(0));
        this.itemTwoText.setText(getMonthText(1));
        this.itemThreeText.setText(getMonthText(2));
        this.itemFourText.setText(getMonthText(3));
    }

    // 当前月份往前推 monthsBack 个月
    private String getMonthText(int monthsBack) {
        // Trace: with the current month 2 and monthsBack 3, month is -1, so the year drops by one
        // and month becomes 11. A single wrap covers monthsBack from 0 to 11. The month comes out
        // without a leading zero, such as "3".
        int year = Integer.valueOf(StatisticsUtil.getCurrentDate("yyyy"));
        int month = Integer.valueOf(StatisticsUtil.getCurrentDate("MM")) - monthsBack;
        if (month <= 0) {
            year--;
            month += 12;
        }
        return year + "年" + month + "月";
    }

    private String getYear(int monthsBack) {
        // Splitting a text such as "Y年3月" on 年 or 月 gives "Y" and "3", because split drops the
        // trailing empty piece. Fewer than two parts gives "".
        String[] split = getMonthText(monthsBack).split("年|月");
        return (split == null || 1 >= split.length) ? "" : split[0];
    }

    private String getMonth(int monthsBack) {
        String[] split = getMonthText(monthsBack).split("年|月");
        return (split == null || 1 >= split.length) ? "" : split[1];
    }

    private void selectMonth(int monthsBack) {
        String year = getYear(monthsBack);
        String month = getMonth(monthsBack);
        List yearAndMonth = new ArrayList();
        yearAndMonth.add(year);
        // getMonthText drops the leading zero, so a one-digit month is padded back to the MM form
        // that dateList uses.
        yearAndMonth.add(month.length() == 1 ? "0" + month : month);
        Message message = this.handler.obtainMessage();
        // 1003 is the code HistoryHandler handles by switching the displayed month.
        message.what = 1003;
        message.obj = yearAndMonth;
        this.handler.sendMessage(message);
    }

    private void handleBackPress() {
        // An open years dialog is closed first. Off the "购买详情" page, or before any title is known,
        // back leaves the activity. On that page it reloads the month list from dateList instead
        // of going back in WebView history.
        if (this.yearsDialog != null && this.yearsDialog.isShowing()) {
            this.yearsDialog.dismiss();
        } else if (this.webView.getTitle() == null || !this.webView.getTitle().equals("购买详情")) {
            setExitSwichLayout();
        } else {
            // For example, dateList ["Y", "03"] appends "&m=Y03" to the record URL.
            String recordUrl = UrlBuilder.buildUrl("user", "record") + UrlBuilder.getCommonParams() + "&m=" + dateList.get(0) + dateList.get(1);
            this.rightText.setText(dateList.get(0) + "年" + dateList.get(1) + "月");
            this.webView.loadUrl(recordUrl);
        }
    }

    @Override
    public void onLoad(WebView webView, int progress) {
        // Each progress update shows the bar again and cancels a fade-out still running from
        // onFinish.
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(progress);
        this.progressBar.clearAnimation();
    }

    @Override
    public void onFinish() {
        // Ends any pull-to-refresh spinner before the progress bar fades out and is hidden.
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        loadAnimation.setFillBefore(true);
        loadAnimation.setFillAfter(true);
        loadAnimation.setFillEnabled(true);
        this.progressBar.startAnimation(loadAnimation);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSetTitle(WebView webView, String title) {
        if (!TextUtils.isEmpty(title)) {
            // The WebView's "找不到网页" title is replaced by the app's own failure text; an empty
            // title leaves the previous one in place.
            if (title.equals("找不到网页")) {
                this.titleText.setText(getResources().getString(R.string.online_error_fail));
            } else {
                this.titleText.setText(title);
            }
        }
    }

    @Override
    public void onError(WebView webView, int errorCode, String description, String failingUrl) {
        // Swaps the web content for the error layout, whose retry button is handled in onClick.
        this.webViewLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the dimmed mask closes the popup, as cancel does.
            case R.id.buy_history_popup_tv:
                hidePopup();
                return;
            case R.id.buy_history_popup_item_one:
                hidePopup();
                // Items one to four map to 0 to 3 months back, matching the labels set in
                // initMonthItems.
                selectMonth(0);
                return;
            case R.id.buy_history_popup_item_two:
                hidePopup();
                selectMonth(1);
                return;
            case R.id.buy_history_popup_item_three:
                hidePopup();
                selectMonth(2);
                return;
            case R.id.buy_history_popup_item_four:
                hidePopup();
                selectMonth(3);
                return;
            case R.id.buy_history_popup_item_more:
                hidePopup();
                if (this.yearsDialog != null && !this.yearsDialog.isShowing()) {
                    this.yearsDialog.show();
                    return;
                }
                return;
            case R.id.buy_history_popup_item_cancel:
                hidePopup();
                return;
            case R.id.title_btn_left:
                handleBackPress();
                return;
            case R.id.title_btn_rihgt:
                StatisticsUtil.onEvent(this, "account_buyrecordyear");
                showPopup();
                return;
            case R.id.online_error_btn_retry:
                // Retry reloads the WebView's current URL, which is the page that failed. Without
                // a network only a toast is shown, and the error layout stays.
                if (NetworkUtil.isNetworkAvailable()) {
                    this.progressBar.setVisibility(View.VISIBLE);
                    this.errorLayout.setVisibility(View.GONE);
                    this.webView.clearView();
                    this.webViewLayout.setVisibility(View.VISIBLE);
                    this.webView.clearView();
                    this.webView.loadUrl(this.webView.getUrl());
                    return;
                }
                ToastUtil.showToast(getString(R.string.net_error));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy tears down the WebView.
        this.webView.removeAllViews();
        this.webView.destroy();
        this.swipeRefreshLayout.setEnabled(true);
        if (dateList != null) {
            // Set to null so that onInitData rebuilds the list if it runs again.
            dateList.clear();
            dateList = null;
        }
        // Drops queued handler messages so no 1001 or 1003 handling runs against the destroyed
        // WebView.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed, so handleBackPress decides whether to exit.
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRefresh() {
        if (this.webView != null) {
            this.webView.reload();
        }
    }

    /** Runs the popup's delayed hide; a show cancels a hide still pending. */
    private final Handler popupHideHandler = new Handler();

    private void showPopup() {
        // Without this, a hide posted just before could set the layout GONE while the show
        // animation is running.
        popupHideHandler.removeCallbacksAndMessages(null);
        if (this.popupLayout != null && this.popupMask != null && this.popupBottom != null) {
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.zz_show);
            this.popupMask.startAnimation(loadAnimation);
            Animation loadAnimation2 = AnimationUtils.loadAnimation(this, R.anim.buy_show);
            this.popupBottom.startAnimation(loadAnimation2);
            this.popupLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePopup() {
        if (this.popupBottom != null && this.popupMask != null) {
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.zz_hide);
            this.popupMask.startAnimation(loadAnimation);
            Animation loadAnimation2 = AnimationUtils.loadAnimation(this, R.anim.buy_hide);
            this.popupBottom.startAnimation(loadAnimation2);
        }
        // The layout goes GONE only after ReaderConstants.softInputDelay, leaving time for the
        // hide animations. This is posted even when the animated views are null.
        popupHideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyBuyActivity.this.popupLayout != null && MyBuyActivity.this.popupLayout.getVisibility() == View.VISIBLE) {
                    MyBuyActivity.this.popupLayout.setVisibility(View.GONE);
                }
            }
        }, ReaderConstants.softInputDelay);
    }

    /**
     * On the "购买详情" page, the current URL is kept up to and including "&m=" and everything after
     * it is replaced by yearMonth. Any other page gets a fresh record URL. yearMonth is year plus
     * month, e.g. "Y" + "03".
     */
    private String buildUrl(String yearMonth) {
        String monthUrl;
        if (this.webView.getTitle() == null || !this.webView.getTitle().equals("购买详情")) {
            monthUrl = UrlBuilder.buildUrl("user", "record") + UrlBuilder.getCommonParams() + "&m=" + yearMonth;
        } else {
            String url = this.webView.getUrl();
            Logger.debug(TAG, "url1:" + url);
            // Adding 3 keeps "&m=" itself. A URL without "&m=" gives indexOf -1, so only its first
            // two characters are kept before yearMonth.
            monthUrl = url.substring(0, url.indexOf("&m=") + 3) + yearMonth;
            Logger.debug(TAG, "url2:" + monthUrl);
        }
        return monthUrl;
    }

    /**
     * Static, with a weak reference, so queued messages don't keep a finished activity alive.
     * Messages that arrive after the activity is collected are ignored.
     */
    private static class HistoryHandler extends Handler {

        WeakReference<Context> activityRef;

        public HistoryHandler(Context context) {
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            MyBuyActivity activity = (MyBuyActivity) this.activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Code 2011: arg1 0 hides the month picker and its label, and any other value
                // shows them.
                case 2011:
                    if (msg.arg1 == 0) {
                        activity.rightButton.setVisibility(View.GONE);
                        activity.rightText.setVisibility(View.GONE);
                        return;
                    } else {
                        activity.rightButton.setVisibility(View.VISIBLE);
                        activity.rightText.setVisibility(View.VISIBLE);
                        return;
                    }
                case 1001:
                    // Code 1001 carries a URL string; an empty string loads nothing, and a null
                    // obj would throw at equals.
                    String pageUrl = (String) msg.obj;
                    if (!pageUrl.equals("")) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                        activity.webView.loadUrl(pageUrl);
                        return;
                    }
                    return;
                case 1003:
                    // Code 1003 replaces dateList with the given year and month, relabels the
                    // title bar and loads the URL from buildUrl, whose result depends on the title
                    // of the page now shown.
                    ArrayList yearAndMonth = (ArrayList) msg.obj;
                    activity.dateList.clear();
                    activity.dateList.addAll(yearAndMonth);
                    activity.rightText.setText(activity.dateList.get(0) + "年" + activity.dateList.get(1) + "月");
                    Logger.debug(TAG, "url:" + activity.buildUrl(activity.dateList.get(0) + activity.dateList.get(1)));
                    activity.webView.loadUrl(activity.buildUrl(activity.dateList.get(0) + activity.dateList.get(1)));
                    activity.progressBar.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
        }
    }
}
