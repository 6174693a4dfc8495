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
import android.widget.TextView;

import com.alretec.reader.R;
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
 * C9: the VIP zone shows the signed-in user's VIP state and VIP books; a book opens, "more" opens the list.
 * C10: the VIP free book sections open the paged list of one type, whose books open their detail.
 */
@RunWith(RobolectricTestRunner.class)
public class VipScreensTest {

    private ActivityController<?> controller;

    @Before
    public void startServer() throws Exception {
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
        signIn("vipreader", 10002);
        ActivityController<VIPPrivilegesActivity> c = Robolectric.buildActivity(VIPPrivilegesActivity.class).setup();
        controller = c;
        final VIPPrivilegesActivity activity = c.get();
        idleUntil(() -> activity.findViewById(R.id.show_vip_freebooks).getVisibility() == View.VISIBLE);

        assertEquals("书海会员", ((TextView) activity.findViewById(R.id.vip_user_name)).getText().toString());
        assertEquals("立即续费", ((TextView) activity.findViewById(R.id.vip_open_btn)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.vip_status_desc)).getText().toString().endsWith("到期"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.vip_privileges_freebook1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alretec.reader.activity.booklist.BookDetailActivity", book.getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.vip_privileges_freebook_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(VIPFreeBookActivity.class.getName(), more.getComponent().getClassName());
    }

    @Test
    public void guestSeesTheZoneAndOpeningAsksForLogin() throws Exception {
        ActivityController<VIPPrivilegesActivity> c = Robolectric.buildActivity(VIPPrivilegesActivity.class).setup();
        controller = c;
        final VIPPrivilegesActivity activity = c.get();
        idleUntil(() -> activity.findViewById(R.id.show_vip_freebooks).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.base_activity2_status_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.base_activity2_title_bar).getVisibility());
        TextView open = (TextView) activity.findViewById(R.id.vip_open_btn);
        assertEquals("立即开通", open.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        open.performClick();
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
        assertEquals(2, list.getAdapter().getItemCount());
        layout(list, 4000);
        View section = list.getChildAt(1);
        assertEquals("网络小说", ((TextView) section.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, section.findViewById(R.id.vip_free_book_item_1).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        section.findViewById(R.id.vip_free_book_item_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent book = shadowOf(activity).getNextStartedActivity();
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
        typeList.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(typeActivity).getNextStartedActivity();
        assertEquals("com.alretec.reader.activity.booklist.BookDetailActivity", detail.getComponent().getClassName());
        t.pause().stop().destroy();
    }
}
