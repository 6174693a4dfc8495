/*
 * Starts ShelfService directly with an intent that carries a task_type and this test's own action.
 * It then polls the application's sent broadcasts for one on that action whose what extra equals
 * an expected code, and afterwards checks the local book database. Tests run signed in against the
 * test server.
 */
package com.alretec.reader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * G3: the shelf service merges the user's cloud shelf into the local shelf and imports the book
 * files of BookReader/file/zs/, answering on the caller's action.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfServiceTest {

    /**
     * The action the service answers on, used only by this test so other broadcasts are ignored.
     */
    private static final String ACTION = "com.alretec.reader.test.SHELF";

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    private static Intent reply(final int what) throws Exception {
        final Application app = (Application) MainApplication.getContext();
        final Intent[] found = {null};
        // The result of waitFor is not asserted here. When no reply comes, null is returned and
        // the caller's assertNotNull fails.
        WalletTestSupport.waitFor(() -> {
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (Intent intent : sent) {
                // The whole list is scanned on each poll, so the last matching intent wins.
                if (ACTION.equals(intent.getAction()) && intent.getIntExtra("what", 0) == what) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void start(int taskType) {
        Intent intent = new Intent(ACTION).putExtra("task_type", taskType);
        // Creates the service and then delivers the start command with flags 0 and start id 1, as
        // the system would.
        Robolectric.buildService(ShelfService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void cloudShelfMergedIntoLocalShelf() throws Exception {
        assertTrue(WalletTestSupport.addToCloudShelf("101"));

        // This task is answered on the same code it was started with.
        start(20140014);
        assertNotNull(reply(20140014));
        assertTrue(BookInfoMod.getInstance().isBookInDB("101", "0"));
    }

    @Test
    public void localBooksImported() throws Exception {
        File dir = new File(ReaderConstants.externalStorageDir + "/BookReader/file/zs/");
        // mkdirs returns false when the folder already exists, so an existing directory is
        // accepted as well.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File book = new File(dir, "夜航.txt");
        FileOutputStream out = new FileOutputStream(book);
        out.write("第一章\n夜里的船。".getBytes("UTF-8"));
        out.close();

        // Unlike the cloud task, this task is answered on a different code, 2014020.
        start(2014015);
        assertNotNull(reply(2014020));
        // The database is keyed by the file's absolute path within the scanned folder, so the
        // imported file must appear under that path.
        assertTrue(WalletTestSupport.waitFor(() -> BookInfoMod.getInstance()
                .getBookPathInDB(MainApplication.getContext(), dir.getAbsolutePath()).containsKey(book.getAbsolutePath())));
        // Exactly one shelf entry exists: the imported file.
        assertEquals(1, BookInfoMod.getInstance().getShelfInfos().size());
    }
}
