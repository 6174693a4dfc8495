/*
 * Configures a caller-supplied WebView for the reader's web pages and decides what happens to the
 * links those pages open. createWebView installs this object as the download listener, along with
 * a WebViewClient and a WebChromeClient. It also turns on JavaScript and DOM storage, extends the
 * user agent and exposes a JsToJava object to page scripts. The client lets ordinary http(s) pages
 * load in the view unless BookURLMatcher claims them, routes "reader" links to in-app screens,
 * statistics helpers or handler messages, and hands other schemes to outside apps. Progress from
 * the chrome client feeds mProgress, which a timer started at each page start checks after 15
 * seconds.
 */
package com.alretec.reader.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alretec.reader.activity.AppRecomActivity;
import com.alretec.reader.activity.PayActivity;
import com.alretec.reader.activity.user.AccountBindingActivity;
import com.alretec.reader.activity.user.BindPhoneActivity;
import com.alretec.reader.activity.user.ChangePhotoActivity;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.activity.user.ModifyNameActivity;
import com.alretec.reader.listener.WebViewCallback;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.wechat.WechatManager;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.models.BookURLMatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BookWebView implements DownloadListener {

    private final static String TAG = "BookWebView";
    private final static String UA = "Mozilla/5.0 (Linux; U; Android 4.2.2; zh-cn; Galaxy Nexus Build/JDQ39) " +
            "AppleWebKit/534.30 (KHTML, like Gecko) Version/5.0 2345yueduwang/1.0 Mobile Safari/534.30";

    private final static String JSINTERFACENAME = "bookreader";
    private Context mContext;
    private WebViewCallback mWebViewListener;
    /**
     * Latest load progress from onProgressChanged, from 0 to 100. The timeout task reads it on its
     * timer thread.
     */
    private int mProgress;
    /**
     * Optional. When null, no timeout timer is started, and reader links that post messages do
     * nothing.
     */
    private Handler mHandler;
    /**
     * Holds the current page's timeout timer. At each page start the old timer is cancelled before
     * a new one is stored here.
     */
    private Timer mTimer;
    /**
     * Object exposed to page JavaScript. Which JsToJava variant is used depends on whether a
     * handler was passed in.
     */
    private Object mJsToJava;

    private BookWebView(Context context, WebViewCallback listener, Handler handler) {
        mContext = context;
        mWebViewListener = listener;
        mHandler = handler;
        if (mHandler == null) {
            mJsToJava = JsToJava.getInstance(mContext);
        } else {
            mJsToJava = JsToJava.getInstance(mContext, mHandler);
        }
    }

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static BookWebView getInstance(Context context, WebViewCallback listener, Handler handler) {
        return new BookWebView(context, listener, handler);
    }

    /**
     * Without a context, returns null and leaves the view untouched. Otherwise it configures the
     * view and returns that same view.
     */
    public WebView createWebView(WebView webView) {
        if (mContext == null) {
            return null;
        }

        webView.setDownloadListener(this);
        webView.setWebChromeClient(mWebChromeClient);
        webView.setWebViewClient(mWebViewClient);
        if (webView.getSettings() != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }

        // On Lollipop and later, pages served over HTTPS may load some HTTP content in
        // compatibility mode, instead of all of it being blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setVerticalScrollBarEnabled(false);
        // The view's existing user agent is kept, and the version constant is appended after a
        // space.
        String user_git = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(user_git + " " + ReaderConstants.webviewVersion);
        webView.getSettings().setDomStorageEnabled(true);

        // Page scripts reach mJsToJava under the global name "bookreader". The interface applies
        // to pages loaded after this call.
        webView.addJavascriptInterface(mJsToJava, JSINTERFACENAME);

        return webView;
    }

    /**
     * 监听下载
     *
     * @param url
     * @param userAgent
     * @param contentDisposition
     * @param mimetype
     * @param contentLength
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // Downloads are not handled in the view. The URL goes to whichever app handles ACTION_VIEW
        // for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }

    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // If parsing throws, the view's default handling is used.
            Uri uri = stringToUrl(url);
            if (uri == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            String scheme = uri.getScheme();
            // A URL with no scheme is treated the same as http and https.
            if (TextUtils.isEmpty(scheme) || "http".equalsIgnoreCase(scheme)
                    || "https".equalsIgnoreCase(scheme)) {
                //拦截可匹配的链接，改用本地页面打开
                if (BookURLMatcher.getInstance().match(url).match_result != -1) {
                    // A matched link is opened elsewhere. The view stops its current load, and
                    // returning true keeps it from loading the link itself.
                    view.stopLoading();
                    StatisticsUtil.openMatchedUrl(mContext, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                // Non-http schemes never load in the view; every path below returns true.
                if ("reader".equalsIgnoreCase(scheme)) {
                    // After a reader link is handled, control still falls through to the generic
                    // intent below. That intent starts only if some installed app resolves the
                    // reader URL.
                    jumpByReaderScheme(view, uri);
                }
                try {
                    // If starting the WeChat pay intent throws, a toast is shown and control falls
                    // through to the generic intent. That intent starts only if an app resolves
                    // it.
                    if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        BookWebView.this.mContext.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    ToastUtil.show("请检查微信是否安装或版本是否支持");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Network URLs are excluded here. The resolver check avoids starting an intent
                // that no activity can take.
                if (!URLUtil.isNetworkUrl(url) && deviceCanHandleIntent(mContext,
                        intent)) {
                    mContext.startActivity(intent);
                }
                return true;
            }
        }

        // A NullPointerException during the package manager lookup counts as no handler.
        private boolean deviceCanHandleIntent(Context context, Intent intent) {
            try {
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
                return !activities.isEmpty();
            } catch (NullPointerException e) {
                return false;
            }
        }

        private Uri stringToUrl(String stringUrl) {
            try {
                return Uri.parse(stringUrl);
            } catch (Exception e) {
                return null;
            }
        }

        // Dispatches on the host of a reader URL. A null host becomes "", which matches no case.
        // Most cases take their target from a query parameter.
        private void jumpByReaderScheme(WebView webView, Uri uri) {
            String host = uri.getHost();
            String url = uri.getQueryParameter("url");
            // newWebview percent-decodes the url parameter and loads it in this same view, with
            // the common params appended. This happens only when UrlBuilder accepts it as a server
            // URL. A missing or empty parameter does nothing.
            if ("newWebview".equalsIgnoreCase(host)) {
                try {
                    String url_1 = url == null ? null : URLDecoder.decode(url, "utf-8");
                    if (!TextUtils.isEmpty(url_1) && UrlBuilder.isServerUrl(url_1)) {
                        url_1 += UrlBuilder.getCommonParams();
                        webView.loadUrl(url_1);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
            }
            String param;
            Intent intent = null;
            // Cases that end in return act without starting an activity. Cases that end in break
            // may set intent, which is started after the switch. The book, publish and comic cases
            // differ only in the type code passed along with the id.
            switch (host == null ? "" : host) {
                case "book":
                    param = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(param)) {
                        StatisticsUtil.openBookDetail(mContext, param, "0");
                    }
                    return;
                case "publish":
                    param = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(param)) {
                        StatisticsUtil.openBookDetail(mContext, param, "2");
                    }
                    return;
                case "comic":
                    param = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(param)) {
                        StatisticsUtil.openBookDetail(mContext, param, "4");
                    }
                    return;
                case "bookStore":
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1011);
                    }
                    return;
                case "bookShelf":
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1012);
                    }
                    return;
                case "login":
                    intent = new Intent(mContext, LoginActivity.class);
                    break;
                case "invitation":
                    // Only the paths /code and /friends do anything here, and intent stays null.
                    String path = uri.getPath();
                    if ("/code".equals(path)) {
                        StatisticsUtil.openInvitationCode(mContext);
                    } else if ("/friends".equals(path)) {
                        StatisticsUtil.openInvitedFriends(mContext);
                    }
                    break;
                case "qqOAuth":
                case "wechatOAuth":
                    intent = new Intent(mContext, AccountBindingActivity.class);
                    break;
                case "openWechat":
                    WechatManager.getInstance().openWechat();
                    break;
                case "comicIndex":
                    StatisticsUtil.openComicIndex(mContext);
                    return;
                case "downloadapp":
                    intent = new Intent(mContext, AppRecomActivity.class);
                    break;
                case "payment":
                    intent = new Intent(mContext, PayActivity.class);
                    intent.putExtra("url", UrlBuilder.getUrl("payment", "index") + UrlBuilder.getCommonParams());
                    break;
                case "userCenter":
                    param = uri.getQueryParameter("user_id");
                    if (!TextUtils.isEmpty(param)) {
                        // userCenter and bbs cast the context to Activity, so they need the view
                        // to have been built with an Activity context.
                        StatisticsUtil.openUserCenter((Activity) mContext, param);
                    }
                    return;
                case "bbs":
                    param = uri.getQueryParameter("newPostsId");
                    if (!TextUtils.isEmpty(param)) {
                        ((Activity) mContext).finish();
                        StatisticsUtil.openPost((Activity) mContext, true, param);
                    } else {
                        StatisticsUtil.openBbs((Activity) mContext);
                    }
                    return;
                case "phonebind":
                    intent = new Intent(mContext, BindPhoneActivity.class);
                    intent.putExtra("key_flag_show_bind_phone_view", 1);
                    break;
                case "nickname":
                    intent = new Intent(mContext, ModifyNameActivity.class);
                    intent.putExtra("nickname", StatisticsUtil.getNickname());
                    intent.putExtra("t", "nickname");
                    intent.putExtra("is_task", true);
                    break;
                case "useravatar":
                    intent = new Intent(mContext, ChangePhotoActivity.class);
                    break;
            }
            // Only login, the two OAuth hosts, downloadapp, payment, phonebind, nickname and
            // useravatar reach this point with an intent set.
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors are forwarded to the callback after the default handling has run.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebViewListener != null) {
                mWebViewListener.onError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the request for that resource; no error is allowed to
            // proceed.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cancelling the previous timer means only the latest page start can fire a timeout.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
            }
            if (mHandler != null) {
                // The local copy lets the task cancel its own timer, even after a newer page start
                // has replaced mTimer.
                final Timer timer = mTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // 超时后进度仍低于15，通知页面加载失败
                        if (mProgress < 15) {
                            mHandler.sendEmptyMessage(1008);
                        }
                        timer.cancel();
                        timer.purge();
                    }
                };
                // Example: a page still at progress 10 after 15000 ms sends message 1008, while
                // one at 40 sends nothing. In both cases the timer stops after this single run.
                mTimer.schedule(task, 15000L);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWebViewListener != null) {
                // onFinish can also come from onProgressChanged at 100, so the callback may
                // receive it twice for one page.
                mWebViewListener.onFinish();
            }
        }
    };

    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Stored before the null check, so the timeout task sees progress even when there is
            // no callback.
            mProgress = newProgress;
            if (mWebViewListener != null) {
                mWebViewListener.onLoad(view, newProgress);
                if (newProgress == 100) {
                    mWebViewListener.onFinish();
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mWebViewListener != null) {
                // Title changes are forwarded only; nothing is stored here.
                mWebViewListener.onSetTitle(view, title);
            }
        }
    };

}
