/*
 * Drives ComicActivity and ComicCatalogActivity under Robolectric against the local reader server
 * that is started before each test. The first test signs in and reads the balance through the
 * buyChapter endpoint. It then opens comic 301 at its free chapter, buys the next chapter through
 * the single-chapter dialog and checks the five-coin drop. Finally it leaves through the
 * add-to-shelf prompt. The second test opens the catalogue from the reader and checks that picking
 * a chapter hands back a book that still carries its title and author.
 */
package com.alretec.reader.comic.activity;

import static com.alretec.reader.wallet.view.WalletTestSupport.idleUntil;
import static com.alretec.reader.wallet.view.WalletTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.comic.fragment.ComicReaderFragment;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * G6: the comic reader opens a comic with its chapter pages from the server; buying a paid chapter
 * through the buy panel deducts the coins and shows the chapter; leaving asks to add it to the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicActivityTest {

    /**
     * Set by each test that builds a ComicActivity and handed to WalletTestSupport.finish in
     * tearDown, even when an assertion failed first.
     */
    private ActivityController<ComicActivity> controller;

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.resetClickGuards();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
    }

    /** The signed-in user's balance, as the server reports it for a chapter's price. */
    private static int balance() throws Exception {
        // Reads the session kept under usercenter_session. When none is stored, the request
        // carries an empty session value.
        String session = MainApplication.getSharePrefer().getString("usercenter_session", "");
        // Asks about chapter 5003 with auto_buy=0. Only currency_user is taken from the reply's
        // data object.
        URL url = new URL(server.ReaderServer.baseUrl() + "index.php?c=comic&a=buyChapter&id=301&chapter_id=5003"
                + "&auto_buy=0&session=" + URLEncoder.encode(session, "UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
        try (InputStream in = url.openStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // Decodes the body as UTF-8. A missing data object or currency_user field throws a
        // JSONException, which fails the test.
        return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONObject("data")
                .getInt("currency_user");
    }

    @Test
    public void opensComicPagesAndBuysNextChapter() throws Exception {
        WalletTestSupport.signIn("reader01", "123456", 10001);
        // Taken after sign-in and before the reader opens, so the later comparison measures only
        // the purchase made in this test.
        int before = balance();

        BaseBook book = new BaseBook();
        book.setId(301);
        book.setBookType("4");
        book.setTitle("猫咪侦探");
        book.setChapterID("5001");
        Intent intent = new Intent(MainApplication.getContext(), ComicActivity.class);
        intent.putExtra("comic_book", book);
        // setup() takes the activity through create, start and resume before any view is looked
        // up.
        controller = Robolectric.buildActivity(ComicActivity.class, intent).setup();
        final ComicActivity activity = controller.get();
        final ComicReaderFragment fragment = activity.getReaderFragment();
        final RecyclerView pages = (RecyclerView) activity.findViewById(R.id.comic_reader_list);

        // the free first chapter: its 4 page images from the server, then the chapter footer
        idleUntil(() -> pages.getAdapter().getItemCount() > 0);
        // Pages arrive from the server asynchronously, so the count is checked only after
        // idleUntil has seen the first rows: 4 pages plus the footer give 5 items.
        assertEquals(5, pages.getAdapter().getItemCount());
        assertEquals("5001", fragment.getCurrentChapterId());

        // the next chapter is paid: the single-chapter buy panel shows
        pages.scrollToPosition(4);
        // Scrolling alone does not bind the footer row. Laying out the decor view at height 1920
        // makes the RecyclerView attach the row that holds comic_next_chapter, so findViewById can
        // reach it.
        layout(activity.getWindow().getDecorView(), 1920);
        View next = activity.findViewById(R.id.comic_next_chapter);
        assertNotNull(next);
        next.performClick();
        // The dialog manager looks dialogs up by name. The wait ends once BuySingleChapterDialog
        // reports isShowing.
        idleUntil(() -> fragment.getDialogManager().getDialog("BuySingleChapterDialog").isShowing());
        View panel = fragment.getDialogManager().getDialog("BuySingleChapterDialog").getView();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // buying it deducts the price and shows the chapter's pages
        panel.findViewById(R.id.bt_dialog_buy_single_chapter_go_buy).performClick();
        // The purchase and the reload of the chapter finish asynchronously, so the test waits for
        // the fragment's chapter id to become 5002 before checking the count and the balance.
        idleUntil(() -> "5002".equals(fragment.getCurrentChapterId()));
        assertEquals("5002", fragment.getCurrentChapterId());
        assertEquals(5, pages.getAdapter().getItemCount());
        // The chapter costs 5 coins: a balance of 100 before the purchase must now read 95 from
        // the server.
        assertEquals(before - 5, balance());

        // leaving a comic not on the shelf asks to add it; yes adds it and leaves
        assertFalse(BookInfoMod.getInstance().isBookInDB("301", "4"));
        // Advances the main looper by one second before back is pressed, so delayed work posted by
        // the reader runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.onBackPressed();
        // For a comic not on the shelf, onBackPressed shows AddToShelfDialog instead of finishing
        // at once. Its join_ok button both stores book 301 of type 4 and finishes the activity.
        View ask = fragment.getDialogManager().getDialog("AddToShelfDialog").getView();
        assertEquals(View.VISIBLE, ask.getVisibility());
        ask.findViewById(R.id.join_ok).performClick();
        assertTrue(BookInfoMod.getInstance().isBookInDB("301", "4"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void catalogueHandsBackTheWholeBook() throws Exception {
        BaseBook book = new BaseBook();
        book.setId(301);
        book.setBookType("4");
        book.setTitle("猫咪侦探");
        book.setAuthor("小米");
        book.setChapterID("5001");
        Intent intent = new Intent(MainApplication.getContext(), ComicActivity.class);
        intent.putExtra("comic_book", book);
        controller = Robolectric.buildActivity(ComicActivity.class, intent).setup();
        // The activity that the directory button starts is read from the shadow, and its Intent is
        // used to build the catalogue as a second controller.
        WalletTestSupport.click(controller.get().findViewById(R.id.comic_directory));
        Intent open = shadowOf(controller.get()).getNextStartedActivity();

        ActivityController<ComicCatalogActivity> catalogue = Robolectric.buildActivity(ComicCatalogActivity.class, open).setup();
        final ListView chapters = (ListView) catalogue.get().findViewById(R.id.comic_catalog_list);
        // Waits for the three chapters of comic 301 to fill the list adapter.
        idleUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 3);
        // Clicks position 1 with no row view; the second row is chapter 5002, which the assertion
        // below expects.
        chapters.performItemClick(null, 1, 1);
        BaseBook back = (BaseBook) shadowOf(catalogue.get()).getNextStartedActivity().getSerializableExtra("comic_book");
        // The catalogue is finished before the assertions, so a failed assertion cannot leave it
        // open. The reader controller is still finished in tearDown.
        WalletTestSupport.finish(catalogue);
        // Only this test sets an author, so the title and author checks show that the catalogue
        // passes the whole book back, not just the chosen chapter id.
        assertEquals("5002", back.getChapterID());
        assertEquals("猫咪侦探", back.getTitle());
        assertEquals("小米", back.getAuthor());
    }
}
