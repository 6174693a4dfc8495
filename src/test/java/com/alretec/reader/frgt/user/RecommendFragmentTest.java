/*
 * Opens MainActivity against the test server and drives the recommend list held by the
 * RecommendFragment instance. A single-book row and the first free-book slot must each start
 * BookDetailActivity, and the adapter must build a holder even for a view type it has no row for.
 * The two list tests wait for at least three rows: the banner, the free-book row and the first
 * single book.
 */
package com.alretec.reader.frgt.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.alretec.reader.MainActivity;
import com.alretec.reader.R;
import com.alretec.reader.adapter.user.RecommendAdapter;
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
 * C3: the recommend page shows the server's recommended books; tapping a book opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
    }

    @Test
    public void showsRecommendedBooksAndOpensOne() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = (RecyclerView) RecommendFragment.getInstance().getView().findViewById(R.id.list);
        // Polls at most 100 times. Each round advances the main looper 100 ms and sleeps 50 ms of
        // real time so work on other threads can post back, and the loop ends as soon as three
        // rows exist.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(list.getAdapter().getItemCount() >= 3);

        // rows: banner, today's free books, then single books
        int book = 2;
        // The row at position 2 must have an even view type.
        assertEquals(0, list.getAdapter().getItemViewType(book) % 2);
        // Scrolling and a short idle lay out row 2, so findViewHolderForAdapterPosition has a
        // holder to click.
        list.scrollToPosition(book);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(book).itemView.performClick();
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.alretec.reader.activity.booklist.BookDetailActivity", detail.getComponent().getClassName());
    }

    @Test
    public void todaysFreeBookOpensTheBook() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = (RecyclerView) RecommendFragment.getInstance().getView().findViewById(R.id.list);
        WalletTestSupport.waitForItems(list, 3);
        // Laying the list out 4000 pixels tall gives row 1 a view, and passClickGuard lets the
        // following tap through the click guard.
        WalletTestSupport.layout(list, 4000);
        WalletTestSupport.passClickGuard();
        // row 1: today's free books
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_today_free_book1).performClick();
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.alretec.reader.activity.booklist.BookDetailActivity", detail.getComponent().getClassName());
        // The first free book must carry id 102 to the detail page.
        assertEquals("102", detail.getStringExtra("detail_book_url_id"));
    }

    /** A row of a type the app does not know (the server's newer rows) still gets a view, so the list does not fail. */
    @Test
    public void rowOfAnUnknownTypeGetsAView() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The test passes 9 as the unknown type, and a holder must still come back.
        assertNotNull(new RecommendAdapter(parent.getContext()).onCreateViewHolder(parent, 9));
    }
}
