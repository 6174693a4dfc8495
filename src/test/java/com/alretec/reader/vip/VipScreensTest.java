package com.alretec.reader.vip;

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
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.app.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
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
        server.ReaderServer.start(0);
        System.setProperty("reader.api.base", server.ReaderServer.baseUrl());
        // the double-tap guard keeps its last tap across tests
        StatisticsUtil.reset();
        // ButterKnife's click guard opens again through a posted runnable, which an earlier test may
        // have left unrun
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void signIn(String username, int passid) throws Exception {
        URL url = new URL(server.ReaderServer.baseUrl() + "index.php?c=usercenter&a=login&username=" + username
                + "&password=123456");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        String cookie = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getString("cookie");
        MainApplication.getSharePrefer().edit()
                .putBoolean("islogin", true)
                .putInt("passid", passid)
                .putInt("is_auto_register", 0)
                .putString("usercenter_session", cookie)
                .commit();
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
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
    public void freeBookSectionsOpenTheTypeList() throws Exception {
        ActivityController<VIPFreeBookActivity> c = Robolectric.buildActivity(VIPFreeBookActivity.class).setup();
        controller = c;
        VIPFreeBookActivity activity = c.get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // header + the two sections
        idleUntil(() -> list.getAdapter().getItemCount() >= 3);
        layout(list);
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
        layout(typeList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        typeList.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(typeActivity).getNextStartedActivity();
        assertEquals("com.alretec.reader.activity.booklist.BookDetailActivity", detail.getComponent().getClassName());
        t.pause().stop().destroy();
    }
}
