/*
 * Robolectric tests that open a novel in the FBReader activity and drive two panels laid over it:
 * the brightness panel and the comment panel. Every test starts from openNovel, which sends a
 * BaseBook with the shelf action and waits until the first page's text shows a known phrase. The
 * tests then act on views found by resource id and check what those actions leave behind: window
 * attributes, shared preferences, the brightness config in DisplayUtils, or the URL a WebView
 * loaded. setUp and tearDown bracket each test with the WalletTestSupport and TestMainApplication
 * server calls.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.alretec.reader.R;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.wallet.view.WalletTestSupport;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * R9 and R10: panels opened over a book in the reader: brightness and eye protection, and the book's comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPanelsTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        // Sets Robolectric's shadow so that Environment.getExternalStorageState reports
        // MEDIA_MOUNTED to the code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        // Pairs with the startServer call in setUp; JUnit runs an @After method even when the test
        // fails.
        com.alretec.reader.app.TestMainApplication.endServerCalls();
    }

    /** Opens novel 101 of the server stand-in (its shelf entry carries url_id) and waits for its first page. */
    private static FBReader openNovel() throws Exception {
        BaseBook book = new BaseBook();
        book.setId(101);
        book.setUrl_id(101);
        book.setBookType("0");
        book.setTitle("星河旅人");
        book.setChapterID("1001");
        book.setImage_link("");
        // The book travels as the "book" extra, and the "action.fromShelf" action marks the launch
        // as coming from the shelf.
        Intent intent = new Intent().putExtra("book", book).setAction("action.fromShelf");
        FBReader reader = Robolectric.buildActivity(FBReader.class, intent).setup().get();
        // Polls until the rendered page lines contain the phrase, so no panel is opened before the
        // first page exists.
        WalletTestSupport.idleUntil(() -> String.valueOf(FBReaderApp.Instance().BookTextView.getPageLines())
                .contains("风从星港"));
        return reader;
    }

    /** R9: the brightness panel's plus button sets the window and saves the day level; the eye switch flips. */
    @Test
    public void brightnessAppliedAndSavedEyeProtectToggles() throws Exception {
        FBReader reader = openNovel();
        FBReaderApp.Instance().runAction("show_control_brightness");
        WalletTestSupport.idle(500);
        assertTrue(reader.isPopupShowing());

        SeekBar bar = (SeekBar) reader.findViewById(R.id.q1);
        int progress = bar.getProgress();
        reader.findViewById(R.id.q2).performClick();
        // One click moves the bar by 2, and the window and saved level sit 5 above the new bar
        // value. For example, progress 50 gives a bar of 52, a window brightness of 57/255 ≈
        // 0.2235, and a day level of 57.
        assertEquals(progress + 2, bar.getProgress());
        assertEquals((progress + 7) / 255f, reader.getWindow().getAttributes().screenBrightness, 0.0001f);
        assertEquals(progress + 7, DisplayUtils.getBrightnessConfig().dayBrightness.getValue());
        // The default here is true, so this check passes only if the click actually stored false.
        assertFalse(MainApplication.getSharePrefer().getBoolean("is_sys_brightness", true));

        View decor = reader.getWindow().getDecorView();
        reader.findViewById(R.id.pu).performClick();
        // Each preference check uses the default opposite to the expected value, so a key that was
        // never written fails the check.
        assertTrue(MainApplication.getSharePrefer().getBoolean("is_eye_protect", false));
        // The filter is found by its tag in the decor view; the second click must remove it again.
        assertNotNull(decor.findViewWithTag("eye_protect_filter"));
        reader.findViewById(R.id.pu).performClick();
        assertFalse(MainApplication.getSharePrefer().getBoolean("is_eye_protect", true));
        assertNull(decor.findViewWithTag("eye_protect_filter"));
    }

    /** R9: in the night profile the minus button saves the night level and leaves the day level. */
    @Test
    public void nightMinusKeepsTheDayLevel() throws Exception {
        FBReader reader = openNovel();
        // The dark colour profile is set before the panel opens, so the minus click below saves
        // the night level.
        FBReaderApp.Instance().ViewOptions.ColorProfileName.setValue("defaultDark");
        // The last assertion expects the day level to still read this 120 after the night change.
        DisplayUtils.setSystemBrightness(120);
        FBReaderApp.Instance().runAction("show_control_brightness");
        WalletTestSupport.idle(500);
        SeekBar bar = (SeekBar) reader.findViewById(R.id.q1);
        bar.setProgress(100);
        reader.findViewById(R.id.q0).performClick();
        // Traced: 100 minus a step of 2 gives 98, and 98 + 5 = 103, the same offset of five seen
        // in the plus test.
        assertEquals(103, DisplayUtils.getBrightnessConfig().nightBrightness.getValue());
        assertEquals(120, DisplayUtils.getBrightnessConfig().dayBrightness.getValue());
    }

    /** R10: the comment panel loads the book's comment page from the server stand-in. */
    @Test
    public void commentPanelLoadsBookComments() throws Exception {
        FBReader reader = openNovel();
        reader.showPopup("show_comment_popup");
        WalletTestSupport.idle(500);
        assertTrue(reader.isPopupShowing());

        WebView web = (WebView) reader.findViewById(R.id.adt);
        // The shadow records the last URL passed to the WebView, so the check needs no real page
        // rendering.
        String url = shadowOf(web).getLastLoadedUrl();
        // The book got 101 as both id and url_id, so this check cannot tell which of the two feeds
        // the id parameter.
        assertEquals(UrlBuilder.buildUrl("comment", "comment") + "&id=101&is_tushu=0", url);
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        // The test fetches the URL itself to check the page's content, since it reads only the URL
        // back from the shadow.
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, and 0 is not possible with a 4096-byte buffer, so
            // the loop stops only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                page.write(buffer, 0, n);
            }
        }
        String html = page.toString("UTF-8");
        // The page is passed as the failure message, so a missing comment shows the whole HTML.
        assertTrue(html, html.contains("开头的星港写得很有画面感") && html.contains("更新能再快一点吗"));
    }
}
