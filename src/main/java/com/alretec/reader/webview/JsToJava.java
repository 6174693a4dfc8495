/*
 * Exposes native actions to web pages through a JavaScript bridge object. Each
 * @JavascriptInterface method turns a page request into a Message with its own numeric what code
 * (for example 1000 or 2006). The message goes to the Handler of the screen that hosts the page,
 * which must dispatch on those codes; with no Handler, these calls do nothing. refresh posts an
 * EventBus event instead, and search and searchBook start the search screen themselves on the main
 * thread, because bridge methods are called off it.
 */
package com.alretec.reader.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.status.StatusCode;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 网页调用本地功能的 JS 对象（网页中名为 bookreader）。多数方法把网页的请求转成消息，
 * 交给承载网页的界面的 Handler 处理（没有 Handler 时忽略）；刷新、搜索、选书直接处理。
 * 书籍参数为 BaseBook 的 JSON（字段：id, url_id, title, author, image_link, bookType, chapterID, chapterName ...）。
 */
public class JsToJava {

    /**
     * Started by class name, so this class has no compile-time reference to the search screen.
     */
    private static final String SEARCH_ACTIVITY = "com.alretec.reader.search.view.SearchActivity";

    private Context mContext;
    private Handler mHandler;

    /**
     * Private: objects come from getInstance, and each call builds a new one, since nothing is
     * cached.
     */
    private JsToJava(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public static JsToJava getInstance(Context context) {
        // Without a Handler, every Message-based call is dropped; only refresh, search and
        // searchBook still act.
        return new JsToJava(context, null);
    }

    public static JsToJava getInstance(Context context, Handler handler) {
        return new JsToJava(context, handler);
    }

    private void send(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    private void send(int what, int arg1) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(what);
            msg.arg1 = arg1;
            mHandler.sendMessage(msg);
        }
    }

    private void send(int what, Object obj) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(what, obj));
        }
    }

    /**
     * Parses the trimmed text and sends it as arg1, so " 42 " becomes 42. A null or non-numeric id
     * is caught and logged, and no message is sent.
     */
    private void sendId(int what, String id) {
        try {
            send(what, Integer.parseInt(id.trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendBook(int what, String bookJson) {
        BaseBook book = null;
        try {
            book = MainApplication.getGson().fromJson(bookJson, BaseBook.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even when parsing failed, so the Handler can receive a null book for these codes.
        send(what, (Object) book);
    }

    /** 询问网络小说是否已在书架，界面回调 javascript:hasFavorite(..) */
    @JavascriptInterface
    public void hasFavorite(String urlId) {
        sendId(1000, urlId);
    }

    /** 询问图书是否已在书架 */
    @JavascriptInterface
    public void hasTushuFavorite(String id) {
        sendId(2008, id);
    }

    /** 在当前网页中打开链接 */
    @JavascriptInterface
    public void openUrl(String url) {
        // Null becomes an empty string, so the Handler always gets a String object.
        send(1001, (Object) (url == null ? "" : url));
    }

    /** 打开充值页 */
    @JavascriptInterface
    public void openPay() {
        send(1002);
    }

    /** 充值页请求发起支付，界面回调 javascript:payment(渠道) */
    @JavascriptInterface
    public void payment() {
        send(1005);
    }

    /** 已收藏 */
    @JavascriptInterface
    public void setFavorite() {
        send(1006);
    }

    @JavascriptInterface
    public void login() {
        send(1009);
    }

    @JavascriptInterface
    public void editUserInfo() {
        send(1010);
    }

    @JavascriptInterface
    public void goBookStore() {
        send(1011);
    }

    @JavascriptInterface
    public void goBookShelf() {
        send(1012);
    }

    /** 网络小说加入书架（下载章节包） */
    @JavascriptInterface
    public void addToShelf(String bookId) {
        sendId(1013, bookId);
    }

    /** 图书加入书架（下载图书包） */
    @JavascriptInterface
    public void addTushuToShelf(String bookId) {
        sendId(2009, bookId);
    }

    /** 按链接类型跳转 */
    @JavascriptInterface
    public void jumpUrl(String url) {
        // The url goes in the message's Bundle under "url" rather than in obj; a null url is
        // stored as is.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(1014);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void openVip() {
        send(1015);
    }

    @JavascriptInterface
    public void toast(String text) {
        send(2000, (Object) text);
    }

    @JavascriptInterface
    public void showNotice(String text) {
        send(2004, (Object) text);
    }

    @JavascriptInterface
    public void paySuccess() {
        send(2001);
    }

    @JavascriptInterface
    public void openPayLog() {
        send(2005);
    }

    /** 阅读网络小说 */
    @JavascriptInterface
    public void readBook(String bookJson) {
        sendBook(2006, bookJson);
    }

    /** 从目录阅读网络小说的某一章 */
    @JavascriptInterface
    public void readChapter(String bookJson) {
        sendBook(2017, bookJson);
    }

    /** 直接打开图书 */
    @JavascriptInterface
    public void openTushu(String bookJson) {
        sendBook(2010, bookJson);
    }

    /** 阅读图书的某一章（本地没有则先下载） */
    @JavascriptInterface
    public void readTushu(String bookJson) {
        sendBook(2018, bookJson);
    }

    /** 免费阅读漫画 */
    @JavascriptInterface
    public void readComic(String bookJson) {
        sendBook(2020, bookJson);
    }

    /** 从目录阅读漫画的某一话 */
    @JavascriptInterface
    public void readComicChapter(String bookJson) {
        sendBook(2021, bookJson);
    }

    /** 显示/隐藏月份选择（1 显示，0 隐藏） */
    @JavascriptInterface
    public void showDatePicker(int show) {
        // The value is passed unchecked as arg1, so values other than 0 and 1 are left to the
        // Handler.
        send(2011, show);
    }

    /** 显示/隐藏加载框（1 显示，0 隐藏） */
    @JavascriptInterface
    public void showLoading(int flag) {
        send(2012, flag);
    }

    @JavascriptInterface
    public void close() {
        send(2013);
    }

    /** 保存阅读偏好并关闭：参数为 JSON 对象，各项作为字符串交给界面 */
    @JavascriptInterface
    public void savePreference(String json) {
        if (mHandler == null) {
            return;
        }
        // Every value is stored as a string: {"size":18,"night":true} gives "18" and "true". Empty
        // or malformed JSON still sends 2019 with an empty Bundle.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bundle.putString(key, object.optString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Message msg = mHandler.obtainMessage(2019);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /** 刷新当前网页 */
    @JavascriptInterface
    public void refresh() {
        // Goes through EventBus instead of the Handler, so it also works on objects created
        // without one.
        EventBus.getDefault().post(new StatusCode(StatusCode.STATE_30001));
    }

    /** 打开搜索页并搜索 word */
    @JavascriptInterface
    public void search(final String word) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent().setClassName(mContext, SEARCH_ACTIVITY);
                intent.putExtra("search_enter_with_word", word);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 选书：打开搜索页的选书模式，选中的书（id、书名、封面、作者）交给网页的 callback 函数
     */
    @JavascriptInterface
    public void searchBook(final String callback) {
        // startActivityForResult needs an Activity, so with any other context the call is ignored.
        // The choice comes back through that Activity's onActivityResult with request code 1.
        if (!(mContext instanceof Activity)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent().setClassName(mContext, SEARCH_ACTIVITY);
                intent.putExtra("search_enter_from", 1);
                intent.putExtra("search_exit_callback", callback);
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Posts to a new Handler on the main looper, so the runnable runs later, after the bridge
        // call has returned.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
