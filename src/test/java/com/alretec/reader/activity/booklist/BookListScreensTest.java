/*
 * Drives the rank, tag and category list screens under Robolectric against the local test server,
 * with StatisticsUtil's tap state reset before each test. Each test builds a screen, waits through
 * waitFor until its RecyclerView holds items and has been laid out, clicks the first row or tag
 * and reads the intent it started. Tag names come from the tag list's answer rather than a fixed
 * value, so the category test first opens and destroys a tag list to learn a name it can query. A
 * one-second clock advance before each click keeps the double-tap guard from dropping it.
 */
package com.alretec.reader.activity.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * C4: the rank list pages through the server's books and opens a book's detail.
 * C5: the tag list shows the tag blocks; a tag opens the books of that tag.
 * C6: the category list shows the books of a category (or a tag).
 */
@RunWith(RobolectricTestRunner.class)
public class BookListScreensTest {

    /**
     * A wildcard type lets one field hold whichever screen a test built, so tearDown finishes it;
     * the tag list the category test opens first is local and destroyed by hand.
     */
    private ActivityController<?> controller;

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
        // the double-tap guard keeps its last tap across tests
        StatisticsUtil.reset();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
    }

    /**
     * Waits until the adapter has at least count items, then lays the list out at 1080x1920;
     * RecyclerView only creates row views during layout, so without this getChildAt(0) would
     * return null.
     */
    private static void waitFor(RecyclerView list, int count) throws Exception {
        WalletTestSupport.waitForItems(list, count);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void rankListShowsBooksAndOpensDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookRankListAcivity.class);
        intent.putExtra("rank_list_title", "热门榜");
        intent.putExtra("rank_list_act", "hot");
        // The screen gets its title and rank only through the two extras set above.
        ActivityController<BookRankListAcivity> c = Robolectric.buildActivity(BookRankListAcivity.class, intent).setup();
        controller = c;
        BookRankListAcivity activity = c.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        waitFor(list, 1);
        assertTrue(list.getAdapter().getItemCount() > 0);

        View first = list.getChildAt(0);
        String title = ((TextView) first.findViewById(R.id.title)).getText().toString();
        // A non-empty title shows the first row was bound from server data.
        assertTrue(title.length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alretec.reader.activity.booklist.BookDetailActivity", next.getComponent().getClassName());
        // Rank rows open the detail as a novel, type "0"; the id is only checked as non-empty so
        // the server's order may change.
        assertEquals("0", next.getStringExtra("book_type"));
        assertTrue(next.getStringExtra("detail_book_url_id").length() > 0);
    }

    @Test
    public void tagListShowsBlocksAndOpensTagBooks() throws Exception {
        ActivityController<BookTagListActivity> c = Robolectric.buildActivity(BookTagListActivity.class).setup();
        controller = c;
        BookTagListActivity activity = c.get();
        RecyclerView tags = (RecyclerView) activity.findViewById(R.id.part2_list);
        waitFor(tags, 1);
        assertTrue(tags.getAdapter().getItemCount() > 0);
        // The heading of the tag block is fixed text, checked once the tags have loaded.
        assertEquals("全部标签", ((TextView) activity.findViewById(R.id.part2_title)).getText().toString());

        // The click goes to the tag's name view, where the tag list's click handling is attached.
        TextView tag = (TextView) tags.getChildAt(0).findViewById(R.id.tag_name);
        String name = tag.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tag.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookClassifyListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("CLASSIFY_LIST_BY_TAG", false));
        // The tag's shown name is passed as the id, and the boolean extra switches the category
        // list to tag mode.
        assertEquals(name, next.getStringExtra("classify_list_id"));
    }

    @Test
    public void classifyListShowsTheBooksOfATag() throws Exception {
        // the tags of the seed books come from the tag list's answer
        ActivityController<BookTagListActivity> tagsController = Robolectric.buildActivity(BookTagListActivity.class).setup();
        // This tag list exists only to read a real tag name from the server's answer.
        RecyclerView tags = (RecyclerView) tagsController.get().findViewById(R.id.part2_list);
        waitFor(tags, 1);
        String name = ((TextView) tags.getChildAt(0).findViewById(R.id.tag_name)).getText().toString();
        // Destroyed before the category list is built, so only one list screen is live when it
        // loads.
        tagsController.pause().stop().destroy();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookClassifyListActivity.class);
        // The same two extras the tag click sends, plus a title for the screen.
        intent.putExtra("CLASSIFY_LIST_BY_TAG", true);
        intent.putExtra("classify_list_id", name);
        intent.putExtra("classify_list_title", name);
        ActivityController<BookClassifyListActivity> c = Robolectric.buildActivity(BookClassifyListActivity.class, intent).setup();
        controller = c;
        RecyclerView list = (RecyclerView) c.get().findViewById(R.id.list);
        waitFor(list, 1);
        assertTrue(list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        // Only the target class is checked here; the id and type are covered by the rank test.
        assertEquals("com.alretec.reader.activity.booklist.BookDetailActivity", next.getComponent().getClassName());
    }
}
