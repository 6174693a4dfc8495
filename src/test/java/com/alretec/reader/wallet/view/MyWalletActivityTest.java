package com.alretec.reader.wallet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alretec.reader.activity.PayActivity;
import com.alretec.reader.app.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * P2: the wallet shows the signed-in user's coins and VIP state from the server, and the cash page its
 * balance and (paged) cash records; recharge and exchange open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    private ActivityController<MyWalletActivity> controller;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
        WalletTestSupport.stopServer();
    }

    @Test
    public void showsCoinsAndCashFromServer() throws Exception {
        Intent intent = new Intent(MainApplication.getContext(), MyWalletActivity.class).putExtra("position", 1);
        controller = Robolectric.buildActivity(MyWalletActivity.class, intent).setup();
        MyWalletActivity activity = controller.get();
        assertEquals(1, activity.mPager.getCurrentItem());

        MyCoinFragment coin = null;
        MyCashFragment cash = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCoinFragment) {
                coin = (MyCoinFragment) f;
            } else if (f instanceof MyCashFragment) {
                cash = (MyCashFragment) f;
            }
        }
        assertNotNull(coin);
        assertNotNull(cash);
        final MyCoinFragment coinPage = coin;
        final MyCashFragment cashPage = cash;

        // coins, cash and VIP state come from the server's user info
        assertTrue(WalletTestSupport.waitFor(() -> "30".equals(coinPage.tv_my_account_surplus_value.getText().toString())));
        assertTrue(WalletTestSupport.waitFor(() -> "15.00".equals(cashPage.mCash.getText().toString())));
        assertEquals("15.00", MainApplication.getSharePrefer().getString("user_cash", ""));
        assertEquals(View.VISIBLE, coinPage.tv_my_account_opening_vip.getVisibility());
        assertEquals(View.GONE, coinPage.tv_my_account_vip_deadtime.getVisibility());
        // the cash page's first page of records answered (none yet for this user)
        assertTrue(WalletTestSupport.waitFor(() -> "+0.00".equals(cashPage.mYesCash.getText().toString())));

        // exchange opens the cash exchange screen for a signed-in user
        WalletTestSupport.click(cashPage.mExchange);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CashExchangeActivity.class.getName(), next.getComponent().getClassName());

        // recharge opens the pay page
        WalletTestSupport.passClickGuard();
        WalletTestSupport.click(coinPage.tv_my_account_recharge);
        next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").contains("c=payment&a=index"));
    }
}
