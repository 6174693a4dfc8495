/*
 * Lets a page host report the load progress, the end of loading, the page title and load errors
 * with the failing URL.
 */
package com.alretec.reader.listener;

import android.webkit.WebView;

/**
 * 网页加载回调：进度、完成、标题、错误
 */
public interface WebViewCallback {

    void onLoad(WebView view, int newProgress);

    void onFinish();

    void onSetTitle(WebView view, String title);

    void onError(WebView view, int errorCode, String description, String failingUrl);
}
