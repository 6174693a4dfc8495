package com.alretec.reader.activity;

import static com.alretec.reader.wallet.view.WalletTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alretec.reader.MainActivity;
import com.alretec.reader.R;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.wallet.view.WalletTestSupport;
import com.alretec.reader.webview.JsToJava;

import java.io.File;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * C11: the in-app browser loads its page, answers the page's bridge (bookreader) calls, opens reader:// and
 * book links in the app, adds a book to the shelf from its chapter package, and buys a comic chapter the page
 * asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserFrgtActivityTest {

    private static final String CHAPTER_5002 = "第2话 半夜的脚步声";

    private ActivityController<BrowserFrgtActivity> controller;

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
        server.ReaderServer.stop();
    }

    private BrowserFrgtActivity open(String url) {
        Intent intent = new Intent(MainApplication.getContext(), BrowserFrgtActivity.class).putExtra("url", url);
        controller = Robolectric.buildActivity(BrowserFrgtActivity.class, intent).setup();
        return controller.get();
    }

    /** The single-chapter buy panel the browser shows over its page, when it is shown. */
    private static View findShownBuyPanel(BrowserFrgtActivity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child.getId() == R.id.rl_dialog_buy_single_chapter_layout && child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void loadsPageAndAnswersBridge() {
        String url = UrlBuilder.getWebUrl("user", "messages");
        BrowserFrgtActivity activity = open(url);
        WebView webView = activity.getWebView();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        JsToJava bridge = (JsToJava) shadowOf(webView).getJavascriptInterface("bookreader");
        assertNotNull(bridge);

        // the page opens another page in the same view
        String next = UrlBuilder.getWebUrl("collection", "welfareCenter2");
        bridge.openUrl(next);
        idle(100);
        assertEquals(next, shadowOf(webView).getLastLoadedUrl());

        // the page asks whether a book is on the shelf: not yet
        bridge.hasFavorite("101");
        idle(100);
        assertEquals("javascript:hasFavorite(0)", shadowOf(webView).getLastLoadedUrl());

        // the page asks the user to sign in
        bridge.login();
        idle(100);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // reader:// and book links open the book's detail page in the app
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "reader://book?id=5"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alretec.reader.activity.booklist.BookDetailActivity", detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("detail_book_url_id"));
        assertTrue(client.shouldOverrideUrlLoading(webView, UrlBuilder.getUrl("publish", "index") + "&id=7"));
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("7", detail.getStringExtra("detail_book_url_id"));
        assertEquals("2", detail.getStringExtra("book_type"));

        // the page opens the recommended apps
        assertTrue(client.shouldOverrideUrlLoading(webView, "reader://downloadapp"));
        assertEquals(AppRecomActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the page closes the browser
        bridge.close();
        idle(100);
        assertTrue(activity.isFinishing());

        // reader://bookShelf (as the bridge's goBookShelf) opens the main screen on its shelf, not the store
        assertTrue(client.shouldOverrideUrlLoading(webView, "reader://bookShelf"));
        idle(100);
        Intent shelf = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shelf.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shelf).setup();
        assertTrue(main.get().isShelfShowing());
        WalletTestSupport.finish(main);
    }

    /** reader://newWebview opens a page of the app's server, with the user's params, and no page of another host. */
    @Test
    public void newWebviewLinkOpensOnlyTheServersPages() throws Exception {
        BrowserFrgtActivity activity = open(UrlBuilder.getWebUrl("user", "messages"));
        WebView webView = activity.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String page = UrlBuilder.getUrl("readtime", "rank");
        String other = "http://pages.example.org/rank?id=1";
        client.shouldOverrideUrlLoading(webView, "reader://newWebview?url=" + URLEncoder.encode(page, "UTF-8"));
        assertEquals(page + UrlBuilder.getCommonParams(), shadowOf(webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(webView, "reader://newWebview?url=" + URLEncoder.encode(other, "UTF-8"));
        assertEquals(page + UrlBuilder.getCommonParams(), shadowOf(webView).getLastLoadedUrl());

        // the same link handed to the app (a page's openUrl, a server entry) opens a browser for the server's page only
        StatisticsUtil.handleLink(activity, "reader://newWebview?url=" + URLEncoder.encode(other, "UTF-8"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        StatisticsUtil.handleLink(activity, "reader://newWebview?url=" + URLEncoder.encode(page, "UTF-8"));
        assertEquals(page + UrlBuilder.getCommonParams(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void addsBookToShelfFromItsPackage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BrowserFrgtActivity activity = open(UrlBuilder.getWebUrl("store", "index"));
        JsToJava bridge = (JsToJava) shadowOf(activity.getWebView()).getJavascriptInterface("bookreader");

        bridge.addToShelf("101");
        boolean added = false;
        for (int i = 0; i < 100 && !added; i++) {
            idle(100);
            added = BookInfoMod.getInstance().isBookInDB("101", "0");
            Thread.sleep(30);
        }
        assertTrue(added);
        // the package's free chapters were saved as chapter files
        File dir = new File(ReaderConstants.externalStorageDir + "/BookReader/file/101/");
        assertTrue(new File(dir, "chapters.json").isFile());
        String[] names = dir.list();
        assertNotNull(names);
        assertTrue(names.length > 1);
        // the page is told the book is now on the shelf
        assertEquals("javascript:hasFavorite(1);", shadowOf(activity.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void packagesReachTheShelfAndTheCloudShelf() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WalletTestSupport.signIn("reader01", 10001);
        BrowserFrgtActivity activity = open(UrlBuilder.getWebUrl("store", "index"));
        JsToJava bridge = (JsToJava) shadowOf(activity.getWebView()).getJavascriptInterface("bookreader");
        String cloud = "c=shelf&a=list" + UrlBuilder.getCommonParams();

        // a novel's package: on the signed-in user's cloud shelf too
        bridge.addToShelf("101");
        assertTrue(WalletTestSupport.waitFor(() -> WalletTestSupport.get(cloud).toString().contains("星河旅人")));

        // an epub book's package: a shelf row and the book's file
        bridge.addTushuToShelf("202");
        // the unpacker writes the shelf row and the book's file from one thread, in the package's entry order
        File epub = new File(ReaderConstants.externalStorageDir + "/BookReader/file/.epub/202/all.epub");
        assertTrue(WalletTestSupport.waitFor(() -> BookInfoMod.getInstance().isBookInDB("202", "3") && epub.isFile()));
    }

    @Test
    public void backClosesAPageWithoutHistory() throws Exception {
        BrowserFrgtActivity activity = open(UrlBuilder.getWebUrl("user", "messages"));
        WalletTestSupport.passClickGuard();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buysComicChapterFromThePage() throws Exception {
        WalletTestSupport.signIn("reader01", "123456", 10001);
        BrowserFrgtActivity activity = open(UrlBuilder.getWebUrl("comic", "chapter") + "&id=301");
        JsToJava bridge = (JsToJava) shadowOf(activity.getWebView()).getJavascriptInterface("bookreader");

        // a paid chapter: the single-chapter buy panel shows its price
        bridge.readComicChapter("{\"id\":301,\"bookType\":\"4\",\"title\":\"猫咪侦探\",\"chapterID\":\"5002\"}");
        View panel = null;
        for (int i = 0; i < 100 && panel == null; i++) {
            idle(100);
            panel = findShownBuyPanel(activity);
            Thread.sleep(30);
        }
        assertNotNull(panel);
        TextView name = (TextView) panel.findViewById(R.id.tv_dialog_buy_single_chapter_name);
        assertEquals(CHAPTER_5002, name.getText().toString());
        TextView price = (TextView) panel.findViewById(R.id.tv_dialog_buy_single_chapter_common_price);
        assertEquals("5阅读币", price.getText().toString());

        // buying it opens the comic reader on that chapter
        panel.findViewById(R.id.bt_dialog_buy_single_chapter_go_buy).performClick();
        Intent comic = null;
        for (int i = 0; i < 100 && comic == null; i++) {
            idle(100);
            comic = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(30);
        }
        assertNotNull(comic);
        assertEquals("com.alretec.reader.comic.activity.ComicActivity", comic.getComponent().getClassName());
        BaseBook opened = (BaseBook) comic.getSerializableExtra("comic_book");
        assertEquals("5002", opened.getChapterID());
    }
}
