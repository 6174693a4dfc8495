/*
 * Shows the payment-success web page and offers a way on to the payment records. onInitData gives
 * mHandler to BookWebView, loads the success URL and posts a ComicEvent with code 20001 on the
 * default EventBus. The handler reacts only to what 2005, which opens BrowserFrgtActivity on the
 * payment log and finishes this page. Back walks the WebView history or leaves with the exit
 * animation. The progress, error and retry callbacks behave as in PayActivity, but titles are not
 * filtered.
 */
package com.alretec.reader.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alretec.reader.R;
import com.alretec.reader.comic.event.ComicEvent;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.listener.WebViewCallback;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.Base2345SwipeRefreshLayout;
import com.alretec.reader.webview.BookWebView;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, WebViewCallback {

    protected ProgressBar mProgressBar;

    protected WebView mWebView = null;

    protected Base2345SwipeRefreshLayout mSwipeRefresh;

    /**
     * Created in onSetContentView so that it exists when onInitData passes it to BookWebView.
     */
    private Handler mHandler;

    /**
     * 错误提示布局
     */
    private LinearLayout mErrorLayout;


    /**
     * WEBVIEW 所在的布局
     */
    private RelativeLayout mWebViewLayout;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.browser_frgt_activity);
        initHandler();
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
                handleBack();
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
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 2005:
                        // Opens the records in BrowserFrgtActivity, whereas PayActivity uses
                        // PayLogActivity; every other message code is dropped.
                        openBrowser();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void openBrowser() {
        Intent intent = new Intent();
        intent.setClass(PaySuccessActivity.this, BrowserFrgtActivity.class);
        String paylogUrl = UrlBuilder.buildUrl("user", "payment") + UrlBuilder.getCommonParams();
        intent.putExtra("url", paylogUrl);
        startActivity(intent);
        // Finishing means back from the records screen skips this success page.
        finish();
    }

    @Override
    protected void onInitData() {
        // 创建实例
        mWebView = BookWebView.getInstance(this, PaySuccessActivity.this, mHandler).createWebView(mWebView);
        // The common params follow a literal "&param=", unlike the payment-log URL, which appends
        // them directly.
        String payUrl = UrlBuilder.buildUrl("payment", "success") + "&param=" + UrlBuilder.getCommonParams();
        mWebView.loadUrl(payUrl);
        // Posted on each onInitData, so EventBus subscribers for ComicEvent hear of every success
        // page shown.
        EventBus.getDefault().post(new ComicEvent(20001));

    }

    /**
     * 处理物理回退键的函数
     */
    private void handleBack() {

        // Unlike PayActivity, mWebView is not null-checked here; this relies on onInitData having
        // run.
        if (mWebView.canGoBack()) {
            while (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else {
            setExitSwichLayout();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onLoad(WebView view, int newProgress) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(newProgress);
        mProgressBar.clearAnimation();
    }

    public void onFinish() {
        // mSwipeRefresh is null unless set elsewhere, and the check lets the progress fade run
        // either way.
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
        // 渐渐消失的动画
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                PaySuccessActivity.this, android.R.anim.fade_out);
        fadeOutAnimation.setFillBefore(true);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setFillEnabled(true);
        mProgressBar.startAnimation(fadeOutAnimation);
        mProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void onSetTitle(WebView view, String title) {
        // A null title or any title other than the not-found one goes straight to the title bar
        // with no filtering.
        if (title != null && title.equals("找不到网页")) {
            mTitleBarView.setCenterTitle(getResources().getString(R.string.online_error_fail));
        } else {
            mTitleBarView.setCenterTitle(title);
        }
    }

    @Override
    public void onError(WebView webView, int errorCode, String description, String failingUrl) {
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
                    // clearView blanks the old error content before the current URL is loaded
                    // again.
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
        // Loading is stopped before the views are removed and the WebView destroyed, and the field
        // is nulled so onRefresh skips the reload.
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public void onRefresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }
}
