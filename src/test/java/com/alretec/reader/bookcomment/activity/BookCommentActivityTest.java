/*
 * Opens BookCommentActivity and BookCommentRatingActivity against the test server as a signed-in
 * reader, and checks each visible change against what the server stores, read back through
 * WalletTestSupport.get. The list test waits for the adapter to fill, lays the RecyclerView out by
 * hand so rows exist as children, then likes the first comment row and follows the book. The
 * rating test posts a rated comment and checks the comment total and the newest entry. After each
 * action idleUntil polls until the server or the view reflects it.
 */
package com.alretec.reader.bookcomment.activity;

import static com.alretec.reader.wallet.view.WalletTestSupport.get;
import static com.alretec.reader.wallet.view.WalletTestSupport.idleUntil;
import static com.alretec.reader.wallet.view.WalletTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.time.Duration;

import org.json.JSONArray;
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
 * G4: the book's comment list comes from the server; a signed-in reader's like and follow are stored there,
 * and the rating screen posts a new comment.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCommentActivityTest {

    /**
     * Set by the list test and finished in tearDown through WalletTestSupport.finish.
     */
    private ActivityController<BookCommentActivity> controller;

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
     * Reads book 101's comment list (type 0) straight from the server and returns the likedCount
     * of the comment with that id. It returns -1 when that id is absent from the returned list,
     * which makes the later equality checks fail.
     */
    private static int likedCount(String commentId) throws Exception {
        JSONArray list = get("c=comment&a=list&type=0&id=101").getJSONObject("data").getJSONObject("comments")
                .getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (commentId.equals(list.getJSONObject(i).getString("id"))) {
                return list.getJSONObject(i).getInt("likedCount");
            }
        }
        return -1;
    }

    @Test
    public void commentListShowsAndLikeIsStored() throws Exception {
        signIn("reader01", 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCommentActivity.class);
        intent.putExtra("detail_book_url_id", "101");
        intent.putExtra("type", "0");
        controller = Robolectric.buildActivity(BookCommentActivity.class, intent).setup();
        final BookCommentActivity activity = controller.get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_book_comment);
        // header + the book's comments
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        assertEquals("星河旅人", ((TextView) activity.findViewById(R.id.tv_book_comment_head_book_name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_book_comment_head_comment_number)).getText().toString()
                .startsWith("共"));
        // Without a measure and layout pass the RecyclerView has no child views. An exact 1080 by
        // 4000 pixel size gives room for the header at child 0 and the first comment rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        // the newest comment ("2", not liked by this reader) is the first row under the header
        View row = list.getChildAt(1);
        TextView count = (TextView) row.findViewById(R.id.tv_book_comment_item_support_num);
        // The shown counter must equal the server's count before the click. The click must raise
        // it at once, ahead of the server's answer, and idleUntil then waits for the stored count
        // to reach the same value.
        int before = likedCount("2");
        assertEquals(String.valueOf(before), count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.ll_thumb_up).performClick();
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        idleUntil(() -> likedCount("2") == before + 1);
        assertEquals(before + 1, likedCount("2"));

        // follow the book: the button turns once the server has stored the follow
        final TextView follow = (TextView) activity.findViewById(R.id.bt_book_comment_head_follow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The button's text is only checked after polling, because it changes once the server's
        // answer has been handled on the main looper.
        follow.performClick();
        idleUntil(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("已关注", follow.getText().toString());
    }

    @Test
    public void ratingPostsAComment() throws Exception {
        signIn("reader01", 10001);
        // Reads book 201's comment total (type 2) before posting, so the check compares against
        // the count at the start rather than a fixed number.
        final int before = get("c=comment&a=list&type=2&id=201").getJSONObject("data").getJSONObject("comments")
                .getInt("total");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCommentRatingActivity.class);
        intent.putExtra("detail_book_url_id", "201");
        intent.putExtra("type", "2");
        ActivityController<BookCommentRatingActivity> c = Robolectric.buildActivity(BookCommentRatingActivity.class, intent).setup();
        final BookCommentRatingActivity activity = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RatingBar) activity.findViewById(R.id.rb_book_comment_rating)).setRating(4);
        ((EditText) activity.findViewById(R.id.et_book_comment_rating_content)).setText("读完想泡一壶好茶，推荐。");
        // Submitting a rating of 4 with the text must finish the rating screen. The server's total
        // must then grow by one, and the first entry of its list must hold that text, so the
        // newest comment is listed first.
        activity.findViewById(R.id.bt_book_comment_rating_submit).performClick();
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        JSONObject comments = get("c=comment&a=list&type=2&id=201").getJSONObject("data").getJSONObject("comments");
        assertEquals(before + 1, comments.getInt("total"));
        assertEquals("读完想泡一壶好茶，推荐。", comments.getJSONArray("list").getJSONObject(0).getString("commentContent"));
    }
}
