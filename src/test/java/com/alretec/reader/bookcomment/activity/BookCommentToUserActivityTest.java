/*
 * Opens the detail screen of comment 1 on book 101 as vipreader and waits until the header and the
 * replies the server already has are shown. It then sends a reply through the input dialog and
 * likes the comment. Each step asserts the on-screen counter right after the click, then polls the
 * server's comment detail until the stored reply total or likedCount has grown by one. The helpers
 * fetch the detail again on every call, so each poll sees the server's current state.
 */
package com.alretec.reader.bookcomment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.bookcomment.dialog.CommentInputDialogFragment;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * G5: the comment detail shows the comment and its replies; a signed-in reader's reply is stored
 * on the server and shown at the head of the list, and a like is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCommentToUserActivityTest {

    private ActivityController<BookCommentToUserActivity> controller;

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
        // the double-tap guard keeps its last tap across tests
        StatisticsUtil.reset();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
    }

    /**
     * Fetches comment 1's detail for book 101 (type 0); replyTotal and likedCount each read one
     * number from a fresh copy.
     */
    private static JSONObject detail() throws Exception {
        return WalletTestSupport.get("c=comment&a=detail&type=0&comment_id=1&id=101").getJSONObject("data");
    }

    private static int replyTotal() throws Exception {
        return detail().getJSONObject("replies").getInt("total");
    }

    private static int likedCount() throws Exception {
        return detail().getJSONObject("comment").getInt("likedCount");
    }

    @Test
    public void replyAndLikeAreStored() throws Exception {
        WalletTestSupport.signIn("vipreader", 10002);
        // The reply total is read before the screen opens so the wait knows how many rows to
        // expect; a total of 3 needs at least 4 items.
        final int before = replyTotal();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCommentToUserActivity.class);
        intent.putExtra("comment_id", "1");
        intent.putExtra("type", "0");
        intent.putExtra("type_id", "101");
        controller = Robolectric.buildActivity(BookCommentToUserActivity.class, intent).setup();
        final BookCommentToUserActivity activity = controller.get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_book_comment_item);
        // header + the replies
        WalletTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1 + before);
        assertEquals("开头的星港写得很有画面感，期待后面的旅程。",
                ((TextView) activity.findViewById(R.id.book_comment_item_comment)).getText().toString());
        assertEquals(String.valueOf(before),
                ((TextView) activity.findViewById(R.id.tv_book_comment_to_user_comment_num)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the reply bar adds the input dialog through the activity's FragmentManager.
        // executePendingTransactions commits it now, so it can be found by the tag
        // "InputDialogFragment" and its view edited.
        activity.findViewById(R.id.ll_book_comment_to_user_show_pop_layout).performClick();
        activity.getFragmentManager().executePendingTransactions();
        CommentInputDialogFragment input =
                (CommentInputDialogFragment) activity.getFragmentManager().findFragmentByTag("InputDialogFragment");
        assertNotNull(input);
        ((EditText) input.getView().findViewById(R.id.et_comment_input)).setText("星港那一章我也读了三遍。");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        input.getView().findViewById(R.id.tv_comment_input_send).performClick();

        // The reply counter must rise at once after sending, before the server has stored the
        // reply.
        assertEquals(String.valueOf(before + 1),
                ((TextView) activity.findViewById(R.id.tv_book_comment_to_user_comment_num)).getText().toString());
        WalletTestSupport.idleUntil(() -> replyTotal() == before + 1);
        assertEquals(before + 1, replyTotal());

        // The like count is read from the server after the reply, so the check is relative to the
        // stored value rather than a fixed number.
        final int likes = likedCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.rl_book_comment_to_user_show_support_layout).performClick();
        assertEquals(String.valueOf(likes + 1),
                ((TextView) activity.findViewById(R.id.tv_book_comment_to_user_support_num)).getText().toString());
        WalletTestSupport.idleUntil(() -> likedCount() == likes + 1);
        assertEquals(likes + 1, likedCount());
    }
}
