/*
 * Hosts a payment web page in a WebView and turns messages posted to mHandler into native actions.
 * onSetContentView reads the intent and builds the handler. onInitData then gives that handler to
 * BookWebView and loads mUrl. The activity also serves as the WebViewCallback for progress, titles
 * and load errors. Back first dismisses a loading view, then walks the WebView history, then
 * leaves with an exit animation. The retry button and pull-to-refresh reload the page, and
 * onActivityResult maps a pay_result extra to the success screen or a toast.
 */
package com.alretec.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alretec.reader.MainActivity;
import com.alretec.reader.R;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.activity.user.PayLogActivity;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.listener.WebViewCallback;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.Logger;
import com.alretec.reader.views.Base2345SwipeRefreshLayout;
import com.alretec.reader.views.LoadingUtil;
import com.alretec.reader.vip.VIPPrivilegesActivity;
import com.alretec.reader.webview.BookWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.geometerplus.android.util.UIUtil;

/**
 * <p>支付的WEBVIEW</p>
 */
public class PayActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, WebViewCallback {

    protected ProgressBar mProgressBar;

    /**
     * Replaced in onInitData by the WebView that BookWebView returns; destroyed and set to null in
     * onDestroy.
     */
    protected WebView mWebView = null;

    protected Base2345SwipeRefreshLayout mSwipeRefresh;

    /**
     * Built with the no-argument Handler constructor, so it runs messages on the thread that
     * created it, the one calling onSetContentView.
     */
    private Handler mHandler;

    /**
     * URL
     */
    private String mUrl;

    /**
     * 是否是通知栏进入
     */
    private boolean mNotifyOpen = false;

    /**
     * WEBVIEW 所在的布局
     */
    private RelativeLayout mWebViewLayout;

    /**
     * 错误提示布局
     */
    private LinearLayout mErrorLayout;


    /**
     * A character class matching any one of & ? . = or /. A title containing one of these is
     * treated as URL-like and is not shown.
     */
    private static final String URL_SPECIAL_CHARS_PATTERN = "[&?.=/]";

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.browser_frgt_activity);
        // Both steps run here because onInitData needs mUrl and mHandler already set.
        parseIntent();
        initHandler();

        // 禁止滑动退出
        setSwipeBackEnable(false);

    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mNotifyOpen = intent.getBooleanExtra("notify_open", false);
            mUrl = intent.getStringExtra("url");
            // Without a url extra a fixed page is used. Otherwise "&channel=" plus the channel is
            // appended, so a url ending "?id=7" becomes "?id=7&channel=" followed by
            // StatisticsUtil's channel.
            if (mUrl == null) {
                mUrl = "https://book.reader.example/m/";
            } else {
                mUrl += "&" + "channel=" + StatisticsUtil.getChannel(this);
            }

        }
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setBtnListener(new TitleBarListener() {

            @Override
            public void btnRightListener(View v) {
                return;
            }

            @Override
            public void btnLeftListener(View v) {
                // The left title button follows the same path as the back key: an open loading
                // view is closed first and the page stays.
                if (LoadingUtil.isShowing()) {
                    UIUtil.removeLoadingView();
                    return;
                }
                goBackOrExit();
            }

        });
    }

    @Override
    protected void onInitView() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mWebView = (WebView) this.findViewById(R.id.webview);
        mWebViewLayout = (RelativeLayout) findViewById(R.id.webview_layout);
        mErrorLayout = (LinearLayout) findViewById(R.id.online_error_layout);
        mErrorLayout.setVisibility(View.GONE);
        Button rety_btn = (Button) findViewById(R.id.online_error_btn_retry);
        rety_btn.setOnClickListener(this);

        mSwipeRefresh = (Base2345SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);

                // Dispatches on the msg.what codes posted to the handler that BookWebView
                // received; unknown codes are ignored.
                switch (msg.what) {
                    case 1005:
                        try {
                            String refer = StatisticsUtil.getChannel(PayActivity.this);
                            // Calls the page's JavaScript function payment with the channel inside
                            // single quotes.
                            mWebView.loadUrl("javascript:payment('"
                                    + refer + "')");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 2012:

                        // arg1 of 1 shows the loading view; any other value removes it.
                        int flag = msg.arg1;
                        Logger.d("PayActivity", "flag:" + flag);
                        if (flag == 1) {
                            UIUtil.addLoadingView(PayActivity.this, "加载中...");
                        } else {
                            UIUtil.removeLoadingView();
                        }
                        break;
                    case 2005:
                        openPayLog();
                        break;
                    case 1001:
                        // obj must be a String. A null or empty URL is ignored; otherwise the
                        // progress bar is shown before loading.
                        String url = (String) msg.obj;
                        if (!TextUtils.isEmpty(url)) {
                            mProgressBar.setVisibility(View.VISIBLE);
                            if (mWebView != null) {
                                mWebView.loadUrl(url);
                            }
                        }
                        break;
                    case 1009:
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(PayActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        break;

                    case 2000:
                        ToastUtil.show((String) msg.obj);
                        break;
                    // Unlike 2000, this case skips null or empty text instead of showing it.
                    case 2004:
                        String toastNotify = (String) msg.obj;
                        if (!TextUtils.isEmpty(toastNotify)) {
                            ToastUtil.show(toastNotify);
                        }
                        break;
                    case 1015:// 开通vip
                        Intent vipIntent = new Intent();
                        vipIntent.setClass(PayActivity.this, VIPPrivilegesActivity.class);
                        startActivity(vipIntent);
                        break;
                    case 1014:
                        // This code carries its URL in the message's Bundle data, not in obj.
                        Bundle bundle = msg.getData();
                        String jumpUrl = bundle.getString("url");
                        StatisticsUtil.handleJumpUrl(PayActivity.this, jumpUrl, 2, 0);
                        break;
                    case 2001:
                        Intent paySuccessIntent = new Intent();
                        paySuccessIntent.setClass(PayActivity.this, PaySuccessActivity.class);
                        startActivity(paySuccessIntent);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 打开购买记录界面
     */
    private void openPayLog() {
        // Opens the payment records with a freshly built URL and finishes this page, so back from
        // the records does not return here.
        Intent intent = new Intent();
        intent.setClass(PayActivity.this, PayLogActivity.class);
        String paylogUrl = UrlBuilder.buildUrl("user", "payment") + UrlBuilder.getCommonParams();
        intent.putExtra("url", paylogUrl);
        intent.putExtra("invalidateEnterEffect", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onInitData() {
        // 创建实例
        mWebView = BookWebView.getInstance(this, PayActivity.this, mHandler).createWebView(mWebView);
        mWebView.loadUrl(mUrl);
    }

    /**
     * 处理物理回退键的函数
     */
    private void goBackOrExit() {

        // While history remains, back walks the WebView back instead of closing. Only with no
        // history does the activity exit.
        if (mWebView != null && mWebView.canGoBack()) {
            while (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else {
            // When launched from a notification, MainActivity is started so that leaving does not
            // drop the user out of the app.
            if (mNotifyOpen) {
                Intent intent = new Intent();
                intent.setClass(PayActivity.this, MainActivity.class);
                startActivity(intent);
            }
            // 取消禁止滑动退出
            setSwipeBackEnable(true);

            setExitSwichLayout();
        }
    }

    public void playEnterAnimation() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * 设置退出时候的动画
     */
    public void setExitSwichLayout() {
        // When StatisticsUtil.isFastClick(300L) returns true, the exit is skipped and the activity
        // stays open.
        boolean isExit = StatisticsUtil.isFastClick(300L);
        if (!isExit) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed here and never reaches the default handling that would
            // finish the activity.
            case KeyEvent.KEYCODE_BACK:
                if (LoadingUtil.isShowing()) {
                    UIUtil.removeLoadingView();
                    return true;
                }
                goBackOrExit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onLoad(WebView view, int newProgress) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(newProgress);
        // Cancels a fade-out left running by an earlier onFinish, so the bar stays visible while a
        // new page loads.
        mProgressBar.clearAnimation();
    }

    public void onFinish() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
        // 渐渐消失的动画
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                PayActivity.this, android.R.anim.fade_out);
        fadeOutAnimation.setFillBefore(true);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setFillEnabled(true);
        // The fade plays on the bar even though it is set GONE immediately after.
        mProgressBar.startAnimation(fadeOutAnimation);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    private boolean containsSpecialChars(String title) {
        Pattern pattern = Pattern.compile(URL_SPECIAL_CHARS_PATTERN);
        Matcher matcher = pattern.matcher(title);
        return matcher.find();
    }

    @Override
    public void onSetTitle(WebView view, String title) {
        if (title != null) {
            // A title is shown only if it is non-empty, is not an https URL and has none of the
            // special characters; otherwise the previous title stays. For example, "pay.html" is
            // rejected because of its dot.
            if (!title.isEmpty()
                    && !URLUtil.isHttpsUrl(title)
                    && !URLUtil.isHttpsUrl(title)
                    && !containsSpecialChars(title)) {
                // The WebView's "page not found" title is replaced with the app's own error
                // string.
                if (title.equals("找不到网页")) {
                    mTitleBarView.setCenterTitle(getResources().getString(
                            R.string.online_error_fail));
                } else {
                    mTitleBarView.setCenterTitle(title);
                }
            }
        }
    }

    @Override
    public void onError(WebView webView, int errorCode, String description, String failingUrl) {
        // Swaps the page area for the error layout; the retry button in onClick swaps them back.
        mWebViewLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.online_error_btn_retry:
                if (NetworkUtil.isNetworkAvailable()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mErrorLayout.setVisibility(View.GONE);
                    // Retry reloads the WebView's current URL only when the network is up;
                    // offline, it just shows the network-error toast.
                    mWebView.clearView();
                    mWebViewLayout.setVisibility(View.VISIBLE);
                    mWebView.loadUrl(mWebView.getUrl());
                } else {
                    ToastUtil.show(getString(R.string.net_error));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Children are removed before destroy, and the field is nulled so later onRefresh calls
        // skip the reload.
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent is ignored. Otherwise pay_result is compared without regard to
        // case: "SUCCESS" opens PaySuccessActivity, "cancel" reports cancellation and any other
        // value reports failure.
        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        String payResult = extras.getString("pay_result");
        if (payResult.equalsIgnoreCase("success")) {
            Intent paySuccessIntent = new Intent();
            paySuccessIntent.setClass(PayActivity.this, PaySuccessActivity.class);
            startActivity(paySuccessIntent);
        } else if (payResult.equalsIgnoreCase("cancel")) {
            ToastUtil.show("用户取消了支付");
        } else {
            ToastUtil.show("支付失败！");
        }
    }
}
