/*
 * Builds MainActivity against the local server and checks the menu view from
 * LeftSlidingMenuFragment.getInstance. The tests write login and statistics values into the shared
 * preferences, then idle the main looper and expect the menu views to change with no screen
 * reopened. Clicks on menu entries are checked through the Intent the activity starts next. The
 * second test signs in, opens the check-in page URL, then pauses and resumes the activity to see
 * the new check-in text.
 */
package com.alretec.reader.frgt.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alretec.reader.MainActivity;
import com.alretec.reader.R;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.activity.user.MySettingActivity;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * S3: the left menu shows the login state kept in the preferences (and follows it live) and the server's
 * menu rows; its eye-protection entry flips the preference is_eye_protect; its entries open their screens
 * (login first where the code asks for it).
 */
@RunWith(RobolectricTestRunner.class)
public class LeftSlidingMenuFragmentTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
    }

    @Test
    public void menuShowsLoginStateAndTogglesEyeProtection() throws Exception {
        SharedPreferences sp = MainApplication.getSharePrefer();
        // commit() writes synchronously, so the menu built next already sees these values.
        sp.edit().putBoolean("islogin", true).putInt("passid", 1001).putString("nickname", "书友")
                .putInt("user_read_time", 135).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the new activity a second of main-looper time before its menu is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View menu = LeftSlidingMenuFragment.getInstance().getView();
        // the server's menu rows come in below the header
        ListView rows = (ListView) menu.findViewById(R.id.auto_menu_list);
        // The rows come from the server, so the loop alternates looper time and real sleeps, up to
        // 100 rounds, until more than one row is listed.
        for (int i = 0; i < 100 && rows.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(rows.getAdapter().getCount() > 1);

        TextView nickname = (TextView) menu.findViewById(R.id.tv_left_menu_top_nickname);
        View loginRemind = menu.findViewById(R.id.tv_left_menu_top_login_remind);
        TextView readTime = (TextView) menu.findViewById(R.id.tv_left_menu_top_read_time_remind);
        assertEquals(View.VISIBLE, nickname.getVisibility());
        assertTrue(nickname.getText().toString().startsWith("书友"));
        assertEquals(View.GONE, loginRemind.getVisibility());
        // user_read_time 135 is shown as 2 hours 15 minutes: 135 = 2 × 60 + 15.
        assertEquals("本周读书2小时15分钟", readTime.getText().toString());

        // logging out elsewhere shows at once
        sp.edit().putBoolean("islogin", false).commit();
        // No screen is reopened; a single idle must be enough for the menu to reflect
        // islogin=false.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, nickname.getVisibility());
        assertEquals(View.VISIBLE, loginRemind.getVisibility());

        assertFalse(sp.getBoolean("is_eye_protect", false));
        // The preference starts false, so one click must turn it true.
        menu.findViewById(R.id.tv_left_fragment_eye_protection_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sp.getBoolean("is_eye_protect", false));

        // logged out, "my VIP" goes through login first, with the VIP screen as its target
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Logged out since the step above, this click opens LoginActivity and passes the VIP
        // screen's class name as login_intent_target.
        menu.findViewById(R.id.ll_left_menu_top_my_vip).performClick();
        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("com.alretec.reader.vip.VIPPrivilegesActivity", login.getStringExtra("login_intent_target"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The settings entry opens MySettingActivity directly, with no login step.
        menu.findViewById(R.id.tv_left_fragment_setting).performClick();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MySettingActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void checkInAndMessagesReachTheMenu() throws Exception {
        WalletTestSupport.signIn("reader01", 10001);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        View menu = LeftSlidingMenuFragment.getInstance().getView();
        final TextView sign = (TextView) menu.findViewById(R.id.tv_sign);
        final View messageDot = menu.findViewById(R.id.iv_left_menu_top_my_message_remind);
        // Waits for the unread-message dot before reading the check-in text, which starts as not
        // yet checked in.
        WalletTestSupport.idleUntil(() -> messageDot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, messageDot.getVisibility());
        assertEquals("尚未签到，连签有礼", sign.getText().toString());

        // the sign-in page (loaded as the browser would) checks in; back in the menu it says so
        WalletTestSupport.passClickGuard();
        sign.performClick();
        String page = shadowOf(controller.get()).getNextStartedActivity().getStringExtra("url");
        // Opening the URL that the sign entry handed to the started activity performs the check-in
        // on the server; the response body is not read.
        new URL(page).openStream().close();
        // Pausing and resuming the activity is what lets the menu show the check-in made on the
        // server.
        controller.pause().resume();
        WalletTestSupport.idleUntil(() -> sign.getText().toString().startsWith("已签到"));
        // A first check-in gives a streak of 1 day.
        assertEquals("已签到，当前连签1天", sign.getText().toString());

        // the settings dot follows its values at once: messages read, then an update found
        View settingsDot = menu.findViewById(R.id.tv_left_fragment_setting_remind);
        // Each flag is written on its own and checked after one idle: clearing the new-message
        // flag hides the dot, then setting the has-update flag shows it again.
        MainApplication.getSharePrefer().edit().putBoolean(StatisticsUtil.KEY_NEW_MESSAGE, false).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, settingsDot.getVisibility());
        MainApplication.getSharePrefer().edit().putBoolean(StatisticsUtil.KEY_HAS_UPDATE, true).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, settingsDot.getVisibility());
    }
}
