/*
 * Checks the withdrawal settings screen, which shows payout accounts read from a local server and
 * lets the user edit them and choose the default way. Edits go through InputDialogs and
 * ButterKnife-bound clicks. The screen is then closed and rebuilt, so the second build reads only
 * what the server kept. The helpers wait on the main looper because the labels change only after
 * server answers.
 */
package com.alretec.reader.wallet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alretec.reader.R;
import com.alretec.reader.views.InputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * P4: the withdrawal settings show the server's payout accounts; an Alipay account and name are entered and
 * Alipay is made the default way.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCashSettingActivityTest {

    /**
     * Reassigned when a test reopens the screen, so tearDown finishes only the last screen.
     */
    private ActivityController<GetCashSettingActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Signs in reader01, whose seed data has WeChat bound and named and set as the default,
        // while Alipay is empty.
        WalletTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
        WalletTestSupport.stopServer();
    }

    @Test
    public void editAlipayAndMakeItDefault() throws Exception {
        controller = Robolectric.buildActivity(GetCashSettingActivity.class).setup();
        final GetCashSettingActivity a = controller.get();
        assertTrue(WalletTestSupport.waitFor(() -> "已绑定".equals(a.weixin_bind.getText().toString())));
        assertEquals("夜读人", a.weixin_name.getText().toString());
        assertEquals(View.VISIBLE, a.weixin_indicate_default_icon.getVisibility());
        assertEquals(View.GONE, a.alipay_indicate_default_icon.getVisibility());
        assertEquals("", a.alipay_account.getText().toString());

        // an incomplete Alipay way cannot be the default
        WalletTestSupport.click(a.alipay_default_msg);
        // The toast can be read at once because click idles the looper for 100 ms after the click.
        assertEquals("支付宝信息未补充完整", ShadowToast.getTextOfLatestToast());

        enter(a.alipay_modify_account, "reader01@example.com");
        // The label changes only after the server accepts the new account, hence the wait.
        assertTrue(WalletTestSupport.waitFor(() -> "reader01@example.com".equals(a.alipay_account.getText().toString())));
        enter(a.alipay_modify_name, "张三");
        assertTrue(WalletTestSupport.waitFor(() -> "张三".equals(a.alipay_name.getText().toString())));

        // Now that both the account and the name are set, the same click makes Alipay the default.
        WalletTestSupport.click(a.alipay_default_msg);
        assertTrue(WalletTestSupport.waitFor(() -> a.alipay_indicate_default_icon.getVisibility() == View.VISIBLE));
        // Only one default is shown at a time, so WeChat's mark goes away.
        assertEquals(View.GONE, a.weixin_indicate_default_icon.getVisibility());

        // the server keeps it: a new screen shows the same
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(GetCashSettingActivity.class).setup();
        final GetCashSettingActivity b = controller.get();
        assertTrue(WalletTestSupport.waitFor(() -> "reader01@example.com".equals(b.alipay_account.getText().toString())));
        assertEquals(View.VISIBLE, b.alipay_indicate_default_icon.getVisibility());
    }

    @Test
    public void boundWechatStaysBoundAndCanBeDefault() throws Exception {
        // Overrides the reader01 session from setUp with vipreader, whose WeChat starts unbound.
        WalletTestSupport.signIn("vipreader", 10002);
        controller = Robolectric.buildActivity(GetCashSettingActivity.class).setup();
        final GetCashSettingActivity a = controller.get();
        assertTrue(WalletTestSupport.waitFor(() -> "去绑定".equals(a.weixin_bind.getText().toString())));
        // The bind click itself completes the binding here. The label flips once the server
        // answers.
        WalletTestSupport.click(a.weixin_bind);
        assertTrue(WalletTestSupport.waitFor(() -> "已绑定".equals(a.weixin_bind.getText().toString())));

        // reopened, the server still has it bound; with a name it becomes the default way
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(GetCashSettingActivity.class).setup();
        final GetCashSettingActivity b = controller.get();
        assertTrue(WalletTestSupport.waitFor(() -> "已绑定".equals(b.weixin_bind.getText().toString())));
        // A name is entered first, since the default click is accepted only after it.
        enter(b.weixin_modify_name, "李四");
        assertTrue(WalletTestSupport.waitFor(() -> "李四".equals(b.weixin_name.getText().toString())));
        WalletTestSupport.click(b.weixin_default_msg);
        assertTrue(WalletTestSupport.waitFor(() -> b.weixin_indicate_default_icon.getVisibility() == View.VISIBLE));
    }

    /**
     * Opens the edit dialog with the given button and waits for a new InputDialog, not the one
     * that was latest before. It then types the text and confirms. It does not wait for the save,
     * so callers wait on the label.
     */
    private static void enter(View modifyButton, String text) throws Exception {
        final Dialog previous = ShadowDialog.getLatestDialog();
        WalletTestSupport.click(modifyButton);
        assertTrue(WalletTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InputDialog
                && ShadowDialog.getLatestDialog() != previous));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.base_dialog_input)).setText(text);
        dialog.findViewById(R.id.base_dialog_positive).performClick();
    }
}
