package com.alretec.reader.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * C12: tags of a book bought are counted and kept; once a day they are uploaded to the server and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTagManagerTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    @Test
    public void countsTagsAndUploadsThem() throws Exception {
        BookTagManager manager = BookTagManager.getInstance();
        BaseBook book = new BaseBook();
        book.setId(101);
        book.setBookType("0");
        book.setTag("星际测试");
        book.setPtag("星际测试,旅行测试");

        manager.updateTagCountByBook(book, BookTagManager.TagUpdateType.BUY_CHAPTER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final SharedPreferences prefs = MainApplication.getSharePrefer();
        String counted = prefs.getString("tag_count_value", null);
        assertNotNull(counted);
        assertTrue(counted.contains("星际测试,"));
        assertTrue(counted.contains("旅行测试,"));

        // the last upload was long ago: the counts go to the server and are cleared
        prefs.edit().putLong("pushing_tag_count_success_time", 1L).putLong("pushing_tag_count_time", 0L).commit();
        manager.pushTagCount();
        assertTrue(WalletTestSupport.waitFor(() -> prefs.getLong("pushing_tag_count_success_time", 0) > 1L));
        assertNull(prefs.getString("tag_count_value", null));
        assertFalse(prefs.contains("pushing_tag_count_value"));
    }
}
