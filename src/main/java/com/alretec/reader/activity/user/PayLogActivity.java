/*
 * Shows the user's payment records in a WebView, loading the URL passed in the intent or a
 * built-in default. A year picker posts messages to the handler, which puts the chosen year on the
 * title button and loads the payment URL for that year. The WebView is created through BookWebView
 * with this activity as its WebViewCallback, so load progress, completion, title and errors come
 * back here to drive the progress bar, the title and the error layout. Setup runs in three steps:
 * onSetContentView inflates the layout and resolves the URL, onInitView finds the views, and
 * onInitData wires the listeners and starts the first load.
 */
package com.alretec.reader.activity.user;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.alretec.reader.listener.WebViewCallback;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.Base2345SwipeRefreshLayout;
import com.alretec.reader.views.popup.viewdialog.YearViewDialog;
import com.alretec.reader.webview.BookWebView;

/**
 * 支付记录
 */

public class PayLogActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, WebViewCallback {

    protected WebView webView      = null;
    private   ImageButton backButton;
    private   TextView    titleView;
    private TextView rightTitleText;
    private LinearLayout rightButtonLayout;
    private RelativeLayout webViewLayout;
    private   LinearLayout errorLayout;
    private   Button       retryButton;
    private   String       url;
    protected Base2345SwipeRefreshLayout   swipeRefreshLayout;
    protected ProgressBar  progressBar;
    private   YearViewDialog yearDialog;
    /**
     * Fallback page used when the intent has no "url" extra.
     */
    private static final String BOOK_URL = "https://reader.example/m/";
    boolean isLoading;

    /**
     * Receives messages from the year picker and from BookWebView. Code 1001 carries a URL to load
     * and ignores an empty one. Code 1003 carries year text, which is put on the title button and
     * used to build the payment URL.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1001:
                    String newUrl = (String) msg.obj;
                    if(!newUrl.equals("")){
                        progressBar.setVisibility(View.VISIBLE);
                        webView.loadUrl(newUrl);
                    }
                    break;
                case 1003:
                    String stime = (String) msg.obj;
                    rightTitleText.setText(stime);
                    // Whatever text the picker posts is both displayed and appended unchanged as
                    // the y parameter.
                    String surl = buildPaymentUrl(stime);
                    webView.loadUrl(surl);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.my_buy_view);
        // Must run after setContentView because it looks up the picker in the inflated layout;
        // giving it the handler here lets year choices reach the handler.
        initYearDialog();
        loadUrlFromIntent();
    }

    @Override
    protected boolean isEffectEnabled() {
        // The enter effect stays on unless the caller passes invalidateEnterEffect as true.
        return !getIntent().getBooleanExtra("invalidateEnterEffect", false);
    }

    private void initYearDialog() {
        yearDialog = (YearViewDialog) findViewById(R.id.year);
        yearDialog.setHandler(handler);
    }

    private void loadUrlFromIntent() {
        url = getIntent().getStringExtra("url");
        if(url == null){
            url = BOOK_URL;
        }
    }

    @Override
    protected void onInitView() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        backButton = (ImageButton) findViewById(R.id.title_btn_left);
        titleView = (TextView) findViewById(R.id.title_center);
        rightTitleText = (TextView) findViewById(R.id.title_btn_rihgt_text);
        rightButtonLayout = (LinearLayout) findViewById(R.id.title_btn_rihgt);
        webView = (WebView) findViewById(R.id.webview);
        webViewLayout = (RelativeLayout) findViewById(R.id.webview_layout);
        errorLayout = (LinearLayout) findViewById(R.id.online_error_layout);
        retryButton = (Button) findViewById(R.id.online_error_btn_retry);
        swipeRefreshLayout = (Base2345SwipeRefreshLayout) findViewById(R.id.swipe_container);
    }

    @Override
    protected void onInitData() {
        // Sizes the spacer view to the status bar height so the content starts below it.
        DisplayUtils.setViewHeight((View) findViewById(R.id.status_bar_view), DisplayUtils.getStatusBarHeight(this));
        StatusBarUtils.initStatusBar(findViewById(R.id.status_bar_view));
        retryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rightButtonLayout.setOnClickListener(this);
        //现在时间是否小于2014年4月1日
        if (System.currentTimeMillis() < 1396281600000L) {
            //如果小于那么隐藏年份选择按钮
            rightTitleText.setVisibility(View.GONE);
            rightButtonLayout.setVisibility(View.GONE);
        }
        errorLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The refresh listener is registered but pull-to-refresh is turned off, so onRefresh is
        // not triggered by a swipe while the page is shown.
        swipeRefreshLayout.setEnabled(false);
        // The button starts with the current year, formatted with the year suffix, before any
        // choice is made.
        String time = StatisticsUtil.getCurrentDate("yyyy年");
        rightTitleText.setText(time);
        // The returned WebView replaces the field, so later calls in the handler and onClick use
        // the configured instance.
        webView = BookWebView.getInstance(this,this, handler).createWebView(webView);
        webView.loadUrl(url);
    }

    private String buildPaymentUrl(String stime) {
        String path[] = {
                "user", "payment"
        };
        // The path segments are built into the base URL, then the common query parameters are
        // added, and the year goes last as y.
        return UrlBuilder.buildUrl(path) + UrlBuilder.getCommonParams() + "&y=" + stime;
    }

    @Override
    public void onLoad(WebView view, int progress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        // Clearing the animation cancels any fade left by onFinish, so the bar stays visible
        // during a new load.
        progressBar.clearAnimation();
    }

    @Override
    public void onFinish() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The fade keeps its end state, so the bar stays faded while its visibility is also set to
        // GONE.
        Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        progressBar.startAnimation(anim);
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onSetTitle(WebView view, String t) {
        if("找不到网页".equals(t)){
            titleView.setText(getResources().getString(R.string.online_error_fail));
        }else{
            titleView.setText(t);
        }
    }

    @Override
    public void onError(WebView view, int errorCode, String description, String failingUrl) {
        // Any load error swaps the web content for the error panel; only the retry button restores
        // it.
        webViewLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                setExitSwichLayout();
                break;
            case R.id.title_btn_rihgt:
                StatisticsUtil.onEvent(this, "account_rechargeyear");
                if (yearDialog != null && !yearDialog.isShowing()) {
                    yearDialog.show();
                }
                break;
            case R.id.online_error_btn_retry:
                // Retry only tries a load when the network is available, and it reloads the
                // WebView's current URL; otherwise it shows a toast and keeps the error panel.
                if(NetworkUtil.isNetworkAvailable()){
                    progressBar.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    webView.clearView();
                    webViewLayout.setVisibility(View.VISIBLE);
                    webView.clearView();
                    webView.loadUrl(webView.getUrl());
                }else{
                    ToastUtil.show(getString(R.string.net_error));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The break sits inside the if, so when the picker is not showing, control falls
                // through to default and the key is handled normally.
                if (yearDialog != null && yearDialog.isShowing()) {
                    yearDialog.dismiss();
                    consume = true;
                    break;
                }
            default:
                consume = super.onKeyDown(keyCode, event);
                break;
        }
        return consume;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy as the WebView is torn down.
        webView.removeAllViews();
        webView.destroy();
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void onRefresh() {
        // Reloads the current page; the null check covers a refresh that arrives when no WebView
        // is assigned.
        if (webView != null) {
            webView.reload();
        }
    }
}
