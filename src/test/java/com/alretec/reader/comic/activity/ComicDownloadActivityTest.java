/*
 * Exercises ComicDownloadActivity for comic 301. Each test seeds DownloadDbManager with tasks,
 * opens the screen and drives its buttons and dialogs on the Robolectric main looper. The state
 * helper reads a chapter's state straight from the database, so the tests check what was stored
 * rather than what the grid shows. One test waits for a chapter's four page files and then deletes
 * all tasks with their folder. Another holds the DownloadDbManager lock while confirming a
 * one-item delete and destroying the screen. The last buys chapter 5003 through the batch panel
 * and compares the balance with the server's.
 */
package com.alretec.reader.comic.activity;

import static com.alretec.reader.wallet.view.WalletTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.comic.config.ComicReaderConstants;
import com.alretec.reader.db.DownloadDbManager;
import com.alretec.reader.db.model.DownloadTask;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * G8: the comic download list shows the comic's download tasks, downloads a waiting chapter's
 * pages from the server, and deletes the selected tasks with their files; "download more" buys the
 * chosen chapters in one batch (coins deducted) and adds them to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicDownloadActivityTest {

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.resetClickGuards();
    }

    /**
     * Returns the state of the task for chapterId among comic 301's stored tasks. When no task has
     * that id it returns -1, which lets callers wait on state(...) >= 0 for a task to appear.
     */
    private static int state(String chapterId) {
        for (DownloadTask task : DownloadDbManager.getInstance().getTasks("301")) {
            if (task.getChapterId().equals(chapterId)) {
                return task.getState();
            }
        }
        return -1;
    }

    /**
     * Every test opens the screen the same way: comic_id 301 in the Intent, and setup() through
     * resume.
     */
    private static ActivityController<ComicDownloadActivity> openComic301() {
        Intent intent = new Intent(MainApplication.getContext(), ComicDownloadActivity.class);
        intent.putExtra("comic_id", "301");
        return Robolectric.buildActivity(ComicDownloadActivity.class, intent).setup();
    }

    @Test
    public void listsDownloadsAndDeletesThem() throws Exception {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        // setState is not called on this task, so it keeps the state the constructor gives it. The
        // test expects this chapter, not the paused one, to download.
        DownloadTask free = new DownloadTask("301", "5001", "第1话 消失的鱼干");
        tasks.add(free);
        DownloadTask paused = new DownloadTask("301", "5002", "第2话 半夜的脚步声");
        paused.setState(DownloadTask.STATE_PAUSED);
        // 1048576 bytes is exactly 1024 × 1024. This is the only size set, and the summary below
        // shows it as 1.00M.
        paused.setFileSize("1048576");
        tasks.add(paused);
        DownloadDbManager.getInstance().addTasks(tasks);

        ActivityController<ComicDownloadActivity> controller = openComic301();
        ComicDownloadActivity activity = controller.get();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The chapter count includes both tasks, but the size total is only the paused task's
        // 1048576 bytes, shown with two decimals.
        assertEquals("已下载2话，共1.00M", ((TextView) activity.findViewById(R.id.download_info)).getText().toString());

        // the waiting chapter downloads its 4 pages from the server
        idleUntil(() -> state("5001") == DownloadTask.STATE_FINISHED);
        assertEquals(DownloadTask.STATE_FINISHED, state("5001"));
        File dir = new File(ComicReaderConstants.DOWNLOAD_PATH + "301/5001");
        // One file per page image, written under DOWNLOAD_PATH/301/5001.
        assertEquals(4, dir.listFiles().length);

        // edit, select all, delete, confirm
        activity.findViewById(R.id.base_titlebar_btn_right).performClick();
        // Each click is followed by a second of looper time, so the edit mode, selection or dialog
        // it triggers is in place before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The confirmation is the latest AlertDialog. Its positive button starts a delete that
        // finishes asynchronously, hence the wait that follows.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> DownloadDbManager.getInstance().getTasks("301").isEmpty());

        assertTrue(DownloadDbManager.getInstance().getTasks("301").isEmpty());
        assertFalse(dir.exists());
        // The adapter may be gone once the list is emptied, so a null adapter counts as zero
        // items.
        assertEquals(0, grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount());
        // The class has no @After, so this test closes its own controller.
        controller.pause().stop().destroy();
    }

    /** Leaving the list while a delete still runs leaves the other chapter listed and the app running. */
    @Test
    public void leavingWhileADeleteRunsKeepsTheOtherChapter() throws Exception {
        // Both chapters are seeded as paused with a 1024-byte size.
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        for (String chapter : new String[]{"5001", "5002"}) {
            DownloadTask task = new DownloadTask("301", chapter, "第" + chapter + "话");
            task.setState(DownloadTask.STATE_PAUSED);
            task.setFileSize("1024");
            tasks.add(task);
        }
        DownloadDbManager.getInstance().addTasks(tasks);
        ActivityController<ComicDownloadActivity> controller = openComic301();
        ComicDownloadActivity activity = controller.get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_view);

        activity.findViewById(R.id.base_titlebar_btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Lays the grid out at height 2000 so its view holders exist. Without a layout pass,
        // findViewHolderForAdapterPosition would return null.
        WalletTestSupport.layout(grid, 2000);
        // Selects only position 0, chapter 5001, so the delete should leave 5002.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the delete's database step waits until the screen is gone
        synchronized (DownloadDbManager.getInstance()) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // idle() runs whatever the confirm click posted to the main thread, while the lock
            // still holds back the database step.
            shadowOf(Looper.getMainLooper()).idle();
            // The screen is torn down inside the block. When the lock is released, the delete
            // completes with no activity left, and the app must keep running.
            controller.pause().stop().destroy();
        }

        // Once the block exits, the held-back step proceeds. The wait ends when one of the two
        // tasks remains stored.
        idleUntil(() -> DownloadDbManager.getInstance().getTasks("301").size() == 1);
        // One more second lets anything the delete posted to the main looper run before the check,
        // so a crash there would surface in this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("5002", DownloadDbManager.getInstance().getTasks("301").get(0).getChapterId());
    }

    @Test
    public void buysMoreChaptersForDownload() throws Exception {
        // A session is needed because "download more" buys chapters on the server.
        WalletTestSupport.signIn("reader01", "123456", 10001);
        ActivityController<ComicDownloadActivity> controller = openComic301();
        ComicDownloadActivity activity = controller.get();

        // "download more": choose the third (paid) chapter
        activity.findViewById(R.id.comic_download_more).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item index 2 is the third chapter, 5003, which the later state check looks for.
        shadowOf(choose).clickOnItem(2);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the batch panel shows the price and the balance; buying it adds the download task
        idleUntil(() -> activity.findViewById(R.id.batch_download_confirm_layout) != null
                && activity.findViewById(R.id.batch_download_confirm_layout).isShown());
        // The price shown is that of the single chosen chapter, matching the 5-coin drop checked
        // below.
        assertEquals("5阅读币", ((TextView) activity.findViewById(R.id.chapter_price)).getText().toString());
        // The balance is read from the panel's own text, so the server check compares against what
        // the screen showed.
        int balance = Integer.parseInt(((TextView) activity.findViewById(R.id.user_currency)).getText().toString());
        activity.findViewById(R.id.read_buy_ok_btn).performClick();
        // state returns -1 until a task for 5003 is stored. Any stored state passes, whether or
        // not downloading has started.
        idleUntil(() -> state("5003") >= 0);
        assertTrue(state("5003") >= 0);

        // the server took the price, and the chosen chapter is no longer offered
        assertEquals(balance - 5, balanceOnServer());
        activity.findViewById(R.id.comic_download_more).performClick();
        // Waits until a new AlertDialog replaces the first one; the two are told apart by
        // reference.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != choose);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Three chapters were offered at first; with 5003 bought, two remain.
        assertEquals(2, again.getListView().getCount());
        controller.pause().stop().destroy();
    }

    private static int balanceOnServer() throws Exception {
        String session = MainApplication.getSharePrefer().getString("usercenter_session", "");
        // Asks batchInfo about chapter 5001 only to read currency_user. The trailing comma is sent
        // as part of chapter_ids.
        java.net.URL url = new java.net.URL(server.ReaderServer.baseUrl() + "index.php?c=comic&a=batchInfo&id=301"
                + "&chapter_ids=5001,&session=" + java.net.URLEncoder.encode(session, "UTF-8"));
        try (java.util.Scanner in = new java.util.Scanner(url.openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token.
            return new org.json.JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data").getInt("currency_user");
        }
    }
}
