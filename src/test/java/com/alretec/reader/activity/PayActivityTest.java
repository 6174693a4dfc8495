/*
 * Drives the recharge screen and the QQ wallet result screen under Robolectric, with
 * WalletTestSupport.startSignedIn run before each test and the server stopped after it. The first
 * test builds PayActivity from a pay URL, checks what its WebView loaded, then calls the page's
 * "bookreader" bridge object directly and checks the effect on the WebView and on the activities
 * started. The second test builds the wallet callback screen from a bare intent and checks that it
 * shows a failure toast, finishes and starts nothing.
 */
package com.alretec.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alretec.reader.activity.user.PayLogActivity;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.qqapi.QQWalletCallbackActivity;
import com.alretec.reader.wallet.view.WalletTestSupport;
import com.alretec.reader.webview.JsToJava;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * P1: the recharge screen loads the server's pay page and answers the page's bridge calls; the QQ wallet
 * result answers unpaid, so no success screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * Kept in a field so tearDown can finish it; qqWalletResultIsUnpaid never assigns it and
     * closes its own controller instead.
     */
    private ActivityController<PayActivity> controller;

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
    public void payPageAndBridgeMessages() throws Exception {
        // Built as route plus common params; the checks below match substrings only, so parameter
        // order does not matter.
        Intent intent = new Intent(MainApplication.getContext(), PayActivity.class)
                .putExtra("url", UrlBuilder.buildUrl("payment", "index") + UrlBuilder.getCommonParams());
        controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayActivity activity = controller.get();
        // The URL is read straight after setup() with no idling, so the load has already been
        // handed to the WebView by then.
        String loaded = shadowOf(activity.mWebView).getLastLoadedUrl();
        assertTrue(loaded.contains("c=payment&a=index"));
        // This only checks that some channel parameter is present, not its value.
        assertTrue(loaded.contains("&channel="));

        JsToJava bridge = (JsToJava) shadowOf(activity.mWebView).getJavascriptInterface("bookreader");
        assertNotNull(bridge);
        // the page asks for the channel: it is handed to the page's payment() function
        bridge.payment();
        // Bridge calls answer through the main looper, so the test idles before reading the last
        // loaded URL.
        WalletTestSupport.idle(100);
        // Only the prefix is checked, so the channel text inside the quotes may change without
        // breaking the test.
        assertTrue(shadowOf(activity.mWebView).getLastLoadedUrl().startsWith("javascript:payment('"));

        // the page opens the recharge records
        bridge.openPayLog();
        WalletTestSupport.idle(100);
        // getNextStartedActivity pops the oldest unread started intent, so the records screen must
        // be the first one started since setup.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PayLogActivity.class.getName(), next.getComponent().getClassName());
        // Opening the records also finishes the pay screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qqWalletResultIsUnpaid() throws Exception {
        // The intent carries no extras; the test expects the screen to treat that as an unpaid
        // result.
        Intent intent = new Intent(MainApplication.getContext(), QQWalletCallbackActivity.class);
        ActivityController<QQWalletCallbackActivity> callback =
                Robolectric.buildActivity(QQWalletCallbackActivity.class, intent).setup();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(callback.get().isFinishing());
        // Null here means no success screen was started.
        assertNull(shadowOf(callback.get()).getNextStartedActivity());
        // This controller is local, so the test destroys it itself instead of leaving it to
        // tearDown.
        callback.pause().stop().destroy();
    }
}
