package com.alretec.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alretec.reader.R;
import com.alretec.reader.wallet.view.WalletTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * R7: an error report of a chapter reaches the server stand-in (which answers for books it has),
 * and a free-text report is posted as feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class FBReportErrorActivityTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        // ButterKnife's click guard opens again through a posted runnable an earlier click may have left
        WalletTestSupport.enableClicks();
    }

    private static String awaitToast(Callable<Boolean> done) throws Exception {
        WalletTestSupport.idleUntil(done);
        return ShadowToast.getTextOfLatestToast();
    }

    private static FBReportErrorActivity open(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBReportErrorActivity.class)
                .putExtra(FBReportErrorActivity.EXTRA_BOOK_ID, bookId)
                .putExtra(FBReportErrorActivity.EXTRA_BOOK_TYPE, "0")
                .putExtra(FBReportErrorActivity.EXTRA_CHAPTER_ID, "1001");
        return Robolectric.buildActivity(FBReportErrorActivity.class, intent).setup().get();
    }

    @Test
    public void chapterErrorReachesTheServer() throws Exception {
        open("101").findViewById(R.id.tv_error_2).performClick();
        assertEquals("提交成功", awaitToast(() -> ShadowToast.shownToastCount() > 0));

        // a book the server does not have is refused by the server
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        open("99999").findViewById(R.id.tv_error_1).performClick();
        assertEquals("书籍不存在", awaitToast(() -> ShadowToast.shownToastCount() > 1));
    }

    /** Posted with the keyboard already closed (no input method active). */
    @Test
    public void customErrorIsPostedAsFeedback() throws Exception {
        FBReportErrorActivity report = open("101");
        report.findViewById(R.id.tv_error_4).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(FBReportCustomErrorActivity.class.getName(), next.getComponent().getClassName());

        FBReportCustomErrorActivity custom = Robolectric.buildActivity(FBReportCustomErrorActivity.class, next).setup().get();
        EditText content = (EditText) custom.findViewById(R.id.et_report_custom_error);
        content.setText("第三章有乱码");
        content.requestFocus();
        custom.findViewById(R.id.tv_report_btn).performClick();
        assertEquals("提交成功", awaitToast(() -> ShadowToast.shownToastCount() > 0));
        assertEquals("", content.getText().toString());
    }
}
