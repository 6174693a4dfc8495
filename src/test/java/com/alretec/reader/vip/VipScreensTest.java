/*
 * Checks the VIP zone, the VIP free book list and one type's paged list in Robolectric against a
 * freshly started local server. The screen tests build an activity, wait on the main looper until
 * server data has arrived, then click views and read the intent each click recorded. Each test
 * stores its controller in a field so that tearDown can close the screen. The last test drives the
 * two list adapters directly with parsed JSON and counts their change notifications.
 */
package com.alretec.reader.vip;

import static com.alretec.reader.wallet.view.WalletTestSupport.idleUntil;
import static com.alretec.reader.wallet.view.WalletTestSupport.layout;
import static com.alretec.reader.wallet.view.WalletTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.BookEntity;
import com.alretec.reader.entities.FreeBookEntity;
import com.alretec.reader.vip.adapter.FreeBookAdapter;
import com.alretec.reader.vip.adapter.FreeBookTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * C9: the VIP zone shows the signed-in user's VIP state and VIP books; a book opens, "more" opens the list.
 * C10: the VIP free book sections open the paged list of one type, whose books open their detail.
 */
@RunWith(RobolectricTestRunner.class)
public class VipScreensTest {

    /**
     * Set by each screen test so that tearDown finishes it. JUnit makes a new instance for each
     * test, so the adapter-only test leaves it null, and finish skips a null controller.
     */
    private ActivityController<?> controller;

    @Before
    public void startServer() throws Exception {
        // Restarts the server on a free port and points the app at it. No one is signed in here,
        // so the guest test runs as a guest unless a test calls signIn itself.
        WalletTestSupport.startServer();
        // the double-tap guard keeps its last tap across tests
        // ButterKnife's click guard opens again through a posted runnable, which an earlier test may
        // have left unrun
        WalletTestSupport.resetClickGuards();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
    }

    @Test
    public void vipZoneShowsUserStateAndBooks() throws Exception {
        // vipreader is the seed account that has VIP, so the button reads as a renewal and the
        // status line ends with an expiry date.
        signIn("vipreader", 10002);
        ActivityController<VIPPrivilegesActivity> c = Robolectric.buildActivity(VIPPrivilegesActivity.class).setup();
        controller = c;
        final VIPPrivilegesActivity activity = c.get();
        // idleUntil discards waitFor's false result. If the block never appears, the assertions
        // below fail rather than this line.
        idleUntil(() -> activity.findViewById(R.id.show_vip_freebooks).getVisibility() == View.VISIBLE);

        assertEquals("书海会员", ((TextView) activity.findViewById(R.id.vip_user_name)).getText().toString());
        assertEquals("立即续费", ((TextView) activity.findViewById(R.id.vip_open_btn)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.vip_status_desc)).getText().toString().endsWith("到期"));

        // Moves the fake clock one second on so the app's double-tap guard accepts this click
        // after the earlier ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.vip_privileges_freebook1).performClick();
        // Runs the work the click posted so the started intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent book = shadowOf(activity).getNextStartedActivity();
        // The target is compared by class name only.
        assertEquals("com.alretec.reader.activity.booklist.BookDetailActivity", book.getComponent().getClassName());

        // Another second of fake time, because this click follows the book click closely.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.vip_privileges_freebook_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(VIPFreeBookActivity.class.getName(), more.getComponent().getClassName());
    }

    @Test
    public void guestSeesTheZoneAndOpeningAsksForLogin() throws Exception {
        // Built without signIn, so the screen loads as a guest but still shows the free books.
        ActivityController<VIPPrivilegesActivity> c = Robolectric.buildActivity(VIPPrivilegesActivity.class).setup();
        controller = c;
        final VIPPrivilegesActivity activity = c.get();
        idleUntil(() -> activity.findViewById(R.id.show_vip_freebooks).getVisibility() == View.VISIBLE);
        // In the guest case the base activity's own status view and title bar are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.base_activity2_status_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.base_activity2_title_bar).getVisibility());
        TextView open = (TextView) activity.findViewById(R.id.vip_open_btn);
        assertEquals("立即开通", open.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        open.performClick();
        // The intent is read with no idle after the click, so the login screen must be started
        // within the click itself.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alretec.reader.activity.user.LoginActivity", login.getComponent().getClassName());
    }

    @Test
    public void freeBookSectionsOpenTheTypeList() throws Exception {
        ActivityController<VIPFreeBookActivity> c = Robolectric.buildActivity(VIPFreeBookActivity.class).setup();
        controller = c;
        VIPFreeBookActivity activity = c.get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // header + the one section (no empty section)
        idleUntil(() -> list.getAdapter().getItemCount() >= 2);
        // The exact count is checked after waiting for at least two. A third row, such as a
        // section with no books, would fail here.
        assertEquals(2, list.getAdapter().getItemCount());
        // A 4000-pixel-high layout gives the RecyclerView real children, so child 1 is the section
        // row below the header. Without a layout there are no children to click.
        layout(list, 4000);
        View section = list.getChildAt(1);
        assertEquals("网络小说", ((TextView) section.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, section.findViewById(R.id.vip_free_book_item_1).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        section.findViewById(R.id.vip_free_book_item_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent book = shadowOf(activity).getNextStartedActivity();
        // Only the presence of the book id extra is checked, not which book it names.
        assertNotNull(book.getStringExtra("detail_book_url_id"));

        Intent typeIntent = new Intent(RuntimeEnvironment.getApplication(), VIPFreeBookTypeActivity.class);
        typeIntent.putExtra(VIPFreeBookTypeActivity.EXTRA_TYPE, 0);
        typeIntent.putExtra(VIPFreeBookTypeActivity.EXTRA_TITLE, "网络小说");
        ActivityController<VIPFreeBookTypeActivity> t = Robolectric.buildActivity(VIPFreeBookTypeActivity.class, typeIntent).setup();
        VIPFreeBookTypeActivity typeActivity = t.get();
        final RecyclerView typeList = (RecyclerView) typeActivity.findViewById(R.id.list);
        // header + at least one book
        idleUntil(() -> typeList.getAdapter().getItemCount() >= 2);
        layout(typeList, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Child 1 is the first book below the type list's header.
        typeList.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(typeActivity).getNextStartedActivity();
        assertEquals("com.alretec.reader.activity.booklist.BookDetailActivity", detail.getComponent().getClassName());
        t.pause().stop().destroy();
    }

    /**
     * Builds one section of the given type with books numbered from 1 and the given total. For
     * example, sections(2, 2) yields a section with books id "1" titled 书1 and id "2" titled 书2,
     * and total 2.
     */
    private static List<FreeBookEntity> sections(int books, int total) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= books; i++) {
            list.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"title\":\"书").append(i).append("\"}");
        }
        return new Gson().fromJson("[{\"title\":\"网络小说\",\"type\":0,\"total\":" + total + ",\"list\":[" + list + "]}]",
                new TypeToken<List<FreeBookEntity>>() { }.getType());
    }

    /** A section row used again for a shorter section shows only that section's books; emptied lists are redrawn. */
    @Test
    public void freeBookListsRedrawShorterAndEmptiedData() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        FreeBookAdapter sectionsAdapter = new FreeBookAdapter();
        // The adapter is handed itself as it would be in the app, and this test then drives it
        // without a RecyclerView.
        sectionsAdapter.setAdapter(sectionsAdapter);
        int[] changes = new int[2];
        sectionsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // One row holder is reused across both data sets to show that a rebind clears what the
        // longer section had set.
        RecyclerView.ViewHolder row = sectionsAdapter.createViewHolder(parent, 0);
        sectionsAdapter.setEntities(sections(5, 12));
        sectionsAdapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.vip_free_book_item_5).getVisibility());
        // With 5 books and a total of 12, the more link shows.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.more).getVisibility());
        sectionsAdapter.setEntities(sections(2, 2));
        sectionsAdapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.vip_free_book_item_2).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.vip_free_book_item_3).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.vip_free_book_item_5).getVisibility());
        // With 2 books and a total of 2, slots 3 to 5 and the more link are hidden.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.more).getVisibility());
        sectionsAdapter.setEntities(null);
        // Three setEntities calls give three onChanged calls, including the call with null.
        // bindViewHolder adds none.
        assertEquals(3, changes[0]);

        FreeBookTypeAdapter typeAdapter = new FreeBookTypeAdapter(0);
        typeAdapter.setAdapter(typeAdapter);
        typeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[1]++;
            }
        });
        typeAdapter.setBooks(Collections.singletonList(new BookEntity()));
        typeAdapter.setBooks(null);
        // After null, the type adapter reports no rows at all, not even a header.
        assertEquals(0, typeAdapter.getItemCount());
        // Both setBooks calls notify, so clearing with null also redraws.
        assertEquals(2, changes[1]);
    }
}
