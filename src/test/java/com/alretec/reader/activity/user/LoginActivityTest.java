/*
 * Tests sign-in against the local test server, which is started before each test. signIn and idle
 * are also used by other test classes, which call signIn to reach a signed-in state. Both sign-ins
 * poll the passid preference, which stays 0 until the server's user is stored, and advance the
 * main looper between checks.
 */
package com.alretec.reader.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * U1: signing in with user name and password goes through the user centre and the session sync, and keeps
 * the server's user in the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
    }

    /** Idles the main looper while the server answers (n rounds of 100 ms). */
    static void idle(int rounds) throws InterruptedException {
        // Each round idles 100 ms of looper time and sleeps 30 ms of real time so that network
        // threads can answer; 30 rounds give 3 s of looper time.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Signs in as the seed user reader01 through the login screen. */
    public static void signIn() throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_account)).setText("reader01");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("123456");
        StatisticsUtil.reset();
        activity.findViewById(R.id.bt_login).performClick();
        SharedPreferences sp = MainApplication.getSharePrefer();
        // Runs at most 150 one-round idles, about 15 s of looper time, and stops once passid is no
        // longer 0.
        for (int i = 0; i < 150 && sp.getInt("passid", 0) == 0; i++) {
            idle(1);
        }
    }

    @Test
    public void newQqIdentityGetsAnAccount() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StatisticsUtil.reset();
        // The QQ button signs in without any account name or password.
        activity.findViewById(R.id.bt_login_qq).performClick();
        SharedPreferences sp = MainApplication.getSharePrefer();
        for (int i = 0; i < 150 && sp.getInt("passid", 0) == 0; i++) {
            idle(1);
        }
        // An identity the server does not know gets a fresh account: logged in, a user name
        // starting with the QQ prefix, VIP status 0 and QQ binding status 1.
        assertTrue(sp.getBoolean("islogin", false));
        assertTrue(sp.getString("username", "").startsWith("QQ用户"));
        assertEquals(0, sp.getInt("vip_status", 0));
        assertEquals(1, sp.getInt("usercenter_oauth_qq_status", 0));
    }

    @Test
    public void accountLoginSavesTheUser() throws Exception {
        signIn();
        SharedPreferences sp = MainApplication.getSharePrefer();
        // 10001, the nickname and the phone below are the server's record for reader01, which the
        // login copies into preferences.
        assertEquals(10001, sp.getInt("passid", 0));
        assertTrue(sp.getBoolean("islogin", false));
        assertEquals("夜读人", sp.getString("nickname", ""));
        assertEquals("13800000001", sp.getString("usercenter_phone", ""));
    }
}
