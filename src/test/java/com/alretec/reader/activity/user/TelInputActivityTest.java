package com.alretec.reader.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alretec.reader.R;
import com.alretec.reader.wallet.view.WalletTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        return WalletTestSupport.get("c=usercenter&a=checkPhoneStatus&phone=" + phone).getString("data");
    }

    @Test
    public void registerByPhone() throws Exception {
        String phone = "13900000123";
        assertTrue(phoneStatus(phone).contains("\"0\""));
        TelInputActivity tel = Robolectric.buildActivity(TelInputActivity.class).setup().get();
        ((EditText) tel.findViewById(R.id.tel)).setText(phone);
        ((EditText) tel.findViewById(R.id.verify_input)).setText("1234");
        WalletTestSupport.click(tel.findViewById(R.id.next));
        final Intent[] next = {null};
        WalletTestSupport.idleUntil(() -> (next[0] = shadowOf(tel).getNextStartedActivity()) != null);
        assertEquals(MsgVerifyActivity.class.getName(), next[0].getComponent().getClassName());

        MsgVerifyActivity verify = Robolectric.buildActivity(MsgVerifyActivity.class, next[0]).setup().get();
        ((EditText) verify.findViewById(R.id.et_msg_verify_code)).setText(server.ReaderServer.lastSmsCode(phone));
        verify.findViewById(R.id.bt_msg_verify_submit).performClick();
        WalletTestSupport.idleUntil(() -> phoneStatus(phone).contains("\"1\""));
        assertTrue(phoneStatus(phone).contains("\"1\""));
    }
}
