/*
 * Runs TsChapterDownloader.downloadChapterContent against the local server and inspects the files
 * it leaves on external storage. The download helper turns the callback into a two-slot result,
 * waits for either slot and fails on any nonzero error code. Book 202 is an epub chapter that must
 * land as a zip with a mimetype entry. Book 201 is a txt package that must be unpacked beside its
 * chapters.json, with 201.zip removed. The last test unmounts storage and checks that exactly one
 * failure, code 200604, is reported.
 */
package com.alretec.reader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * R11: a published book's free chapter is fetched from the server and saved where the reader looks
 * for it: an epub as .epub/&lt;id&gt;/free.epub, a txt package unpacked into &lt;id&gt;/&lt;chapter&gt;.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class TsChapterDownloaderTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    private static BookNode[] download(int bookId, String chapterId) throws Exception {
        // Slot 0 holds the node from onTaskSuccess and slot 1 the node from onTaskFail, so the
        // caller can tell which one fired.
        final BookNode[] result = new BookNode[2];
        // Stays 0 unless onTaskFail runs.
        final int[] code = {0};
        TsChapterDownloader.getInstance().downloadChapterContent(bookId, chapterId, false, new BookTaskCallback<BookNode>() {
            @Override
            public void onTaskSuccess(BookNode data) {
                result[0] = data;
            }

            @Override
            public void onTaskFail(BookNode data, int errorCode) {
                result[1] = data;
                code[0] = errorCode;
            }
        });
        assertTrue(WalletTestSupport.waitFor(() -> result[0] != null || result[1] != null));
        // Checked before returning, so a failure reports its error code instead of a
        // NullPointerException on result[0] in the caller.
        assertEquals("error code", 0, code[0]);
        return result;
    }

    @Test
    public void freeEpubChapterSaved() throws Exception {
        BookNode[] result = download(202, "4001");
        // The returned node's title carries the chapter id, 4001.
        assertEquals("4001", result[0].getTitle());
        File epub = new File(ReaderConstants.externalStorageDir + "/BookReader/file/.epub/202/free.epub");
        assertTrue(epub.isFile());
        // Opening the file as a ZipFile throws if it is not a zip archive.
        ZipFile zip = new ZipFile(epub);
        try {
            assertTrue(zip.getEntry("mimetype") != null);
        } finally {
            zip.close();
        }
    }

    @Test
    public void freeTxtChapterUnpacked() throws Exception {
        BookNode[] result = download(201, "3001");
        assertEquals("3001", result[0].getTitle());
        File dir = new File(ReaderConstants.externalStorageDir + "/BookReader/file/201");
        assertTrue(new File(dir, "3001.txt").length() > 0);
        assertTrue(new File(dir, "chapters.json").isFile());
        // The downloaded package 201.zip must be gone after unpacking.
        assertTrue(!new File(ReaderConstants.externalStorageDir + "/BookReader/file/201.zip").exists());
    }

    @Test
    public void unmountedStorageReportsOneFailureOnly() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // A CopyOnWriteArrayList, so callbacks can add entries from another thread while the test
        // reads size().
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        TsChapterDownloader.getInstance().downloadChapterContent(202, "4001", false, new BookTaskCallback<BookNode>() {
            @Override
            public void onTaskSuccess(BookNode data) {
                codes.add(0);
            }

            @Override
            public void onTaskFail(BookNode data, int errorCode) {
                codes.add(errorCode);
            }
        });
        // the storage failure is the only result: no request or download follows it
        for (int i = 0; i < 30 && codes.size() < 2; i++) {
            // Up to 30 rounds of idling and 30 ms sleeps give a late second callback time to
            // appear. The loop exits early once two codes are recorded.
            WalletTestSupport.idle(100);
            Thread.sleep(30);
        }
        // Exactly one entry, the storage error 200604. A success (recorded as 0) or any further
        // failure would make the list differ.
        assertEquals(Collections.singletonList(200604), codes);
    }
}
