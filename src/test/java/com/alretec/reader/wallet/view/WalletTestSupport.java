package com.alretec.reader.wallet.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.service.ShelfService;
import com.alretec.reader.util.StatisticsUtil;
import com.km.easyhttp.callback.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the Robolectric tests: a fresh server stand-in, a sign-in at its user centre, clicks past
 * the double-click guards, and waiting for server answers.
 */
public final class WalletTestSupport {

    private WalletTestSupport() {
    }

    /** Starts a fresh server stand-in (seed data) and points the app at it. */
    public static void startServer() throws Exception {
        server.ReaderServer.stop();
        server.ReaderServer.start(0);
        System.setProperty("reader.api.base", server.ReaderServer.baseUrl());
    }

    /** A fresh server stand-in with the seed user reader01 signed in. */
    public static void startSignedIn() throws Exception {
        startServer();
        signIn("reader01", 10001);
    }

    public static void stopServer() {
        server.ReaderServer.stop();
    }

    /** Asks the server stand-in directly (e.g. "c=comment&a=list&id=101") and returns its JSON answer. */
    public static JSONObject get(String query) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.ReaderServer.baseUrl() + "index.php?" + query)
                .openConnection();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Signs in at the user centre and keeps the session the way the app does. */
    public static void signIn(String username, String password, int passid) throws Exception {
        String cookie = get("c=usercenter&a=login&username=" + username + "&password=" + password).getString("cookie");
        MainApplication.getSharePrefer().edit()
                .putBoolean("islogin", true)
                .putInt("passid", passid)
                .putInt("is_auto_register", 0)
                .putString("usercenter_session", cookie)
                .commit();
    }

    /** Signs in a seed user (password 123456). */
    public static void signIn(String username, int passid) throws Exception {
        signIn(username, "123456", passid);
    }

    /**
     * Opens ButterKnife's double-click guard again: it is one static flag, re-armed by a runnable posted to the
     * clicked view, and a click in an earlier test whose runnable never ran leaves it off.
     */
    public static void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Clears both double-click guards: the app's own (StatisticsUtil) and ButterKnife's. */
    public static void resetClickGuards() throws Exception {
        StatisticsUtil.reset();
        enableClicks();
    }

    /** Closes a screen a test opened (if it opened one). */
    public static void finish(ActivityController<?> controller) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Clicks a view bound by ButterKnife, its double-click guard opened first. */
    public static void click(View view) throws Exception {
        enableClicks();
        view.performClick();
        idle(100);
    }

    /**
     * Lets the app's own double-click guard (StatisticsUtil.isFastClick, one static time) accept the next
     * click, whatever an earlier test left in it.
     */
    public static void passClickGuard() {
        StatisticsUtil.isFastClick(0);
        idle(1000);
    }

    /** Lets the (fake) clock run on, e.g. past the app's double-click guard. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds (server answers come from other threads): the clock
     * runs on for about ten seconds, then, on a busy machine, the looper runs at that time for up to 20 s more.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        for (int i = 0; i < 100 || System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 100 ? 100 : 0));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }

    /** Runs the main looper until the condition holds, as waitFor does. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        waitFor(condition);
    }

    /** Runs the main looper until the list shows at least count items, then measures it on a 1080x1920 screen. */
    public static void waitForItems(RecyclerView list, int count) throws Exception {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    }

    /** Lays a view out 1080 wide and the given height high (a tall one gives views below the fold a place). */
    public static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** Runs the ShelfService starts the app asked for, as Android would (Robolectric only records them). */
    public static void runShelfService() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (ShelfService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(ShelfService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Puts a book on the signed-in user's cloud shelf through the app's call; true once the server took it. */
    public static boolean addToCloudShelf(String bookId) throws Exception {
        final boolean[] added = {false};
        ApiClient.addToCloudShelf(bookId, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                added[0] = true;
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
        return waitFor(() -> added[0]);
    }
}
