/*
 * Tests SearchActivity under Robolectric against a test server started before each test, with the
 * click guards reset first. Each test builds the activity through the shared controller and waits
 * with idleUntil for views the server fills. It lays out RecyclerViews with layout() so their rows
 * exist, then clicks and checks the started intent, the visibility of each zone, or the result
 * handed back. History on the device is checked by destroying the activity and building a new one.
 */
package com.alretec.reader.search.view;

import static com.alretec.reader.wallet.view.WalletTestSupport.idleUntil;
import static com.alretec.reader.wallet.view.WalletTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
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
 * C8: the search page shows the server's hot words, searches a keyword on the server, keeps the
 * word in the local history (also after the page is opened again) and opens a found book; in the
 * add-book mode it lists the shelf's books and hands the picked one back.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * tearDown finishes whatever activity this holds at the end.
     * searchShowsServerResultsAndKeepsHistory swaps in a second activity partway through.
     */
    private ActivityController<SearchActivity> controller;

    @Before
    public void startServer() throws Exception {
        WalletTestSupport.startServer();
        // Resets the click guards so each test starts without guard state left from an earlier
        // test.
        WalletTestSupport.resetClickGuards();
    }

    @After
    public void tearDown() {
        WalletTestSupport.finish(controller);
    }

    @Test
    public void searchShowsServerResultsAndKeepsHistory() throws Exception {
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        final SearchActivity activity = controller.get();
        final ViewGroup hotWords = (ViewGroup) activity.findViewById(R.id.fl_hot_word_layout);
        // Hot words come from the server, so the check waits until at least one word view has been
        // added.
        idleUntil(() -> hotWords.getChildCount() > 0);
        assertEquals("星河旅人", ((TextView) hotWords.getChildAt(0)).getText().toString());

        ((EditText) activity.findViewById(R.id.search_text)).setText("星河");
        // The search starts only on the search_tv click. Typing alone brings up suggestions, as
        // suggestionsGiveWayToResults shows.
        activity.findViewById(R.id.search_tv).performClick();
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.search_result_recycerview);
        // header + the book found
        idleUntil(() -> results.getAdapter().getItemCount() >= 2);
        assertEquals(View.VISIBLE, results.getVisibility());
        // A RecyclerView creates no child views until it is laid out, so getChildAt below would
        // otherwise find nothing.
        layout(results, 4000);
        // Child 1 is the first book, because child 0 is the header.
        View book = results.getChildAt(1);
        assertEquals("星河旅人", ((TextView) book.findViewById(R.id.title)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        book.performClick();
        // Runs the work posted by the click so the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail screen is matched by its class name as a string.
        assertEquals("com.alretec.reader.activity.booklist.BookDetailActivity", detail.getComponent().getClassName());

        // the word is kept on the device: a new search page lists it in the history
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        ViewGroup history = (ViewGroup) controller.get().findViewById(R.id.fl_search_history_layout);
        assertTrue(history.getChildCount() > 0);
        // The searched word is the first history entry.
        assertEquals("星河", ((TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void addBookModeReturnsThePickedBook() throws Exception {
        BaseBook book = new BaseBook();
        book.setId(101);
        book.setUrl_id(101);
        book.setBookType("0");
        book.setTitle("星河旅人");
        book.setAuthor("林远");
        book.setChapterID("1001");
        // Puts book 101 on the local shelf so the add-book mode has a book to list.
        BookInfoMod.getInstance().addBookToShelf(book, BookInfoMod.TypeOfAddBook.Manual);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // search_enter_from 1 opens the add-book mode. The callback string given here comes back
        // unchanged in the result.
        intent.putExtra("search_enter_from", 1);
        intent.putExtra("search_exit_callback", "pick");
        controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity activity = controller.get();
        RecyclerView recent = (RecyclerView) activity.findViewById(R.id.rv_layout_search_recent_reading_result);
        // header, the shelf book and the list's end row
        assertEquals(3, recent.getAdapter().getItemCount());
        layout(recent, 4000);
        // Picking row 1, the shelf book, is enough to end the page.
        recent.getChildAt(1).performClick();

        assertTrue(activity.isFinishing());
        // The page finishes with result code 1 and returns the book id as the string "101".
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("101", result.getStringExtra("search_book_id"));
        assertEquals("pick", result.getStringExtra("search_exit_callback"));
    }

    @Test
    public void suggestionsGiveWayToResults() throws Exception {
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        final SearchActivity activity = controller.get();
        // The suggestion list is the view that must give way to the results.
        final View suggestions = activity.findViewById(R.id.search_think_listview);
        ((EditText) activity.findViewById(R.id.search_text)).setText("星河");
        // Typing the word without pressing search is enough to show the suggestions.
        idleUntil(() -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, suggestions.getVisibility());

        activity.findViewById(R.id.search_tv).performClick();
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.search_result_recycerview);
        idleUntil(() -> results.getAdapter().getItemCount() >= 2);
        // Extra idle time lets any late suggestion update run, so a list that reappears would be
        // caught.
        WalletTestSupport.idle(500);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    /** Back from the results of an entry word shows the hot words and history; 换一批 keeps them shown. */
    @Test
    public void hotWordsReplacedAfterBackFromEntryWordStayShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // search_enter_with_word makes the page search this word as soon as it opens.
        intent.putExtra("search_enter_with_word", "星河");
        controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        final SearchActivity activity = controller.get();
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.search_result_recycerview);
        final ViewGroup hotWords = (ViewGroup) activity.findViewById(R.id.fl_hot_word_layout);
        // Both the results and the hot words must be loaded before Back is pressed.
        idleUntil(() -> results.getAdapter().getItemCount() >= 2 && hotWords.getChildCount() > 0);

        // Back from the results returns to the hot word and history zone instead of closing the
        // page.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View zone = activity.findViewById(R.id.search_hotword_history_zone_layout);
        assertEquals(View.VISIBLE, zone.getVisibility());
        activity.findViewById(R.id.iv_hotword_replace).performClick();
        // Leaves time for the new batch of hot words from the server.
        WalletTestSupport.idle(1000);
        assertTrue(hotWords.getChildCount() > 0);
        // The zone must still be shown after the batch is replaced.
        assertEquals(View.VISIBLE, zone.getVisibility());
    }
}
