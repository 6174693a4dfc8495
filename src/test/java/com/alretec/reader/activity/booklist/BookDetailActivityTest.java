/*
 * Exercises the book detail screen of novel 101 against the local test server under Robolectric.
 * Every test first calls openNovel101, which waits until the server's title is shown, then clicks
 * views and checks the intents the screen starts or the shelf database. The catalogue test fetches
 * the catalogue page's HTML itself, takes the argument of its second bookreader.readChapter call
 * and passes it to the browser's bridge, expecting the reader to open on chapter 1002. Before each
 * test the tap guard state in StatisticsUtil is reset and external storage is mounted.
 */
package com.alretec.reader.activity.booklist;

import static com.alretec.reader.wallet.view.WalletTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.BrowserFrgtActivity;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.wallet.view.WalletTestSupport;
import com.alretec.reader.webview.JsToJava;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * C7: the book detail shows the server's book, comments and board; "read" opens the reader and
 * "download to shelf" stores the book in the shelf database.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    private ActivityController<BookDetailActivity> controller;

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
        // the double-tap guard keeps its last tap across tests
        StatisticsUtil.reset();
        // reading needs a mounted SD card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
    }

    /**
     * Reads the text of a TextView by id; the cast fails if the id names another kind of view.
     */
    private static String text(BookDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the detail page of novel 101 as the store does and waits for the server's detail. */
    private BookDetailActivity openNovel101() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra("detail_book_url_id", "101");
        intent.putExtra("book_type", "0");
        controller = Robolectric.buildActivity(BookDetailActivity.class, intent).setup();
        final BookDetailActivity activity = controller.get();
        // The detail arrives asynchronously; idleUntil runs the main looper until the title
        // matches, so every assertion after this reads the loaded detail rather than what the
        // layout showed before.
        idleUntil(() -> "星河旅人".equals(text(activity, R.id.book_title)));
        return activity;
    }

    @Test
    public void detailShowsServerDataAndDownloadAddsToShelf() throws Exception {
        final BookDetailActivity activity = openNovel101();

        assertEquals("星河旅人", text(activity, R.id.book_title));
        assertEquals("作者 ：林远", text(activity, R.id.book_author));
        assertEquals("8.6分", text(activity, R.id.book_score));
        assertEquals("连载中", text(activity, R.id.book_status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.has_comment_layout).getVisibility());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.comment_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recommend_layout_1).getVisibility());

        activity.findViewById(R.id.free_read).performClick();
        // Runs the work the click posted so the reader's intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
        // Both the reader class and its fixed action are checked, since the reader is started with
        // that action from this screen.
        assertEquals("action.fromBookStore", reader.getAction());

        // Checked before the download click, so the later true result shows the click added the
        // book rather than it being on the shelf already.
        assertFalse(BookInfoMod.getInstance().isExsitInShelf(101, "0"));
        // Advancing the clock one second lets the double-tap guard accept this click after the
        // read click; without it the download click could be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.download_to_shelf).performClick();
        idleUntil(() -> BookInfoMod.getInstance().isExsitInShelf(101, "0"));
        assertTrue(BookInfoMod.getInstance().isExsitInShelf(101, "0"));
        // The button text changes after the shelf row is written, so it needs its own wait.
        idleUntil(() -> "已下载到书架".equals(text(activity, R.id.download_to_shelf)));
        assertEquals("已下载到书架", text(activity, R.id.download_to_shelf));
    }

    @Test
    public void paidBookOffersVipAndBoardsOpenBooksOfThePageType() throws Exception {
        final BookDetailActivity activity = openNovel101();
        // a paid novel: no free badge, the VIP offer shown
        assertEquals(View.GONE, activity.findViewById(R.id.book_vip).getVisibility());
        // The free badge is hidden while the VIP entry shows, which is what marks novel 101 as
        // paid here.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.openvip_entry).getVisibility());

        // the board opens its book as a novel (the page's type): only novels are on it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Another clock advance keeps the tap guard from dropping this click; the first board
        // cover is expected to be book 102.
        activity.findViewById(R.id.book1_cover).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The board passes the detail page's own type "0" to the book it opens.
        assertEquals("0", next.getStringExtra("book_type"));
        assertEquals("102", next.getStringExtra("detail_book_url_id"));
    }

    @Test
    public void catalogueRowStartsReadingAtItsChapter() throws Exception {
        final BookDetailActivity activity = openNovel101();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The catalogue entry starts a browser intent whose "url" extra points at the server's
        // catalogue page.
        activity.findViewById(R.id.chapterlist_entry).performClick();
        Intent catalogue = shadowOf(activity).getNextStartedActivity();

        // the page's second row calls the bridge the way its link does
        String html;
        // The shadow WebView does not run the page, so the test downloads the HTML over HTTP
        // itself.
        try (InputStream in = new URL(catalogue.getStringExtra("url")).openStream()) {
            // The readChapter argument sits in an HTML attribute with its quotes escaped as
            // &quot;; unescaping gives the JSON the link would pass.
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("&quot;", "\"");
        }
        // The lazy group captures the text between the quotes of one readChapter call.
        Matcher row = Pattern.compile("bookreader\\.readChapter\\('(.*?)'\\)").matcher(html);
        // Two finds step to the second row, the one expected to carry chapter 1002; the assertion
        // fails if the page has fewer than two rows.
        assertTrue(row.find() && row.find());
        // The browser is built from the exact intent the detail screen started, so it gets the
        // same url extra.
        ActivityController<BrowserFrgtActivity> browser = Robolectric.buildActivity(BrowserFrgtActivity.class, catalogue).setup();
        JsToJava bridge = (JsToJava) shadowOf(browser.get().getWebView()).getJavascriptInterface("bookreader");
        bridge.readChapter(row.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(browser.get()).getNextStartedActivity();
        // Finished before the assertions so a failure does not leave it running; tearDown only
        // finishes the detail screen.
        WalletTestSupport.finish(browser);
        assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
        // The reader's "book" extra is a BaseBook whose chapter id shows the row's argument
        // reached the reader.
        assertEquals("1002", ((BaseBook) reader.getSerializableExtra("book")).getChapterID());
    }
}
