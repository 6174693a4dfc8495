/*
 * Covers the reader's other-settings screen in two tests. The first opens it for shelf book 101
 * and clicks each option in turn, checking that each choice reaches its store: shared preferences,
 * key bindings, the display library option and the book's auto-buy flag. The back key must then
 * finish it with result 103, carrying the page-turn label and the auto-buy flag. The second opens
 * FBReader on the same book against the test server, follows the menu to the settings screen,
 * changes options there and feeds the result back through receiveResult. It then checks the
 * reader's animation, volume-key handling, full-screen flag and screen-off timer.
 */
package com.alretec.reader.activity.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.wallet.view.WalletTestSupport;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLKeyBindings;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * R6: the reader settings are saved (eye protection, screen-off time, volume keys, status bar,
 * auto-buy of the book) and leaving by the back key returns result 103 with the page-turn label and
 * the auto-buy flag; the reader applies them.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherSettingActivityTest {

    @Test
    public void settingsAreSavedAndResult103GoesBack() {
        // Id 101 and type "0" match the extras given to the screen and the isAutoBuyBook query
        // further down.
        BaseBook book = new BaseBook();
        book.setId(101);
        book.setBookType("0");
        book.setTitle("星河旅人");
        BookInfoMod.getInstance().addBookToShelf(book);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherSettingActivity.class)
                .putExtra(OtherSettingActivity.EXTRA_BOOK_ID, 101)
                .putExtra(OtherSettingActivity.EXTRA_BOOK_TYPE, "0");
        OtherSettingActivity activity = Robolectric.buildActivity(OtherSettingActivity.class, intent).setup().get();

        activity.findViewById(R.id.protect_eye_mode).performClick();
        assertTrue(MainApplication.getSharePrefer().getBoolean("is_eye_protect", false));

        activity.findViewById(R.id.book_screen_close_layout).performClick();
        activity.findViewById(R.id.sys_time_thirty).performClick();
        // This choice is read back from the activity's own config preferences file, not from the
        // MainApplication preferences used for eye protection above.
        assertEquals(5, activity.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("read_light_time", 0));

        activity.findViewById(R.id.volume_layout_id).performClick();
        // A new ZLKeyBindings reads the saved bindings, so "none" for volume-down shows that the
        // click stored the change and did not only alter the screen.
        assertEquals("none", new ZLKeyBindings().getBinding(KeyEvent.KEYCODE_VOLUME_DOWN, false));

        activity.findViewById(R.id.show_status_bar_layout).performClick();
        assertTrue(DisplayUtils.getAndroidLibrary().showStatusBarOption.getValue());

        activity.findViewById(R.id.auto_buy_next_layout).performClick();
        assertTrue(BookInfoMod.getInstance().isAutoBuyBook(101, "0"));

        activity.findViewById(R.id.page_turning_mode_layout).performClick();
        activity.findViewById(R.id.page_turning_simulation).performClick();
        // The main looper is idled for a second before the label is read, so any update the click
        // posted has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("仿真", ((TextView) activity.findViewById(R.id.page_turning_mode)).getText().toString());

        // Back is sent straight to onKeyDown, the path that must set result 103 and finish the
        // screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(103, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("仿真", result.getCharSequenceExtra("page_turn_mode").toString());
        assertTrue(result.getBooleanExtra("book_auto_buy", false));
        // Even after finishing, the auto-buy row stays visible for this type "0" book.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.auto_buy_next_layout).getVisibility());
    }

    @Test
    public void readerOpensSettingsAndAppliesResult103() throws Exception {
        // Starts the local test server the reader talks to and reports external storage as mounted
        // before the reader is built.
        WalletTestSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaseBook book = new BaseBook();
        book.setId(101);
        book.setBookType("0");
        book.setTitle("星河旅人");
        book.setChapterID("1001");
        book.setImage_link("");
        // The book goes to the reader in the intent under the key "book", together with the
        // fromShelf action.
        ActivityController<FBReader> controller = Robolectric.buildActivity(FBReader.class,
                new Intent().putExtra("book", book).setAction("action.fromShelf")).setup();
        FBReader reader = controller.get();
        // the status bar is hidden (option off) and the screen kept on for the default 5 minutes
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // the menu's "more settings"
        reader.showPopup("show_other_setting_popup");
        // showPopup with this key starts the settings screen, and the started intent must carry
        // book id 101.
        Intent started = shadowOf(reader).getNextStartedActivity();
        assertEquals(OtherSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(101, started.getIntExtra(OtherSettingActivity.EXTRA_BOOK_ID, 0));

        // The settings screen is built from the same intent the reader sent, so it gets the
        // reader's book id and type.
        OtherSettingActivity settings = Robolectric.buildActivity(OtherSettingActivity.class, started).setup().get();
        settings.findViewById(R.id.volume_layout_id).performClick();
        settings.findViewById(R.id.page_turning_mode_layout).performClick();
        settings.findViewById(R.id.page_turning_up_down).performClick();
        settings.findViewById(R.id.book_screen_close_layout).performClick();
        settings.findViewById(R.id.sys_time_fifteen).performClick();
        settings.findViewById(R.id.show_status_bar_layout).performClick();
        // Idles before back so the page-turn choice made in the popup has been applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(103, shadowOf(settings).getResultCode());

        // receiveResult hands result 103 and its extras to the reader as the system would when the
        // settings screen finishes; everything checked after this depends on it.
        shadowOf(reader).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(ZLViewEnums.CustomAnimation.updown, FBReaderApp.Instance().BookTextView.getCustomAnimationType());
        // the volume keys no longer turn pages: the key goes on to the system
        assertFalse(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));

        // back in the reader: the status bar shows, the screen goes off 15 minutes after the last touch
        controller.pause().resume();
        // Pausing and resuming makes the reader apply the status-bar option again, so the
        // full-screen flag is now clear.
        assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The 15-minute choice is checked from both sides: after 14 idle minutes keep-screen-on is
        // still set, and after 2 more, 16 in all, it is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Ends the server calls started for this test.
        com.alretec.reader.app.TestMainApplication.endServerCalls();
    }
}
