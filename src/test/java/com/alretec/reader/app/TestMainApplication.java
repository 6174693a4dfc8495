package com.alretec.reader.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alretec.reader.util.StatisticsUtil;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Robolectric uses "Test" + the manifest's application class name when such a class is on the test class path.
 * Robolectric's ApplicationInfo has no nativeLibraryDir, so SoLoader.init (called by Fresco.initialize) would
 * throw a NullPointerException; SoLoader's own test mode makes init a no-op and keeps the real Fresco.
 * <p>
 * Robolectric creates this application before each test, but runs many tests in one sandbox whose classes keep
 * their statics, where a real process would start fresh. So before each test: the server stand-in is stopped
 * (the test's start(0) then gets a new one with the seed data, not the purchases, follows and edits of earlier
 * tests), the reader's engine app is dropped (its page and model are the last test's), ButterKnife's click
 * debounce is opened again (it re-opens by a runnable posted to the main looper, which is dropped when a test
 * ends right after a click), the app's double-tap guard is cleared and a loading dialog left over from an
 * earlier test's window is forgotten.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        server.ReaderServer.stop();
        enableButterKnifeClicks();
        StatisticsUtil.reset();
        clearStatic(com.alretec.reader.views.LoadingUtil.class, "sDialog");
        clearStatic(org.geometerplus.zlibrary.core.application.ZLApplication.class, "ourInstance");
        super.onCreate();
    }

    /**
     * For the end of a test whose screens still have server calls under way (the reader chains several): stops
     * the server stand-in, so calls still to come fail at once, and delivers the answers on the main looper now.
     * An answer delivered later would run in the next test's set-up, before its application exists.
     */
    public static void endServerCalls() throws InterruptedException {
        server.ReaderServer.stop();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private static void clearStatic(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void enableButterKnifeClicks() {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
