/*
 * Starts signed in, opens the account binding screen and follows its phone entry to the bind
 * screen, which asks for an SMS code; the code the server recorded is typed back and submitted.
 * The test waits until the new phone reaches the preferences, then confirms it with the server's
 * userInfo for the stored session. It then follows the password entry on the same binding screen,
 * changes 123456 to 654321, waits for the success toast and checks that the server accepts a login
 * with the new password.
 */
package com.alretec.reader.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.wallet.view.WalletTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * U5: from the account binding screen the signed-in user binds a new phone with its SMS code and changes the
 * login password; the server keeps both.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountBindingTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startSignedIn();
    }

    @Test
    public void bindPhoneAndSetPassword() throws Exception {
        AccountBindingActivity binding = Robolectric.buildActivity(AccountBindingActivity.class).setup().get();
        // The click only records the started intent; the next screen is built from that intent by
        // hand.
        WalletTestSupport.click(binding.findViewById(R.id.my_phonenum));
        Intent next = shadowOf(binding).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());

        String phone = "13900000009";
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.et_bind_phone)).setText(phone);
        bind.findViewById(R.id.tv_bind_send_code).performClick();
        // Submitting needs the code the server sent, so the test waits until the server has
        // recorded one for this phone.
        WalletTestSupport.idleUntil(() -> server.ReaderServer.lastSmsCode(phone) != null);
        ((EditText) bind.findViewById(R.id.et_bind_code)).setText(server.ReaderServer.lastSmsCode(phone));
        bind.findViewById(R.id.bt_bind_submit).performClick();
        // The local phone preference is polled first, and the server is queried once it matches.
        WalletTestSupport.idleUntil(() -> phone.equals(MainApplication.getSharePrefer().getString("usercenter_phone", "")));
        String session = MainApplication.getSharePrefer().getString("usercenter_session", "");
        JSONObject info = WalletTestSupport.get("c=usercenter&a=userInfo&cookie=" + session);
        assertEquals(phone, info.getJSONObject("data").getString("phone"));

        WalletTestSupport.click(binding.findViewById(R.id.change_login_pwd));
        // The binding screen is still alive, so it serves a second navigation from the same
        // instance.
        next = shadowOf(binding).getNextStartedActivity();
        PwdActivity pwd = Robolectric.buildActivity(PwdActivity.class, next).setup().get();
        ((EditText) pwd.findViewById(R.id.et_pwd_old)).setText("123456");
        ((EditText) pwd.findViewById(R.id.et_pwd_new)).setText("654321");
        pwd.findViewById(R.id.bt_pwd_submit).performClick();
        WalletTestSupport.idleUntil(() -> "密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // A code of 200 from a direct login with the new password shows that the server stored it.
        assertEquals(200, WalletTestSupport.get("c=usercenter&a=login&username=reader01&password=654321").getInt("code"));
    }
}
