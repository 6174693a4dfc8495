package com.alretec.reader.wallet.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.StatisticsUtil;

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

/**
 * Shared steps of the wallet and pay tests: a fresh server stand-in, a sign-in at its user centre, and
 * waiting for server answers.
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

    public static void stopServer() {
        server.ReaderServer.stop();
    }

    /** Signs in at the user centre and keeps the session the way the app does. */
    public static void signIn(String username, String password, int passid) throws Exception {
        URL url = new URL(server.ReaderServer.baseUrl() + "index.php?c=usercenter&a=login&username=" + username
                + "&password=" + password);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        String body;
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            body = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        String cookie = new JSONObject(body).getString("cookie");
        MainApplication.getSharePrefer().edit()
                .putBoolean("islogin", true)
                .putInt("passid", passid)
                .putInt("is_auto_register", 0)
                .putString("usercenter_session", cookie)
                .commit();
    }

    /**
     * Clicks a view bound by ButterKnife. Its double-click guard is one static flag, re-armed by a runnable
     * posted to the clicked view; a click in an earlier test whose runnable never ran leaves it off, so it is
     * re-armed first.
     */
    public static void click(View view) throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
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

    /** Runs the main looper until the condition holds (server answers come from other threads). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }
}
