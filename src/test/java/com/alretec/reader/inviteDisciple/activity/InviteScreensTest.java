/*
 * Runs the invite screens against the test server, covering several flows. These are sign-up on
 * InviteDiscipleActivity through InviteSignDialog, a repeated sign-up, the welfare web page's
 * links into the invite screens, and a friend filling a code on InviteCodeActivity and then being
 * listed to the inviter. The QR code on InviteFaceToFaceActivity and the income share image on
 * ShowShareActivity are covered too. signIn stores a phone number next to the WalletTestSupport
 * sign-in, and some tests seed user_cash in the shared preferences so the balance after a reward
 * can be checked. controller holds whichever activity a test built so tearDown can finish it.
 */
package com.alretec.reader.inviteDisciple.activity;

import static com.alretec.reader.wallet.view.WalletTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.BrowserFrgtActivity;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.inviteDisciple.dialog.InviteSignDialog;
import com.alretec.reader.inviteDisciple.share.ShareImageBuilder;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.wallet.view.WalletTestSupport;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * P5: a user signs up for inviting and gets the invite data (code, share ways); the friends who
 * filled the code are listed. P6: a friend fills in the invite code and is rewarded. P7: the
 * face-to-face page shows the invite link as a QR code. P8: the income image is drawn and shared.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteScreensTest {

    /**
     * The type is a wildcard because the tests build different activity classes.
     */
    private ActivityController<?> controller;

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
        // Click guards are reset so the first tap of a test is not taken as a repeat of a tap from
        // an earlier test.
        WalletTestSupport.resetClickGuards();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
        // these tests change invite and cash state: later tests start from the seed again
        server.ReaderServer.stop();
    }

    private static void signIn(String username, int passid, String phone) throws Exception {
        WalletTestSupport.signIn(username, passid);
        // The phone is stored under StatisticsUtil.KEY_UC_PHONE with commit, so it is written
        // before any activity starts.
        MainApplication.getSharePrefer().edit()
                .putString(StatisticsUtil.KEY_UC_PHONE, phone)
                .commit();
    }

    @Test
    public void signUpShowsInviteCodeAndShareWays() throws Exception {
        signIn("reader01", 10001, "13800000001");
        // A seeded balance of 15.00 lets the test check the reward being added.
        MainApplication.getSharePrefer().edit().putString("user_cash", "15.00").commit();
        ActivityController<InviteDiscipleActivity> c = Robolectric.buildActivity(InviteDiscipleActivity.class).setup();
        controller = c;
        final InviteDiscipleActivity activity = c.get();
        // not signed up yet: the sign-up panel with the reward
        idleUntil(() -> activity.findViewById(R.id.layout_not_sign).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.tv_reward_info)).getText().toString().contains("0.50"));

        activity.findViewById(R.id.tv_sign_btn).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteSignDialog);
        InviteSignDialog dialog = (InviteSignDialog) ShadowDialog.getLatestDialog();
        assertEquals("0.50元", dialog.getTvMoney().getText().toString());

        // Tapping earn in the dialog signs up, after which the invite code shown for passid 10001
        // must be R10001.
        dialog.getTvEarn().performClick();
        final TextView code = (TextView) activity.findViewById(R.id.tv_invite_code);
        idleUntil(() -> "R10001".contentEquals(code.getText()));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_not_sign).getVisibility());
        RecyclerView ways = (RecyclerView) activity.findViewById(R.id.invite_way_list);
        // Six share ways are listed once the user is signed up.
        assertEquals(6, ways.getAdapter().getItemCount());
        // The balance shown is the seeded 15.00 plus the 0.50 reward, which gives 15.50.
        assertEquals("15.50", ((TextView) activity.findViewById(R.id.tv_cash_balance)).getText().toString());
    }

    @Test
    public void signingUpAgainShowsTheServerMessage() throws Exception {
        signIn("reader01", 10001, "13800000001");
        ActivityController<InviteDiscipleActivity> c = Robolectric.buildActivity(InviteDiscipleActivity.class).setup();
        controller = c;
        final InviteDiscipleActivity activity = c.get();
        idleUntil(() -> activity.findViewById(R.id.layout_not_sign).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_sign_btn).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteSignDialog);

        // a second sign-up is refused without data; the refusal is shown
        WalletTestSupport.click(activity.findViewById(R.id.tv_sign_btn));
        idleUntil(() -> "已经签约".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经签约", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void welfarePageLeadsToInviteScreen() throws Exception {
        signIn("reader01", 10001, "13800000001");
        String url = UrlBuilder.getWebUrl("collection", "welfareCenter2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserFrgtActivity.class).putExtra("url", url);
        ActivityController<BrowserFrgtActivity> c = Robolectric.buildActivity(BrowserFrgtActivity.class, intent).setup();
        controller = c;
        // the welfare page the browser shows links its invite row; the link opens the invite screen
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher link = Pattern.compile("href=\"(reader://[^\"]*)\">邀请好友").matcher(page);
        assertTrue(link.find());
        WebView web = c.get().getWebView();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        assertEquals(InviteDiscipleActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // its invite-code row opens the screen that takes a friend's code
        link = Pattern.compile("href=\"(reader://[^\"]*)\">填写邀请码").matcher(page);
        assertTrue(link.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        assertEquals(InviteCodeActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friendFillsCodeAndIsListed() throws Exception {
        // The friend is passid 10002 with 2.00 in cash, filling in reader01's code R10001.
        signIn("vipreader", 10002, "13800000002");
        MainApplication.getSharePrefer().edit().putString("user_cash", "2.00").commit();
        ActivityController<InviteCodeActivity> c = Robolectric.buildActivity(InviteCodeActivity.class).setup();
        controller = c;
        final InviteCodeActivity activity = c.get();
        ((EditText) activity.findViewById(R.id.et_invite_code_input)).setText("R10001");
        activity.findViewById(R.id.tv_open_envelope).performClick();
        idleUntil(() -> activity.findViewById(R.id.rl_invite_code_filled).getVisibility() == View.VISIBLE);
        // The reward text names 1.00 and 3 days of VIP, and the stored cash becomes 2.00 + 1.00 =
        // 3.00.
        assertEquals("奖励1.00元 + 3天VIP",
                ((TextView) activity.findViewById(R.id.tv_reward_money)).getText().toString());
        // the reward is added to the cash kept
        assertEquals("3.00", MainApplication.getSharePrefer().getString("user_cash", ""));
        // The friend's screen is destroyed and controller is cleared, so tearDown only finishes
        // the inviter's screen built next.
        c.pause().stop().destroy();
        controller = null;

        // the inviter sees the friend among those not yet activated
        signIn("reader01", 10001, "13800000001");
        // Signing in again as reader01 switches the app to the inviter before the invite screen is
        // built.
        ActivityController<InviteDiscipleActivity> inviter = Robolectric.buildActivity(InviteDiscipleActivity.class).setup();
        controller = inviter;
        final InviteDiscipleActivity invite = inviter.get();
        // Waits until the list view exists, then opens the not-yet-activated tab; exactly one
        // friend, the one who just filled the code, must be listed.
        idleUntil(() -> invite.findViewById(R.id.rv_my_disciple) != null);
        invite.findViewById(R.id.tv_my_disciple_inactivated).performClick();
        final RecyclerView friends = (RecyclerView) invite.findViewById(R.id.rv_my_disciple);
        idleUntil(() -> friends.getAdapter().getItemCount() > 0);
        assertEquals(1, friends.getAdapter().getItemCount());
    }

    @Test
    public void faceToFaceShowsQrCode() throws Exception {
        // A fixed invite url is passed in, and this test signs no one in.
        String url = "http://127.0.0.1/index.php?c=invite&a=page&code=R10001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFaceToFaceActivity.class);
        intent.putExtra(InviteFaceToFaceActivity.EXTRA_URL, url);
        ActivityController<InviteFaceToFaceActivity> c = Robolectric.buildActivity(InviteFaceToFaceActivity.class, intent).setup();
        controller = c;
        ImageView qr = (ImageView) c.get().findViewById(R.id.iv_qrcode);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        assertNotNull(bitmap);
        // the drawn code reads back as the invite url
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Pixels are read row by row, using the bitmap width as the stride, into an array of width
        // times height entries.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing turns the ARGB pixels into luminance, binarizes them and decodes the code, whose
        // text must equal the url exactly.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, so the income image written to disk
     * has content.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void incomeImageIsDrawnAndShared() throws Exception {
        signIn("reader01", 10001, "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowShareActivity.class);
        intent.putExtra(ShowShareActivity.EXTRA_TYPE, ShowShareActivity.TYPE_INCOME);
        ActivityController<ShowShareActivity> c = Robolectric.buildActivity(ShowShareActivity.class, intent).setup();
        controller = c;
        final ShowShareActivity activity = c.get();
        idleUntil(() -> activity.findViewById(R.id.layout_id_show_income).getVisibility() == View.VISIBLE);
        // The share image is written as income_share.jpeg under ShareImageBuilder.imageDir, and a
        // nonzero length shows it was drawn.
        assertTrue(new File(ShareImageBuilder.imageDir + "income_share.jpeg").length() > 0);

        // After a second of looper time the share button is tapped, and the toast 分享成功 must
        // follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_show_income_share).performClick();
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
