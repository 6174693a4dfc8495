/*
 * Calls DownloadBooks against the local server to fetch book 101's chapter list and one free
 * chapter. Async callback results are recorded in one-element arrays that the test polls. The
 * number of chapters reported to the listener must equal what ChapterInfoMod loads back, and the
 * saved chapter file must not be empty. A second test removes the active network and expects
 * downloadChapter to report error 100000.
 */
package com.alretec.reader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.listener.BatchBuyCallback;
import com.alretec.reader.listener.ChapterListListener;
import com.alretec.reader.models.ChapterInfoMod;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * R11: a novel's chapter list is stored (table Chapter_Info) and a free chapter's content is
 * decoded and saved as &lt;id&gt;/&lt;chapter&gt;.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBooksTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        // External storage is marked mounted because the chapter file is written under
        // externalStorageDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    @Test
    public void chapterListStoredAndFreeChapterSaved() throws Exception {
        // -1 means no callback yet. Both error callbacks write 0, which ends the wait but fails
        // the size check.
        final int[] listed = {-1};
        DownloadBooks.getInstance().downChapter4NetWork(101, "", new ChapterListListener() {
            @Override
            public void onDownloadSuccess(ArrayList<ChapterInfo> chapters, boolean isIncr) {
                listed[0] = chapters.size();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listed[0] = 0;
            }

            @Override
            public void onServerError(int errorCode, String errorMsg) {
                listed[0] = 0;
            }
        });
        assertTrue(WalletTestSupport.waitFor(() -> listed[0] >= 0));
        assertTrue(listed[0] > 0);
        // The stored table must hold exactly as many chapters as the listener reported.
        assertEquals(listed[0], ChapterInfoMod.getInstance().loadChapters(101, "0").size());

        final String[] saved = {null};
        // Chapter 1001 of book 101 is expected to arrive through onSuccess with its id, not
        // through onBalance or onNeedPay.
        DownloadBooks.getInstance().downloadChapter(101, "1001", "第一章", 0, recordInto(saved));
        assertTrue(WalletTestSupport.waitFor(() -> saved[0] != null));
        assertEquals("1001", saved[0]);
        // length() is 0 for a missing file, so this check fails if nothing was saved at
        // <book>/<chapter>.txt.
        File chapter = new File(ReaderConstants.externalStorageDir + "/BookReader/file/101/1001.txt");
        assertTrue(chapter.length() > 0);
    }

    @Test
    public void chapterDownloadOfflineReportsNoNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the assertion right after the call has no wait. It
        // therefore expects the error callback to fire before downloadChapter returns.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final String[] result = {null};
        DownloadBooks.getInstance().downloadChapter(101, "1001", "第一章", 0, recordInto(result));
        assertEquals("error 100000", result[0]);
    }

    /** A chapter callback that writes what it heard into result[0]: the chapter id, "error <code>", "balance" or "pay". */
    private static BatchBuyCallback recordInto(final String[] result) {
        // Each callback overwrites result[0], so only the last one heard is kept.
        return new BatchBuyCallback() {
            @Override
            public void onSuccess(String chapterId, Object data) {
                result[0] = chapterId;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                result[0] = "error " + errorCode;
            }

            @Override
            public void onBalance(String chapterId, int balance, int chapterCurrency, Object data) {
                result[0] = "balance";
            }

            @Override
            public void onNeedPay(String chapterId, String chapterName, int currency) {
                result[0] = "pay";
            }
        };
    }
}
