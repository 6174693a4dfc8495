/*
 * Tests registration by phone against the local test server. imageCode reads the screen's private
 * verifySessionId by reflection and asks the server for the captcha of that session, waiting until
 * both exist; next fills in the phone and the code and presses next. One test shows that a wrong
 * image code is refused with no SMS sent, and that a phone which already has an account brings up
 * a login dialog. The other walks a new phone through the SMS screen and checks that the server
 * then reports it as registered.
 */
package com.alretec.reader.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.views.CustomDialog;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * U2: a new phone and its image code ask for an SMS code; the code screen creates the account at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TelInputActivityTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
    }

    private static String phoneStatus(String phone) throws Exception {
        // Returns the data string of the server's phone check; the tests look for "0" before
        // registration and "1" after it.
        return WalletTestSupport.get("c=usercenter&a=checkPhoneStatus&phone=" + phone).getString("data");
    }

    /** The image code the screen shows (read off its image), once it has loaded. */
    private static String imageCode(TelInputActivity tel) throws Exception {
        Field session = TelInputActivity.class.getDeclaredField("verifySessionId");
        session.setAccessible(true);
        // The session id is set and the captcha stored only once the image has loaded, so both are
        // polled before the code is read.
        WalletTestSupport.idleUntil(() -> session.get(tel) != null
                && server.ReaderServer.captchaCode((String) session.get(tel)) != null);
        return server.ReaderServer.captchaCode((String) session.get(tel));
    }

    private static void next(TelInputActivity tel, String phone, String code) throws Exception {
        ((EditText) tel.findViewById(R.id.tel)).setText(phone);
        ((EditText) tel.findViewById(R.id.verify_input)).setText(code);
        WalletTestSupport.click(tel.findViewById(R.id.next));
    }

    @Test
    public void wrongImageCodeAndUsedPhoneAreRefused() throws Exception {
        TelInputActivity tel = Robolectric.buildActivity(TelInputActivity.class).setup().get();
        String code = imageCode(tel);
        // Picks a code sure to differ from the real one: "0000", unless that is the real code, in
        // which case "1111".
        next(tel, "13900000124", code.equals("0000") ? "1111" : "0000");
        WalletTestSupport.idleUntil(() -> ((TextView) tel.findViewById(R.id.error)).length() > 0);
        // No SMS code recorded for the phone and no next screen started show that the refusal came
        // before any SMS request.
        assertNull(server.ReaderServer.lastSmsCode("13900000124"));
        assertNull(shadowOf(tel).getNextStartedActivity());

        // a phone that has an account: the dialog offers to log in
        next(tel, "13800000001", imageCode(tel));
        WalletTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Button login = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive);
        assertEquals("立即登录", login.getText().toString());
    }

    @Test
    public void registerByPhone() throws Exception {
        String phone = "13900000123";
        // The phone must start with status "0", so the final "1" proves that this test created the
        // account.
        assertTrue(phoneStatus(phone).contains("\"0\""));
        TelInputActivity tel = Robolectric.buildActivity(TelInputActivity.class).setup().get();
        next(tel, phone, imageCode(tel));
        final Intent[] next = {null};
        // The one-element array lets the lambda keep the intent it found, since a lambda may only
        // capture effectively final locals.
        WalletTestSupport.idleUntil(() -> (next[0] = shadowOf(tel).getNextStartedActivity()) != null);
        assertEquals(MsgVerifyActivity.class.getName(), next[0].getComponent().getClassName());

        MsgVerifyActivity verify = Robolectric.buildActivity(MsgVerifyActivity.class, next[0]).setup().get();
        ((EditText) verify.findViewById(R.id.et_msg_verify_code)).setText(server.ReaderServer.lastSmsCode(phone));
        verify.findViewById(R.id.bt_msg_verify_submit).performClick();
        WalletTestSupport.idleUntil(() -> phoneStatus(phone).contains("\"1\""));
        assertTrue(phoneStatus(phone).contains("\"1\""));
    }
}
