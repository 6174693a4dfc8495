/*
 * Drives the main screen's shelf grid under Robolectric against the local test server started by
 * WalletTestSupport, checking each way a book reaches the shelf: a download from the detail page,
 * shelving at the reader's exit, a download that ends later, the cloud shelf after login, and a
 * local file import. openShelf builds MainActivity and waits for the preset title. waitForBook
 * polls ShelfService until a title appears, while tap and download drive the grid and the detail
 * page. Each test sets controller through openShelf, so tearDown can finish the activity before
 * server calls end.
 */
package com.alretec.reader.frgt.shelf.user;

import static com.alretec.reader.wallet.view.WalletTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alretec.reader.MainActivity;
import com.alretec.reader.R;
import com.alretec.reader.activity.booklist.BookDetailActivity;
import com.alretec.reader.activity.localfile.ScanningLocalFileActivity;
import com.alretec.reader.activity.user.LoginActivityTest;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.app.TestMainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.FileInfo;
import com.alretec.reader.util.StorageUtil;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * G11: the main screen's shelf lists the books ShelfService answers (the preset shelf on a fresh start), a book
 * downloaded on the detail page, the cloud shelf after login and an imported file; a tap opens the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfGridFrgtTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
        // External storage is reported as mounted for every test, so code that checks the storage
        // state sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        // The main screen is finished first, and only then are the server calls ended.
        WalletTestSupport.finish(controller);
        TestMainApplication.endServerCalls();
    }

    /** Starts the main screen as the launcher does: it shows the shelf, with the preset book. */
    private GridView openShelf() throws Exception {
        // setup() runs create, start and resume, so the shelf fragment is attached before the grid
        // is looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The shelf must be the page showing straight after setup, with no navigation needed.
        assertTrue(controller.get().isShelfShowing());
        GridView grid = (GridView) controller.get().findViewById(R.id.shelf_grid_view);
        assertTrue(waitForBook(grid, "山城小记") >= 0);
        return grid;
    }

    /** Lets ShelfService answer until the shelf shows the title; its position, or -1. */
    private static int waitForBook(final GridView grid, final String title) throws Exception {
        // A one-slot array lets the lambda record the position, since locals it captures must be
        // effectively final.
        final int[] found = {-1};
        WalletTestSupport.waitFor(() -> {
            // ShelfService is run on every poll, so answers that arrive between polls are picked
            // up by the next check.
            WalletTestSupport.runShelfService();
            // The last adapter item is skipped because it is the tile that starts the file import,
            // as importedTxtFileShowsOnTheShelf shows by tapping it, not a book.
            for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
                TextView text = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.shelf_grid_title);
                // The loop does not stop at a match, so with a duplicate title the last position
                // wins: matches at 0 and 3 give 3.
                if (title.equals(text.getText().toString())) {
                    found[0] = i;
                }
            }
            return found[0] >= 0;
        });
        return found[0];
    }

    /** Taps the shelf's item and returns the screen it starts. */
    private Intent tap(GridView grid, int position) {
        // The clicked view is passed as null, and position doubles as the row id.
        grid.performItemClick(null, position, position);
        // The shadow records started intents, and this takes the next one not yet taken.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /** Opens the book's detail page and taps 下载到书架; the button, for waiting on the download. */
    private static TextView download(String id, String type, String title) throws Exception {
        Intent intent = new Intent(MainApplication.getContext(), BookDetailActivity.class)
                .putExtra("detail_book_url_id", id).putExtra("book_type", type);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView titleView = (TextView) detail.findViewById(R.id.book_title);
        // Waits until the detail page shows the loaded title, then idles a further second before
        // the tap.
        idleUntil(() -> title.equals(titleView.getText().toString()));
        WalletTestSupport.idle(1000);
        TextView button = (TextView) detail.findViewById(R.id.download_to_shelf);
        button.performClick();
        // The button is returned so a caller can wait for its text to change to the finished
        // state, as publishedDownloadEndingLaterReloadsTheShownShelf does.
        return button;
    }

    @Test
    public void downloadedBookShowsAndOpensInTheReader() throws Exception {
        GridView grid = openShelf();

        // Book 101 of type 0 is downloaded while the grid built earlier is kept, so that same grid
        // must reload to show it.
        download("101", "0", "星河旅人");
        int position = waitForBook(grid, "星河旅人");
        assertTrue(position >= 0);

        Intent reader = tap(grid, position);
        // The shelf opens the reader with action.fromShelf, and the reader built from that intent
        // must render text of the downloaded book.
        assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("action.fromShelf", reader.getAction());
        Robolectric.buildActivity(FBReader.class, reader).setup();
        idleUntil(() -> String.valueOf(FBReaderApp.Instance().BookTextView.getPageLines()).contains("风从星港"));
        assertTrue(String.valueOf(FBReaderApp.Instance().BookTextView.getPageLines()).contains("风从星港"));
    }

    /** A published book that the reader's exit prompt shelves, unannounced, shows when the main screen is back. */
    @Test
    public void bookShelvedAtTheReadersExitShowsWhenTheShelfIsBack() throws Exception {
        GridView grid = openShelf();
        // The main screen is paused and stopped while the reader runs, so the later restart and
        // resume are what bring the shelf back.
        controller.pause().stop();
        BaseBook book = new BaseBook();
        book.setId(202);
        book.setBookType("3");
        book.setTitle("海边的图书馆");
        book.setChapterID("4001");
        book.setImage_link("");
        FBReader reader = Robolectric.buildActivity(FBReader.class,
                new Intent().putExtra("book", book).setAction("action.fromBookStore")).setup().get();
        idleUntil(() -> String.valueOf(FBReaderApp.Instance().BookTextView.getPageLines()).contains("每天退潮的两个小时里"));
        // The back press and the following click on u5 are the steps that shelve the book; each is
        // followed by 1.5 s of idling so the posted work runs.
        reader.onBackPressed();
        WalletTestSupport.idle(1500);
        reader.findViewById(R.id.u5).performClick();
        WalletTestSupport.idle(1500);
        // The grid is polled only after restart and resume, so the new title has to come from the
        // shelf reloading on return.
        controller.restart().resume();
        assertTrue(waitForBook(grid, "海边的图书馆") >= 0);
    }

    /** A published book's download that ends while the shelf is shown: its 10001 post reloads the shelf. */
    @Test
    public void publishedDownloadEndingLaterReloadsTheShownShelf() throws Exception {
        GridView grid = openShelf();
        TextView button = download("201", "2", "茶与时间");
        // Waits until the button reads 已下载到书架 before polling the grid that was already shown.
        idleUntil(() -> "已下载到书架".equals(button.getText().toString()));
        assertTrue(waitForBook(grid, "茶与时间") >= 0);
    }

    @Test
    public void cloudShelfComesAfterLogin() throws Exception {
        // The user is signed in and book 101 is put on the cloud shelf first. Clearing the shared
        // preferences then opens the app without that sign-in's stored state.
        WalletTestSupport.signIn("reader01", 10001);
        assertTrue(WalletTestSupport.addToCloudShelf("101"));
        MainApplication.getSharePrefer().edit().clear().commit();
        GridView grid = openShelf();
        // Two items means the preset book plus the import tile, so nothing from the cloud shelf
        // shows before login.
        assertEquals(2, grid.getAdapter().getCount());

        LoginActivityTest.signIn();
        // After LoginActivityTest.signIn, the cloud book 101, 星河旅人, must appear on the same grid.
        assertTrue(waitForBook(grid, "星河旅人") >= 0);
    }

    @Test
    public void importedTxtFileShowsOnTheShelf() throws Exception {
        // The file is written as UTF-8 under StorageUtil's root before the shelf opens, and mkdirs
        // creates the folder if it is missing.
        File txt = new File(StorageUtil.getRootPath(), "雨夜.txt");
        txt.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(txt)) {
            out.write("第一章\n雨下了一夜。\n".getBytes("UTF-8"));
        }
        GridView grid = openShelf();

        // The last tile starts ScanningLocalFileActivity rather than opening a book.
        Intent scan = tap(grid, grid.getAdapter().getCount() - 1);
        assertEquals(ScanningLocalFileActivity.class.getName(), scan.getComponent().getClassName());
        ScanningLocalFileActivity scanning = Robolectric.buildActivity(ScanningLocalFileActivity.class, scan).setup().get();
        ListView list = (ListView) scanning.findViewById(R.id.file_list_view);
        // Every row whose path equals the file's absolute path is selected, and join_ok then
        // imports the selection.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (txt.getAbsolutePath().equals(((FileInfo) list.getAdapter().getItem(i)).path)) {
                list.performItemClick(null, i, i);
            }
        }
        scanning.findViewById(R.id.join_ok).performClick();
        // The shelf shows the file name without its .txt ending as the title.
        int position = waitForBook(grid, "雨夜");
        assertTrue(position >= 0);

        // Tapping the imported book sends it as the serializable book extra, whose path must be
        // the file's absolute path.
        BaseBook book = (BaseBook) tap(grid, position).getSerializableExtra("book");
        assertEquals(txt.getAbsolutePath(), book.getBookPath());
    }
}
