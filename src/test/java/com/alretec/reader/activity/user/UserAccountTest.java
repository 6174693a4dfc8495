/*
 * Tests the account screens against the local test server, which is started before each test. The
 * balance test signs in through the login screen and reads the balance label. The recharge test
 * creates an unpaid order and drives the payment log web page and its year picker, fetching each
 * loaded address with page. The auto-buy test works only on the local book database. The last test
 * keeps two buy-record screens alive, finishes one, and checks that the month choice still updates
 * the other.
 */
package com.alretec.reader.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * U6, U7: the account screen shows the balance the server keeps; recharge records by year; a book leaves the
 * auto-buy list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
    }

    @Test
    public void accountShowsTheServerBalance() throws Exception {
        LoginActivityTest.signIn();
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // Thirty rounds give the account request about 3 s of looper time to fill in the balance.
        LoginActivityTest.idle(30);
        String balance = ((TextView) activity.findViewById(R.id.tv_my_account_surplus_value)).getText().toString();
        // Only the start of the text is checked, so anything after 30 passes; the text itself is
        // the failure message.
        assertTrue(balance, balance.startsWith("30"));
    }

    @Test
    public void rechargeRecordsOfTheChosenYear() throws Exception {
        WalletTestSupport.signIn("reader01", 10001);
        // a recharge order now (it stays unpaid)
        String paid = page(UrlBuilder.getWebUrl("payment", "pay") + "&amount=10");
        assertTrue(paid.contains("未支付"));
        Intent intent = new Intent(MainApplication.getContext(), PayLogActivity.class)
                .putExtra("url", UrlBuilder.getWebUrl("user", "payment"));
        PayLogActivity activity = Robolectric.buildActivity(PayLogActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        // opened without a year (as the wallet opens it), it lists this year's, not the seed's 2024 recharge
        String first = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(first.contains("充值10元"));
        assertFalse(first.contains("充值6元"));

        // the year picker's choice of last year lists none of this year's
        ViewGroup year = (ViewGroup) activity.findViewById(R.id.year);
        // The year view holds a picker row and a button row: the first child of the first row is
        // the year picker, and the second child of the second row is the button clicked to apply
        // the choice.
        NumberPicker picker = (NumberPicker) ((ViewGroup) year.getChildAt(0)).getChildAt(0);
        picker.setValue(picker.getMaxValue() - 1);
        ((ViewGroup) year.getChildAt(1)).getChildAt(1).performClick();
        LoginActivityTest.idle(1);
        String url = shadowOf(web).getLastLoadedUrl();
        // The new address ends with the chosen number and the year character, which page must
        // percent-encode before fetching.
        assertTrue(url.endsWith("&y=" + (picker.getMaxValue() - 1) + "年"));
        assertFalse(page(url).contains("充值10元"));
    }

    /** A page as the web view gets it (it sends the address percent-encoded). */
    private static String page(String url) throws Exception {
        // Replacing the non-ASCII year character with its UTF-8 percent-encoding makes the fetched
        // address match the one the web view requests.
        URL address = new URL(url.replace("年", URLEncoder.encode("年", "UTF-8")));
        return new String(address.openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void removeBookFromAutoBuyList() throws Exception {
        BaseBook book = new BaseBook();
        book.setId(101);
        book.setBookType("0");
        book.setTitle("星河旅人");
        // The book is shelved and then given auto-buy status "1", so the screen lists exactly one
        // book.
        BookInfoMod.getInstance().addBookToShelf(book, false);
        BookInfoMod.getInstance().updateBookAutoBuyStatus(101, "0", "1");

        MySettingAutoBuyBook activity = Robolectric.buildActivity(MySettingAutoBuyBook.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.book_list);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0 selects it for the delete button.
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.delete_btn).performClick();
        // The check reads the database's auto-buy list, so the delete must reach storage, not only
        // the list on screen.
        assertEquals(0, BookInfoMod.getInstance().getAutoBuy().size());
    }

    @Test
    public void buyRecordsMonthChoiceAfterAnotherBuyRecordsScreenCloses() throws Exception {
        WalletTestSupport.signIn("reader01", 10001);
        // the buy records open from the account screen and from the wallet: two may be alive at once
        Intent intent = new Intent(MainApplication.getContext(), MyBuyActivity.class)
                .putExtra("url", UrlBuilder.getUrl("user", "record") + UrlBuilder.getCommonParams());
        MyBuyActivity first = Robolectric.buildActivity(MyBuyActivity.class, intent).setup().get();
        // The second screen is kept as a controller so it can be finished while the first stays
        // open; the first must still react to its month choice afterwards.
        ActivityController<MyBuyActivity> second = Robolectric.buildActivity(MyBuyActivity.class, intent).setup();
        WalletTestSupport.finish(second);

        // The right title button opens the popup, and its second item is the choice checked below
        // as last month.
        first.findViewById(R.id.title_btn_rihgt).performClick();
        first.findViewById(R.id.buy_history_popup_item_two).performClick();
        LoginActivityTest.idle(10);
        // The expected label adds one to Calendar's zero-based month and pads it to two digits, so
        // month index 2 shows as 03.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        assertEquals(String.format("%d年%02d月", lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH) + 1),
                ((TextView) first.findViewById(R.id.title_btn_rihgt_text)).getText().toString());
    }
}
