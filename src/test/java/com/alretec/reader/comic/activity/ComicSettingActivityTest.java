/*
 * Opens ComicSettingActivity for comic 301, which is on the shelf. Each setting is changed by
 * clicking a row and then an option, and the test checks the value that ComicSettings or
 * BookInfoMod stores after each step. The book must be on the shelf first, because the auto-buy
 * flag is read back from its shelf record. Leaving through the title bar's left button must finish
 * the screen with result code 1001.
 */
package com.alretec.reader.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.comic.config.ComicReaderConstants.ScrollMode;
import com.alretec.reader.comic.config.ComicSettings;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * G7: the comic settings screen saves the page-turn mode, the screen-off time and the shelf
 * comic's auto-buy flag, and returns 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.resetClickGuards();
    }

    /**
     * Clicks the view with this id, then gives the main looper a second so any dialog the click
     * opens or closes settles before the next step.
     */
    private static void click(ComicSettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void savesSettings() {
        BaseBook book = new BaseBook();
        book.setId(301);
        book.setBookType("4");
        book.setTitle("猫咪侦探");
        // Added manually before the screen opens, so a shelf record for 301 of type 4 exists.
        BookInfoMod.getInstance().addBookToShelf(book, BookInfoMod.TypeOfAddBook.Manual);

        Intent intent = new Intent(MainApplication.getContext(), ComicSettingActivity.class);
        intent.putExtra("comic_id", "301");
        ActivityController<ComicSettingActivity> controller =
                Robolectric.buildActivity(ComicSettingActivity.class, intent).setup();
        ComicSettingActivity activity = controller.get();
        // Scroll mode is the starting value here, so the later PAGE_MODE check shows that the
        // clicks changed it.
        assertEquals(ScrollMode.SCROLL_MODE, ComicSettings.getScrollMode(activity));

        click(activity, R.id.book_turn_mode_layout);
        click(activity, R.id.comic_turn_mode_left_right_ry);
        assertEquals(ScrollMode.PAGE_MODE, ComicSettings.getScrollMode(activity));
        // the picked button shows as chosen
        assertTrue(activity.findViewById(R.id.comic_turn_mode_left_right_cb).isSelected());
        assertFalse(activity.findViewById(R.id.comic_turn_mode_up_down_cb).isSelected());

        click(activity, R.id.book_screen_close_layout);
        click(activity, R.id.sys_time_fifteen);
        // The fifteen-minute option is stored as 3, not 15; only the details text shows minutes.
        assertEquals(3, ComicSettings.getScreenCloseTime(activity));
        assertEquals("15分钟", ((TextView) activity.findViewById(R.id.book_screen_close_details)).getText().toString());

        click(activity, R.id.auto_buy_next_layout);
        // One click on the row turns the flag on, stored as the string "1" on the book record.
        assertEquals("1", BookInfoMod.getInstance().getBookInfo(301, "4").getIsAutoBuyNext());

        click(activity, R.id.base_titlebar_btn_left);
        assertTrue(activity.isFinishing());
        assertEquals(1001, shadowOf(activity).getResultCode());
        controller.pause().stop().destroy();
    }
}
