/*
 * Tests the reading record screen under Robolectric against a test server, signed in by setUp.
 * Records are uploaded or saved first, then RecordActivity is built, and the test reads the list
 * adapter of the wanted page, found by fragment class through page(). Each test then checks rows,
 * clicks buttons, and asks the server what it holds afterwards. The controller field keeps the
 * activity a test built so tearDown can finish it before the server stops. Reader tests mark
 * external storage as mounted and open FBReader on chapter "1001".
 */
package com.alretec.reader.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.user.LoginActivityTest;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.app.TestMainApplication;
import com.alretec.reader.entities.RecentRecord;
import com.alretec.reader.entities.response.RecentRecordRespone;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.RecentRecordMod;
import com.alretec.reader.util.RecentRecordUtils;
import com.alretec.reader.wallet.view.WalletTestSupport;
import com.km.easyhttp.callback.HttpCallback;

import java.util.Arrays;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.FBReaderTest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * G1/G2: the reading record screen lists the user's recent records and cloud shelf from the server,
 * deletes selected ones there, adds a cloud book to the local shelf; the reader leaves the records.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /**
     * JUnit makes a new test instance for each test, so this field starts null every time. A test
     * that never builds the screen, such as chapterReadSignedInReachesServer, still hands null to
     * tearDown.
     */
    private ActivityController<RecordActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Every test starts with a signed-in session. chapterReadAsGuestIsListed clears the login
        // flags itself before reading.
        WalletTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        // This runs before stopServer, so the screen is torn down while the server it talks to is
        // still up.
        WalletTestSupport.finish(controller);
        WalletTestSupport.stopServer();
    }

    /** The root view of the record screen's page of the given class. */
    private static View page(RecordActivity activity, Class<?> fragmentClass) {
        // Searches the fragments the support fragment manager holds after setup. The first
        // instance of the class wins, so a subclass of the class would also match.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                // Callers look up list and button ids inside this root view, which keeps each
                // lookup within one page of the screen.
                return fragment.getView();
            }
        }
        // Throwing here, instead of returning null, makes a missing page fail with its class name
        // rather than with a NullPointerException at a later findViewById.
        throw new AssertionError("no page " + fragmentClass.getSimpleName());
    }

    @Test
    public void recentRecordsListedAndDeleted() throws Exception {
        // The record with time 2000L is given first. The check on row 1 below expects 星河旅人, the
        // record with the larger time, to lead the list.
        upload(new RecentRecord(101, "0", "星河旅人", "第二章", "1002", "", 2000L),
                new RecentRecord(102, "0", "山城小记", "第一章", "2001", "", 1000L));
        controller = Robolectric.buildActivity(RecordActivity.class).setup();
        final RecordActivity activity = controller.get();
        final View page = page(activity, RecentReadingFragment.class);
        final ListView list = (ListView) page.findViewById(R.id.recent_reading_list);
        // 3 is one row at index 0 plus the two records, since getView(1) below is the first
        // record. The wait ends only once the server's page has been bound.
        assertTrue(WalletTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        TextView head = (TextView) page.findViewById(R.id.record_listview_head_title);
        // The header counts records rather than adapter rows: two records give 共2本, although the
        // adapter holds 3 rows.
        assertEquals("共2本", head.getText().toString());

        // continue reading opens the reader at the chapter last read; "add to shelf" adds the book
        View row = list.getAdapter().getView(1, null, list);
        // getView with a null convertView builds a fresh row, so the clicks below reach that row's
        // listeners without the ListView laying it out.
        assertEquals("星河旅人", ((TextView) row.findViewById(R.id.recent_reading_book_name)).getText().toString());
        row.findViewById(R.id.recent_reading_continue_reading_btn).performClick();
        // The intent the continue-reading click started is taken here, so the reader itself is
        // never run in this test.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("action.fromShelf", reader.getAction());
        // The book extra carries the record's chapter id "1002", so the reader resumes at the
        // chapter last read rather than the first.
        assertEquals("1002", ((BaseBook) reader.getSerializableExtra("book")).getChapterID());
        row.findViewById(R.id.recent_reading_join_shelf_btn).performClick();
        // This is checked right after the click with no wait, so the shelf add has finished by the
        // time performClick returns.
        assertTrue(BookInfoMod.getInstance().isBookInDB("101", "0"));

        // manage, select all, delete, confirm
        activity.getTitleBarView().getBtnRight().performClick();
        // In manage mode this button selects every row, so the delete that follows covers both
        // records.
        page.findViewById(R.id.cancle_btn).performClick();
        page.findViewById(R.id.delete_btn).performClick();
        // Delete only raises a confirmation tip and removes nothing yet. submit_btn belongs to the
        // activity's view, not to the page.
        assertTrue(activity.isTipShowing());
        activity.findViewById(R.id.submit_btn).performClick();
        // no_data_layout turns visible once the deletion has finished and the list is empty.
        assertTrue(WalletTestSupport.waitFor(() -> page.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE));

        // A one-element array lets the anonymous Handler write a result that the lambda can read.
        // -1 means no answer has arrived yet.
        final int[] total = {-1};
        // This asks the server for page 1 directly, proving the deletion reached the server and
        // did not just empty the local list.
        RecentRecordMod.getInstance().downLoadRecentRecordDatas(1, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Only a message with this arg1 is read as a RecentRecordRespone; other messages
                // leave total at -1.
                if (msg.arg1 == 2016070411) {
                    total[0] = ((com.alretec.reader.entities.response.RecentRecordRespone) msg.obj).getTotal();
                }
            }
        });
        // A total of 0 means the server holds no records for the user.
        assertTrue(WalletTestSupport.waitFor(() -> total[0] == 0));

        // "find books" leaves with result 101 and asks the main screen for the store
        page.findViewById(R.id.no_data_btn).performClick();
        // Lets the work posted by the click run before the finish and broadcast are checked.
        WalletTestSupport.idle(600);
        assertTrue(activity.isFinishing());
        // Takes the newest broadcast, the one sent by the find-books click, since earlier ones may
        // also be recorded.
        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(
                shadowOf(activity.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("com.alretec.reader.MainActivity.RECEIVER", broadcast.getAction());
        assertEquals(1011, broadcast.getIntExtra("what", 0));
    }

    /** A volume key leaves the record screen open; Back still closes it. */
    @Test
    public void volumeKeyKeepsTheScreen() throws Exception {
        controller = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity activity = controller.get();
        // onKeyDown is called directly, so only the activity's own key handling is tested, not the
        // key dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The volume key must not finish the screen, whereas the Back key below must.
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /** Uploads the records as the user's recent reading. */
    private static void upload(RecentRecord... records) throws Exception {
        // A flag in a one-element array, set from the Handler and polled by waitFor.
        final boolean[] uploaded = {false};
        // joinRecords turns the records into the single payload that is uploaded.
        RecentRecordMod.getInstance().upLoadRecentRecordDatas(RecentRecordUtils.joinRecords(Arrays.asList(records)),
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        // Every message overwrites the flag, so it is true only when the latest
                        // message has what 1 and this arg1.
                        uploaded[0] = msg.what == 1 && msg.arg1 == 2016070412;
                    }
                });
        // Fails unless the upload was confirmed, so the screen built afterwards sees the records
        // on the server.
        assertTrue(WalletTestSupport.waitFor(() -> uploaded[0]));
    }

    /** G1: a novel continued from its record asks its comment count by its own id, as from the shelf. */
    @Test
    public void recordNovelAsksCommentCountByItsOwnId() throws Exception {
        // A single record for book 101 at chapter "1002".
        upload(new RecentRecord(101, "0", "星河旅人", "第二章", "1002", "", 2000L));
        controller = Robolectric.buildActivity(RecordActivity.class).setup();
        // The list is taken from the recent-reading page found by fragment class.
        final ListView list = (ListView) page(controller.get(), RecentReadingFragment.class).findViewById(R.id.recent_reading_list);
        // until the page answers, the list holds its header and the load-more footer
        assertTrue(WalletTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && list.getAdapter().getItem(1) instanceof RecentRecord));
        // The click starts a reader intent, which is picked up below rather than run by the click.
        list.getAdapter().getView(1, null, list).findViewById(R.id.recent_reading_continue_reading_btn).performClick();
        // Storage must be mounted before FBReader is built, as in the other reader tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The reader is built from the very intent the record row started, so it gets the same
        // extras the row sends.
        final FBReader reader = Robolectric.buildActivity(FBReader.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        FBReaderTest.awaitPageWith("金属薄片");
        // Waits until the reader holds the comment count the server gives for book 101.
        assertTrue(WalletTestSupport.waitFor(() -> reader.getCommentNums() == 2));
        TestMainApplication.endServerCalls();
    }

    /** G1: after 加入书架 the record screen shows that row, and a row shelved before, as on the shelf. */
    @Test
    public void recordsOnTheShelfStayMarkedAfterAddingOne() throws Exception {
        // Book 102 goes onto the local shelf by hand before the screen opens. Its record and the
        // one for 101 are saved through saveRecentRecord rather than uploaded as in the other
        // tests.
        RecentRecord shelved = new RecentRecord(102, "0", "山城小记", "第一章", "2001", "", 0L);
        BookInfoMod.getInstance().addBookToShelf(RecentRecordUtils.toBaseBook(shelved), BookInfoMod.TypeOfAddBook.Manual);
        RecentRecordMod.getInstance().saveRecentRecord(RecentRecordUtils.toBaseBook(shelved));
        RecentRecordMod.getInstance().saveRecentRecord(RecentRecordUtils.toBaseBook(
                new RecentRecord(101, "0", "星河旅人", "第二章", "1002", "", 0L)));
        controller = Robolectric.buildActivity(RecordActivity.class).setup();
        final ListView list = (ListView) page(controller.get(), RecentReadingFragment.class).findViewById(R.id.recent_reading_list);
        // 3 is the row at index 0 plus the two saved records.
        assertTrue(WalletTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        TextView add = shelfButton(list, "星河旅人");
        // Only 101 is off the shelf at this point, so its button offers 加入书架.
        assertEquals("加入书架", add.getText().toString());
        add.performClick();
        // Gives the list time to refresh after the add.
        WalletTestSupport.idle(300);
        // Both rows are checked, so adding 101 must not clear the mark on 102, which was shelved
        // earlier.
        for (String title : new String[]{"星河旅人", "山城小记"}) {
            TextView button = shelfButton(list, title);
            // The title is the assertion message, so a failure names the row it came from.
            assertEquals(title, "已加入书架", button.getText().toString());
            assertFalse(title, button.isEnabled());
        }
        TestMainApplication.endServerCalls();
    }

    /** The 加入书架 button of the record row with the title. */
    private static TextView shelfButton(ListView list, String title) {
        // Starts at 1, skipping the row at index 0. Each row is built anew with getView, so the
        // text read is what the adapter binds now.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.recent_reading_book_name)).getText().toString())) {
                return (TextView) row.findViewById(R.id.recent_reading_join_shelf_btn);
            }
        }
        // A title with no row fails the test here instead of returning null.
        throw new AssertionError("no row " + title);
    }

    /** G1: a chapter read as a guest leaves a recent-reading record that the login uploads and the record screen lists. */
    @Test
    public void chapterReadAsGuestIsListed() throws Exception {
        // Clearing islogin and setting passid to 0 makes the reader run as a guest.
        MainApplication.getSharePrefer().edit().putBoolean("islogin", false).putInt("passid", 0).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FBReaderTest.open("1001");
        FBReaderTest.awaitPageWith("风从星港");
        // the menu's recent reading asks a guest to log in first
        LoginActivityTest.signIn();
        // Leaves time for the work started by the sign-in before the screen is built.
        WalletTestSupport.idle(1000);

        controller = Robolectric.buildActivity(RecordActivity.class).setup();
        final ListView list = (ListView) page(controller.get(), RecentReadingFragment.class).findViewById(R.id.recent_reading_list);
        // Count 2 with a RecentRecord at index 1 means exactly one record was listed.
        assertTrue(WalletTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && list.getAdapter().getItem(1) instanceof RecentRecord));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("星河旅人", ((TextView) row.findViewById(R.id.recent_reading_book_name)).getText().toString());
        // The row shows the chapter title the guest read, after the prefix 读至：.
        assertEquals("读至：第一章 废弃星港", ((TextView) row.findViewById(R.id.recent_reading_reading)).getText().toString());
        TestMainApplication.endServerCalls();
    }

    /** G1: a chapter read signed in reaches the user's record list on the server. */
    @Test
    public void chapterReadSignedInReachesServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FBReaderTest.open("1001");
        FBReaderTest.awaitPageWith("风从星港");
        // Holds the latest answer from the record download; null means no usable answer yet.
        final RecentRecordRespone[] answer = {null};
        // waitFor runs this lambda again and again. Each run sends a new request and checks the
        // answer left by an earlier one, so the record may reach the server after some delay.
        assertTrue(WalletTestSupport.waitFor(() -> {
            RecentRecordMod.getInstance().downLoadRecentRecordDatas(1, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    // Any message without this arg1 resets the answer to null.
                    answer[0] = msg.arg1 == 2016070411 ? (RecentRecordRespone) msg.obj : null;
                }
            });
            // Exactly one record, the chapter just opened, must be on the server.
            return answer[0] != null && answer[0].getTotal() == 1;
        }));
        // The server's record keeps the id of the opened chapter, "1001".
        assertEquals("1001", answer[0].getData().get(0).getChapter_id());
        TestMainApplication.endServerCalls();
    }

    @Test
    public void cloudShelfListedAddedAndDeleted() throws Exception {
        // Fails early if the test server did not take book 102 onto the cloud shelf.
        assertTrue(WalletTestSupport.addToCloudShelf("102"));

        // position 1 opens the screen on the cloud shelf page, which page() below must find as a
        // CloudShelfFragment.
        Intent intent = new Intent().putExtra("position", 1);
        controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        final RecordActivity activity = controller.get();
        final View page = page(activity, CloudShelfFragment.class);
        final ListView list = (ListView) page.findViewById(R.id.cloud_shelf_list);
        // 2 is the row at index 0 plus the one cloud book.
        assertTrue(WalletTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("山城小记", ((TextView) row.findViewById(R.id.book_name)).getText().toString());

        // add to the local shelf
        assertFalse(BookInfoMod.getInstance().isBookInDB("102"));
        row.findViewById(R.id.add_shelf).performClick();
        // Lets the add-shelf work posted by the click run before the database is checked.
        WalletTestSupport.idle(100);
        assertTrue(BookInfoMod.getInstance().isBookInDB("102"));

        // manage, tick the book, delete on the server
        activity.getTitleBarView().getBtnRight().performClick();
        // In manage mode an item click ticks the row at position 1 for deletion.
        list.performItemClick(row, 1, 0);
        page.findViewById(R.id.delete_btn).performClick();
        // As on the records page, delete only asks for confirmation, and submit_btn carries it
        // out.
        assertTrue(activity.isTipShowing());
        activity.findViewById(R.id.submit_btn).performClick();
        assertTrue(WalletTestSupport.waitFor(() -> page.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE));
        final String[] shelf = {null};
        // The cloud shelf is fetched straight from the server to prove the book was deleted there
        // too.
        ApiClient.getCloudShelfBooks(new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                shelf[0] = response;
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
        assertTrue(WalletTestSupport.waitFor(() -> shelf[0] != null));
        assertEquals("", new JSONObject(shelf[0]).get("data"));
    }
}
