package com.alretec.reader.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.wallet.view.WalletTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * U6, U7: the account screen shows the balance the server keeps; a book leaves the auto-buy list.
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
        LoginActivityTest.idle(30);
        String balance = ((TextView) activity.findViewById(R.id.tv_my_account_surplus_value)).getText().toString();
        assertTrue(balance, balance.startsWith("30"));
    }

    @Test
    public void removeBookFromAutoBuyList() throws Exception {
        BaseBook book = new BaseBook();
        book.setId(101);
        book.setBookType("0");
        book.setTitle("星河旅人");
        BookInfoMod.getInstance().addBookToShelf(book, false);
        BookInfoMod.getInstance().updateBookAutoBuyStatus(101, "0", "1");

        MySettingAutoBuyBook activity = Robolectric.buildActivity(MySettingAutoBuyBook.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.book_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.delete_btn).performClick();
        assertEquals(0, BookInfoMod.getInstance().getAutoBuy().size());
    }
}
