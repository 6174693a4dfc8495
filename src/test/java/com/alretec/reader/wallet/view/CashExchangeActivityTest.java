/*
 * Checks the cash exchange screen against a local server with reader01 signed in and with the cash
 * and coin balances seeded into the app's preferences. The test calls onClick with tagged views in
 * place of grid rows, confirms each MessageDialog, and then reads the preferences, the latest
 * toast and the on-screen balance. The three steps share state: each one starts from the balances
 * the step before left.
 */
package com.alretec.reader.wallet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.views.MessageDialog;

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
 * P3: the exchange screen lists the server's options; an option is checked, confirmed and applied, and the
 * balances the server reports are kept; a too-large option is refused for low balance.
 */
@RunWith(RobolectricTestRunner.class)
public class CashExchangeActivityTest {

    /**
     * tearDown finishes this screen and then stops the server.
     */
    private ActivityController<CashExchangeActivity> controller;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startSignedIn();
        // These are the starting local balances: 15.00 yuan and 30 coins. The sums below are taken
        // from them.
        MainApplication.getSharePrefer().edit().putString("user_cash", "15.00").putInt("currency_total", 30).commit();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
        WalletTestSupport.stopServer();
    }

    @Test
    public void exchangeAndWithdrawThroughCheckAndConfirm() throws Exception {
        controller = Robolectric.buildActivity(CashExchangeActivity.class).setup();
        final CashExchangeActivity activity = controller.get();
        // Shown from the seeded preference, with the yuan suffix added.
        assertEquals("15.00元", activity.mUserCash.getText().toString());
        // two withdrawal options and two coin options
        assertTrue(WalletTestSupport.waitFor(() -> activity.mExchangeOptionGridList.getAdapter().getItemCount() == 4));

        // 100 coins for 1 yuan (choice 11): check, confirm, apply
        activity.onClick(option(activity, 11));
        // Waiting before reading the dialog matters because it appears only after the server
        // answers the check.
        Dialog dialog = waitForDialog();
        assertTrue(text(dialog, R.id.base_dialog_message).contains("100"));
        // the markup is shown formatted, not as text
        assertFalse(text(dialog, R.id.base_dialog_message).contains("<font"));
        dialog.findViewById(R.id.base_dialog_positive).performClick();
        final SharedPreferences prefs = MainApplication.getSharePrefer();
        // 30 coins plus the 100 exchanged gives 130.
        assertTrue(WalletTestSupport.waitFor(() -> prefs.getInt("currency_total", 0) == 130));
        // 15.00 minus 1.00 yuan gives 14.00, stored as a two-decimal string.
        assertEquals("14.00", prefs.getString("user_cash", ""));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("14.00元", activity.mUserCash.getText().toString());
        // the new record row (below the header) fills the list's width
        RecyclerView records = (RecyclerView) activity.findViewById(R.id.exchange_record_list);
        WalletTestSupport.layout(records, 6000);
        // 1080 is the width layout gives the list. Position 1 is the record row after the header.
        assertEquals(1080, records.getLayoutManager().findViewByPosition(1).getWidth());

        // withdrawal of 10 yuan to the default WeChat wallet
        activity.onClick(option(activity, 1));
        dialog = waitForDialog();
        assertTrue(text(dialog, R.id.base_dialog_sub_message).contains("夜读人"));
        dialog.findViewById(R.id.base_dialog_positive).performClick();
        // 14.00 minus the 10 withdrawn leaves 4.00.
        assertTrue(WalletTestSupport.waitFor(() -> "4.00".equals(prefs.getString("user_cash", ""))));
        assertEquals("提现申请提交成功", ShadowToast.getTextOfLatestToast());
        // A withdrawal leaves the coin count from the exchange step untouched.
        assertEquals(130, prefs.getInt("currency_total", 0));

        // 30 yuan is more than is left: refused, nothing changes
        activity.onClick(option(activity, 2));
        assertTrue(WalletTestSupport.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        // The 30-yuan option exceeds the 4.00 left, so the stored cash stays as it was.
        assertEquals("4.00", prefs.getString("user_cash", ""));
    }

    /**
     * onClick reads the choice from the view's tag, so a bare view tagged with the choice id
     * stands for a grid row.
     */
    private static View option(CashExchangeActivity activity, int choiceId) {
        View view = new View(activity);
        view.setTag(choiceId);
        return view;
    }

    /**
     * The dialog that was latest before is remembered so that it is not mistaken for the new one.
     * Only a MessageDialog that is showing counts.
     */
    private static Dialog waitForDialog() throws Exception {
        final Dialog previous = ShadowDialog.getLatestDialog();
        assertTrue(WalletTestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof MessageDialog && d != previous && d.isShowing();
        }));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * Throws ClassCastException or NullPointerException if the id is not a TextView in the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
