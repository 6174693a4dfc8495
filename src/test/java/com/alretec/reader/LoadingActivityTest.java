/*
 * Robolectric test of the launch path. LoadingActivity waits SPLASH_TIME on the main looper,
 * starts MainActivity and finishes. MainActivity then comes up with the left-menu fragment, a
 * three-page store pager and the shelf showing. The main looper is advanced explicitly with
 * idleFor to fire the delayed start. startServer runs before the test, and tearDown finishes the
 * MainActivity afterwards.
 */
package com.alretec.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alretec.reader.frgt.shelf.LeftSlidingMenuFragment;
import com.alretec.reader.frgt.user.RecommendFragment;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * S1: the launcher shows its splash, then opens MainActivity on its shelf, with the left menu and the store pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /**
     * Held so that tearDown can finish the MainActivity this test created.
     */
    private ActivityController<MainActivity> mainController;

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so the server is up before any activity is built.
        WalletTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // the pages and the menu are singletons: destroy the host so the next test can add them again
        WalletTestSupport.finish(mainController);
    }

    @Test
    public void launcherLeadsToMainActivityWithMenuAndPages() {
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Right after setup nothing has been started yet, because the splash is still waiting.
        assertTrue(shadowOf(loading.get()).getNextStartedActivity() == null);

        // Advancing the looper by exactly SPLASH_TIME runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadingActivity.SPLASH_TIME));

        Intent next = shadowOf(loading.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher must also be finishing once it has started MainActivity.
        assertTrue(loading.get().isFinishing());

        // MainActivity is built from the captured intent, and a further second of looper time lets
        // its posted work run.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = mainController.get();

        Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.main_left_menu_layout);
        assertTrue(menu instanceof LeftSlidingMenuFragment);
        assertNotNull(menu.getView());
        assertNotNull(menu.getView().findViewById(R.id.auto_menu_list));

        ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
        // The store pager holds three pages and starts on PAGE_RECOMMEND, whose fragment is
        // attached.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(MainActivity.PAGE_RECOMMEND, pager.getCurrentItem());
        assertTrue(RecommendFragment.getInstance().isAdded());
        // the main screen opens on the shelf
        assertTrue(main.isShelfShowing());
        assertTrue(main.findViewById(R.id.main_tab_shelf).isSelected());
    }
}
