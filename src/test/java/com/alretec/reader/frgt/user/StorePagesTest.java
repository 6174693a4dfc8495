/*
 * Opens MainActivity straight on one of its store pages through the show_left_right and
 * right_index extras. It then checks the discovery list, a banner plus panel rows whose tap
 * follows the row's link, and the classify list, rank tiles plus category cards, where a rank tap
 * opens BookRankListAcivity. Each test takes the list from the fragment's getInstance after
 * openStorePage, waits for the rows with waitForItems, and reads the next started intent from the
 * activity's shadow.
 */
package com.alretec.reader.frgt.user;

import static com.alretec.reader.wallet.view.WalletTestSupport.waitForItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alretec.reader.MainActivity;
import com.alretec.reader.R;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.activity.booklist.BookRankListAcivity;
import com.alretec.reader.vip.VIPPrivilegesActivity;
import com.alretec.reader.wallet.view.WalletTestSupport;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * C1: the discovery page shows the server's banner and panel rows; a row opens its link.
 * C2: the classify page shows the rank tiles and the category cards; a rank tile opens its list.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePagesTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
        // the double-tap guard keeps its last tap across tests
        StatisticsUtil.reset();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
    }

    /**
     * show_left_right 2 with right_index picks the page. A second of looper time is idled after
     * setup so the fragment's first work runs before the list is read.
     */
    private MainActivity openStorePage(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("show_left_right", 2);
        intent.putExtra("right_index", page);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    @Test
    public void discoveryShowsPanelsAndOpensALink() throws Exception {
        MainActivity main = openStorePage(MainActivity.PAGE_DISCOVERY);
        RecyclerView list = (RecyclerView) DiscoveryFragment.getInstance().getView().findViewById(R.id.list);
        // banner row + 3 panel rows
        waitForItems(list, 4);
        // There must be exactly four rows, with the banner at position 0 followed by the panel
        // rows.
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotNull(list.getChildAt(0).findViewById(R.id.banner));

        // the "会员专区" row (reader://vip) opens the VIP zone
        View vipRow = null;
        // The search starts at child 1 to skip the banner and keeps the last row whose title
        // matches.
        for (int i = 1; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if ("会员专区".equals(title.getText().toString())) {
                vipRow = list.getChildAt(i);
            }
        }
        assertNotNull(vipRow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        vipRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // assertNotNull fails here if the tap started nothing, before the class name is compared.
        assertNotNull(next);
        assertEquals(VIPPrivilegesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void discoveryWebPanelCarriesTheSession() throws Exception {
        // The user is signed in as passid 10001, so the welfare row's url must carry that passid
        // followed by a session parameter.
        WalletTestSupport.signIn("reader01", 10001);
        MainActivity main = openStorePage(MainActivity.PAGE_DISCOVERY);
        RecyclerView list = (RecyclerView) DiscoveryFragment.getInstance().getView().findViewById(R.id.list);
        waitForItems(list, 4);
        View welfareRow = null;
        for (int i = 1; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if ("福利中心".equals(title.getText().toString())) {
                welfareRow = list.getChildAt(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        welfareRow.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Only a substring is checked, so the session value itself is not compared.
        assertTrue(next.getStringExtra("url").contains("c=collection&a=welfareCenter2&passid=10001&session="));
    }

    @Test
    public void classifyShowsRanksAndCategoriesAndOpensARank() throws Exception {
        MainActivity main = openStorePage(MainActivity.PAGE_CLASSIFY);
        RecyclerView list = (RecyclerView) ClassifyFragment.getInstance().getView().findViewById(R.id.list);
        // rank block + the category and tag cards
        waitForItems(list, 3);
        // There must be exactly three rows: the rank block, then the category and tag cards.
        assertEquals(3, list.getAdapter().getItemCount());

        RecyclerView ranks = (RecyclerView) list.getChildAt(0).findViewById(R.id.rank_list);
        // The rank block holds four tiles.
        assertEquals(4, ranks.getAdapter().getItemCount());
        // The inner list is measured and laid out by hand at 1080 by 1920, because a RecyclerView
        // has no child views until it is laid out; child 0 is then the first tile.
        ranks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        ranks.layout(0, 0, 1080, 1920);
        View tile = ranks.getChildAt(0);
        assertEquals("热门榜", ((TextView) tile.findViewById(R.id.rank_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tile.findViewById(R.id.rank_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BookRankListAcivity.class.getName(), next.getComponent().getClassName());
        // The 热门榜 tile passes hot as rank_list_act and its own title as rank_list_title.
        assertEquals("hot", next.getStringExtra("rank_list_act"));
        assertEquals("热门榜", next.getStringExtra("rank_list_title"));
    }
}
