/*
 * Robolectric test that drives one MainActivity through its intent extras, broadcasts and tabs. At
 * each step it checks which of menu, shelf and store is visible and which pager page and tab are
 * selected. Later steps reuse the same activity through newIntent and the receiver, so each step
 * starts from the state the previous one left. Native graphics mode lets the last step read real
 * pixels from the title bar.
 */
package com.alretec.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alretec.reader.frgt.user.ClassifyFragment;
import com.alretec.reader.skin.theme.ThemeManager;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * S2: extras show_left_right / right_index pick the side (menu, store, else the shelf) and the store page; the
 * receiver's what 1011 shows the store, 20160002 applies the chosen skin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Held so that tearDown can finish the activity.
     */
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
    public void extrasPickThePageAndBroadcastShowsTheStore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Side 2 with store page 2 should land on PAGE_CLASSIFY with its tab selected, and neither
        // the menu nor the shelf showing.
        intent.putExtra("show_left_right", 2);
        intent.putExtra("right_index", 2);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = controller.get();

        ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
        assertEquals(MainActivity.PAGE_CLASSIFY, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_tab_classify).isSelected());
        assertTrue(ClassifyFragment.getInstance().isAdded());
        assertFalse(main.isMenuShowing());
        assertFalse(main.isShelfShowing());

        // show_left_right 1 opens the left menu
        Intent left = new Intent(main, MainActivity.class);
        left.putExtra("show_left_right", 1);
        // newIntent delivers the extras to the running activity instead of building a new one;
        // idling the looper lets the resulting work run before the assertion.
        controller.newIntent(left);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isMenuShowing());

        // what 1011 (sent by the record screen and the browser) brings the store back
        Intent show = new Intent("com.alretec.reader.MainActivity.RECEIVER");
        show.putExtra("what", 1011);
        // Sent with the receiver's action; the looper is idled so the receiver has run before the
        // checks.
        main.sendBroadcast(show);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isMenuShowing());
        // Bringing the store back keeps the page that was selected before the menu opened.
        assertEquals(MainActivity.PAGE_CLASSIFY, pager.getCurrentItem());

        // a tab switches the page
        main.findViewById(R.id.main_tab_discovery).performClick();
        // Half a second of looper time lets the tab's page switch finish before the page is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainActivity.PAGE_DISCOVERY, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_tab_discovery).isSelected());

        // without show_left_right 1 or 2 the shelf is shown; its tab and the store's tabs switch between them
        controller.newIntent(new Intent(main, MainActivity.class));
        // An intent without show_left_right falls to the shelf case.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isShelfShowing());
        assertTrue(main.findViewById(R.id.main_tab_shelf).isSelected());
        main.findViewById(R.id.main_tab_classify).performClick();
        // A store tab hides the shelf at once, with no idling before these checks.
        assertFalse(main.isShelfShowing());
        assertEquals(MainActivity.PAGE_CLASSIFY, pager.getCurrentItem());
        main.findViewById(R.id.main_tab_shelf).performClick();
        assertTrue(main.isShelfShowing());

        // the settings' skin choice saves the theme and broadcasts 20160002: the title bar takes its colour
        ThemeManager.getInstance().saveTheme(ThemeManager.THEME_MINIMALIST);
        Intent skin = new Intent("com.alretec.reader.MainActivity.RECEIVER");
        skin.putExtra("what", 20160002);
        main.sendBroadcast(skin);
        shadowOf(Looper.getMainLooper()).idle();
        BitmapDrawable titleBg = (BitmapDrawable) main.findViewById(R.id.main_title_bar).getBackground();
        // Pixel (0, 0) of the title bar's background bitmap must equal the colour expected for
        // THEME_MINIMALIST once the skin broadcast is handled.
        assertEquals(0xFF3A8EE6, titleBg.getBitmap().getPixel(0, 0));
    }
}
