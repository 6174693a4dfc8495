/*
 * Runs the app's start-up once as a Robolectric test. It starts ReaderServer on a free port,
 * launches LoadingActivity, follows its intent to MainActivity, lets it settle and then opens the
 * left menu. Each stage prints the activity shown and a PNG screenshot path. Assertions cover only
 * the captured intent and the screenshot writes; the rest is printed. The fixed screen qualifiers
 * and native graphics mode give screenshots of real pixels at a known size.
 */
package com.alretec.reader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alretec.reader.wallet.view.WalletTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README: mvn -B test -Dtest=StartTest): starts the server stand-in, launches the
 * launcher activity, lets it reach MainActivity (on its shelf), prints the activity shown and writes
 * screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port, and its base URL is published as the system
        // property reader.api.base before any activity is built.
        int port = server.ReaderServer.start(0);
        System.setProperty("reader.api.base", server.ReaderServer.baseUrl());
        System.out.println("[start] server stand-in on 127.0.0.1:" + port);

        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        System.out.println("[start] shown: " + loading.get().getClass().getName());
        // Advancing by SPLASH_TIME makes the launcher start MainActivity, whose intent is captured
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadingActivity.SPLASH_TIME));
        Intent next = shadowOf(loading.get()).getNextStartedActivity();
        assertNotNull(next);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        System.out.println("[start] shown: " + main.get().getClass().getName()
                + (main.get().isShelfShowing() ? " (shelf)" : ""));
        System.out.println("[start] screenshot: " + screenshot(main.get(), "start-main.png"));

        // The menu is opened directly, and the looper is settled again before the second
        // screenshot.
        main.get().showMenu();
        settle();
        System.out.println("[start] left menu open: " + main.get().isMenuShowing());
        System.out.println("[start] screenshot: " + screenshot(main.get(), "start-menu.png"));
        // Takes the activity through pause, stop and destroy in lifecycle order.
        main.pause().stop().destroy();
    }

    /**
     * Runs the main looper for a while, so answers from the server (other threads) are delivered, and the
     * shelf's ShelfService starts run.
     */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms looper time plus a 50 ms real sleep give about 2 s of looper
        // time and 1 s of wall time for other threads to answer.
        for (int i = 0; i < 20; i++) {
            WalletTestSupport.runShelfService();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static String screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor's laid-out size; under w360dp-h640dp at xhdpi (2x) that is
        // about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name);
        // Creates target/ if needed before writing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG compression ignores the quality value 100, and the assertion fails the test if
            // encoding fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        // The absolute path is returned for the printed line.
        return file.getAbsolutePath();
    }
}
