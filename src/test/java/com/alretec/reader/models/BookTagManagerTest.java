package com.alretec.reader.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.alretec.reader.LoadingActivity;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.app.TestMainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.time.Duration;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.FBReaderTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * C12: tags of a book bought or read are counted and kept; once a day they are uploaded to the server and cleared.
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

        // the last upload was long ago: a guest's start sends nothing (the server takes no push without a session)
        prefs.edit().putBoolean("islogin", false).putLong("pushing_tag_count_success_time", 1L).putLong("pushing_tag_count_time", 0L).commit();
        WalletTestSupport.finish(Robolectric.buildActivity(LoadingActivity.class).setup());
        WalletTestSupport.idle(1000);
        assertEquals(counted, prefs.getString("tag_count_value", null));

        // signed in, the counts go to the server and are cleared
        prefs.edit().putBoolean("islogin", true).commit();
        manager.pushTagCount();
        assertTrue(WalletTestSupport.waitFor(() -> prefs.getLong("pushing_tag_count_success_time", 0) > 1L));
        assertNull(prefs.getString("tag_count_value", null));
        assertFalse(prefs.contains("pushing_tag_count_value"));
    }

    /**
     * Chapters the reader opens count for the tags of a shelved book; the push due at the app's start
     * brings them to the server, and the weights the server answers are what the next chapter adds.
     */
    @Test
    public void chaptersOpenedCountAndStartPushesThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final SharedPreferences prefs = MainApplication.getSharePrefer();
        FBReader reader = FBReaderTest.open("1001");
        FBReaderTest.awaitPageWith("风从星港");
        reader.addBookToShelf();
        assertTrue(WalletTestSupport.waitFor(() -> !BookInfoMod.getInstance().searchTagbyBookid(101, "0").isEmpty()));
        reader.openNextChapter();
        FBReaderTest.awaitPageWith("折叠的金属薄片");
        assertTrue(WalletTestSupport.waitFor(() -> String.valueOf(prefs.getString("tag_count_value", null)).contains("热血,")));
        assertFalse(prefs.getString("tag_count_value", null).contains("热血,0"));

        // the last upload was long ago: the app's start sends the counts
        prefs.edit().putLong("pushing_tag_count_success_time", 1L).putLong("pushing_tag_count_time", 0L).commit();
        WalletTestSupport.finish(Robolectric.buildActivity(LoadingActivity.class).setup());
        assertTrue(WalletTestSupport.waitFor(() -> server.ReaderServer.tagScores(10001) != null));
        assertTrue(server.ReaderServer.tagScores(10001).matches("(热血|冒险),[1-9]\\d*;(热血|冒险),[1-9]\\d*;"));

        // the weights fetched after the upload: 5 per chapter opened
        assertTrue(WalletTestSupport.waitFor(() -> prefs.getLong("pushing_tag_count_success_time", 0) > 1L));
        WalletTestSupport.idle(1000);
        reader.openPreviousChapter();
        FBReaderTest.awaitPageWith("风从星港");
        assertTrue(WalletTestSupport.waitFor(() -> String.valueOf(prefs.getString("tag_count_value", null)).contains("热血,5")));
        TestMainApplication.endServerCalls();
    }
}
