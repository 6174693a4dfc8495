package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.fbreader.draw.BuyButtonsLayout;
import com.alretec.reader.fbreader.draw.PreContentDrawLayout;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.wallet.view.WalletTestSupport;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * R1: a novel (type 0) opened from its intent: the catalogue and the chapter come from the server
 * stand-in, the chapter is saved as a file and its text reaches the page shown; turning pages past
 * the chapter's end opens the next chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class FBReaderTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the storage path is kept from the first test: chapters an earlier test saved must not count as bought
        com.alretec.reader.util.FileUtils.deleteDirectory(ReaderConstants.externalStorageDir + "/BookReader/file");
    }

    @After
    public void tearDown() throws Exception {
        // the reader's server calls still under way must not answer into the next test's set-up
        com.alretec.reader.app.TestMainApplication.endServerCalls();
    }

    /** Idles the main looper until the page shown holds text containing the words (at most 15 s). */
    public static String awaitPageWith(String words) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        String page = "";
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            page = String.valueOf(FBReaderApp.Instance().BookTextView.getPageLines());
            if (page.contains(words)) {
                break;
            }
            Thread.sleep(20);
        }
        return page;
    }

    /** Opens novel 101 of the server stand-in at a chapter, as the shelf does. */
    public static FBReader open(String chapterId) {
        return openNovel(chapterId).get();
    }

    private static ActivityController<FBReader> openNovel(String chapterId) {
        return openBook(101, "0", "星河旅人", chapterId, "action.fromShelf");
    }

    /** Opens a book of the server stand-in at a chapter, as the screen that the action names does. */
    private static FBReader open(int id, String type, String title, String chapterId, String action) {
        return openBook(id, type, title, chapterId, action).get();
    }

    private static ActivityController<FBReader> openBook(int id, String type, String title, String chapterId, String action) {
        BaseBook book = new BaseBook();
        book.setId(id);
        book.setBookType(type);
        book.setTitle(title);
        book.setChapterID(chapterId);
        book.setImage_link("");
        Intent intent = new Intent().putExtra("book", book).setAction(action);
        return Robolectric.buildActivity(FBReader.class, intent).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void novelChapterReachesThePageAndNextChapterFollows() throws Exception {
        FBReader reader = open("1001");

        String page = awaitPageWith("风从星港");
        assertTrue(page, page.contains("风从星港的裂缝里吹进来"));
        BookModel current = FBReaderApp.Instance().getCurrentBookModel();
        assertNotNull(current.getTextModel());
        assertEquals("1001", current.getDescrBook().getChapterId());
        assertTrue(new File(ReaderConstants.externalStorageDir + "/BookReader/file/101/1001.txt").exists());

        // page forward until the next chapter is shown
        for (int i = 0; i < 10 && !page.contains("折叠的金属薄片"); i++) {
            reader.nextPage();
            page = awaitPageWith("折叠的金属薄片");
        }
        assertTrue(page, page.contains("那是一张折叠的金属薄片"));
        assertEquals("1002", FBReaderApp.Instance().getCurrentBookModel().getDescrBook().getChapterId());
    }

    /** R3: the menu opens over the page; its next-chapter button opens the next chapter, day/night switches. */
    @Test
    public void menuOpensNextChapterAndSwitchesNightMode() throws Exception {
        FBReader reader = open("1001");
        awaitPageWith("风从星港");
        reader.showPopup("ShowMenuPopup");
        idle();
        assertTrue(reader.isPopupShowing());
        reader.findViewById(com.alretec.reader.R.id.qi).performClick();
        String page = awaitPageWith("折叠的金属薄片");
        assertTrue(page, page.contains("折叠的金属薄片"));

        String profile = FBReaderApp.Instance().ViewOptions.ColorProfileName.getValue();
        reader.showPopup("ShowMenuPopup");
        idle();
        reader.findViewById(com.alretec.reader.R.id.rf).performClick();
        idle();
        assertTrue(!profile.equals(FBReaderApp.Instance().ViewOptions.ColorProfileName.getValue()));

        int size = FBReaderApp.Instance().ViewOptions.FontSize.getValue();
        FBReaderApp.Instance().runAction("control_font_size");
        idle();
        reader.findViewById(com.alretec.reader.R.id.reader_font_larger).performClick();
        assertEquals(size + 1, FBReaderApp.Instance().ViewOptions.FontSize.getValue());
    }

    /** R3: the menu's first button is named from the book read, not from the book of the reader before. */
    @Test
    public void menuFirstButtonNamedFromTheBookRead() throws Exception {
        open(202, "3", "海边的图书馆", "4001", "action.fromBookStore");
        awaitPageWith("每天退潮的两个小时里");
        FBReader reader = open("1001");
        awaitPageWith("风从星港");
        reader.showPopup("ShowMenuPopup");
        idle();
        assertEquals("批量下载", ((android.widget.TextView) reader.findViewById(com.alretec.reader.R.id.rb)).getText().toString());
    }

    /** R4: a VIP chapter shows its preview with the buy box; buying it (signed in) brings its text. */
    @Test
    public void vipChapterPreviewThenBought() throws Exception {
        String answer = com.km.easyhttp.HttpSender.execute(com.km.easyhttp.HttpSender.POST,
                UrlBuilder.buildUrl("usercenter", "login"), UrlBuilder.query("username", "reader01", "password", "123456"));
        org.json.JSONObject json = new org.json.JSONObject(answer);
        com.alretec.reader.app.MainApplication.getSharePrefer().edit()
                .putString("usercenter_session", json.getString("cookie")).putInt("passid", 10001).commit();

        FBReader reader = open("1003");
        long end = System.currentTimeMillis() + 15000;
        BookModel current = null;
        while (System.currentTimeMillis() < end) {
            idle();
            current = FBReaderApp.Instance().getCurrentBookModel();
            if (current != null && current.getDescrBook() != null && current.getDescrBook().getLoadStatus() == 2) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals(2, current.getDescrBook().getLoadStatus());
        assertNotNull(current.getDescrBook().getChapterPreContent());
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888);
        reader.getWindow().getDecorView().draw(new android.graphics.Canvas(shot));

        reader.buyChapter(false, "1003", current.getDescrBook().getChapterPreContent().getUrl(), null);
        String page = awaitPageWith("旧飞船");
        assertTrue(page, page.contains("他用三年的积蓄换来一艘旧飞船"));

        // the batch purchase popup shows the price of the next chapters
        reader.showBatchBuyPopup();
        android.widget.TextView price = (android.widget.TextView) reader.findViewById(com.alretec.reader.R.id.a9h);
        end = System.currentTimeMillis() + 15000;
        while (price.getText().length() == 0 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(price.getText().toString(), price.getText().toString().contains("阅读币"));
        // each discount stands beside its own count's button: 0.85 by 50章, 0.8 by 100章, 200章's by 200章
        android.widget.TextView fifty = (android.widget.TextView) reader.findViewById(com.alretec.reader.R.id.lx);
        assertEquals("0.85", fifty.getText().toString());
        assertEquals(reader.findViewById(com.alretec.reader.R.id.lw).getParent(), fifty.getParent());
        assertEquals(reader.findViewById(com.alretec.reader.R.id.ly).getParent(), reader.findViewById(com.alretec.reader.R.id.lz).getParent());
        assertEquals(reader.findViewById(com.alretec.reader.R.id.m0).getParent(), reader.findViewById(com.alretec.reader.R.id.m1).getParent());
    }

    /** R4, R11: batch buy from the chapter shown: coins taken, the chapters saved as files, the text shown. */
    @Test
    public void batchBuySavesChaptersAndShowsText() throws Exception {
        WalletTestSupport.signIn("reader01", 10001);
        FBReader reader = open("1003");
        awaitStatus(2);
        reader.showBatchBuyPopup();
        android.widget.TextView start = (android.widget.TextView) reader.findViewById(com.alretec.reader.R.id.a9f);
        WalletTestSupport.waitFor(() -> start.getText().toString().contains("第"));
        assertTrue(start.getText().toString(), start.getText().toString().contains("第三章 夜航"));
        WalletTestSupport.click(reader.findViewById(com.alretec.reader.R.id.a9o));
        String page = awaitPageWith("旧飞船");
        assertTrue(page, page.contains("他用三年的积蓄换来一艘旧飞船"));
        for (String chapter : new String[]{"1003", "1004", "1005"}) {
            assertTrue(chapter, new File(ReaderConstants.externalStorageDir + "/BookReader/file/101/" + chapter + ".txt").exists());
        }
        assertTrue(serverBalance() < 30);
    }

    /** R4, P1: too low a balance for the chapter: the recharge prompt, whose button opens the pay page. */
    @Test
    public void lowBalanceShowsRechargePrompt() throws Exception {
        WalletTestSupport.signIn("reader01", 10001);
        String session = "&session=" + com.alretec.reader.app.MainApplication.getSharePrefer().getString("usercenter_session", "");
        // three purchases of the 30 coins leave too few for chapter 1004 (10)
        WalletTestSupport.get("c=book&a=chapter&id=102&chapter_id=2002&auto_buy=1" + session);
        WalletTestSupport.get("c=book&a=chapter&id=101&chapter_id=1003&auto_buy=1" + session);
        WalletTestSupport.get("c=book&a=chapter&id=101&chapter_id=1005&auto_buy=1" + session);
        assertEquals(2, serverBalance());
        FBReader reader = open("1004");
        awaitStatus(2);
        View page = ((ViewGroup) reader.findViewById(com.alretec.reader.R.id.fe)).getChildAt(0);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(page, ((PreContentDrawLayout) field(field(page, "chapterDrawer"), "contentLayout")).getFixZoneDraw()
                .getBuyButton().getBounds());
        WalletTestSupport.waitFor(() -> reader.findViewById(com.alretec.reader.R.id.reader_charge_message) != null);
        android.widget.TextView message = (android.widget.TextView) reader.findViewById(com.alretec.reader.R.id.reader_charge_message);
        assertTrue(reader.isPopupShowing());
        assertTrue(message.getText().toString(), message.getText().toString().contains("余额不足"));
        reader.findViewById(com.alretec.reader.R.id.reader_charge_go).performClick();
        Intent pay = shadowOf(reader).getNextStartedActivity();
        assertEquals(com.alretec.reader.activity.PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").startsWith(UrlBuilder.buildUrl("payment", "index")));
    }

    /** R4: whole-book purchase of a type 3 book from the menu, on its free chapter: charged, then the paid chapters read. */
    @Test
    public void wholeBookPurchaseChargesAndUnlocks() throws Exception {
        WalletTestSupport.signIn("vipreader", 10002);
        FBReader reader = open(202, "3", "海边的图书馆", "4001", "action.fromBookStore");
        awaitPageWith("每天退潮的两个小时里");
        reader.showPopup("ShowMenuPopup");
        idle();
        reader.findViewById(com.alretec.reader.R.id.rb).performClick();
        WalletTestSupport.waitFor(() -> reader.findViewById(com.alretec.reader.R.id.a_r) != null
                && "确认购买".contentEquals(((android.widget.Button) reader.findViewById(com.alretec.reader.R.id.a_r)).getText()));
        reader.findViewById(com.alretec.reader.R.id.a_r).performClick();
        WalletTestSupport.waitFor(() -> serverBalance() < 800);
        assertEquals(700, serverBalance());
        String page = "";
        for (int i = 0; i < 10 && !page.contains("戴圆眼镜的老人"); i++) {
            reader.nextPage();
            page = awaitPageWith("戴圆眼镜的老人");
        }
        assertTrue(page, page.contains("管理员是一位戴圆眼镜的老人"));
    }

    /**
     * R1, G1, C12: paging back from the first page of chapter 1 shows the cover page, drawn on its nine-patch
     * background; the cover leaves the recent-reading record at chapter 1 and counts no tags.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coverPageDraws() throws Exception {
        FBReader reader = open("1001");
        awaitPageWith("风从星港");
        String tags = com.alretec.reader.app.MainApplication.getSharePrefer().getString("tag_count_value", null);
        reader.previousPage();
        WalletTestSupport.waitFor(() -> FBReaderApp.Instance().getCurrentBookModel().getDescrBook().isCover());
        assertTrue(FBReaderApp.Instance().getCurrentBookModel().getDescrBook().isCover());
        assertEquals("1001", com.alretec.reader.models.RecentRecordMod.getInstance().loadRecentRecords().get(0).getChapter_id());
        assertEquals(tags, com.alretec.reader.app.MainApplication.getSharePrefer().getString("tag_count_value", null));
        View page = ((ViewGroup) reader.findViewById(com.alretec.reader.R.id.fe)).getChildAt(0);
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        // the background (day profile: read_cover_bg_default) stretched over the page
        assertEquals(0xFFEDE4D3, shot.getPixel(page.getWidth() / 2, page.getHeight() / 2));
    }

    /** R1: a shelf book at the cover, no chapter downloaded: chapter 1 is fetched, forward from the cover shows its page 1. */
    @Test
    @Config(qualifiers = "w200dp-h200dp")
    public void forwardFromCoverShowsChapterOneFirstPage() throws Exception {
        FBReader reader = open("COVER");
        assertTrue(WalletTestSupport.waitFor(() -> new File(ReaderConstants.externalStorageDir + "/BookReader/file/101/1001.txt").exists()));
        reader.nextPage();
        awaitPageWith("风从星港");
        reader.previousPage();
        WalletTestSupport.waitFor(() -> FBReaderApp.Instance().getCurrentBookModel().getDescrBook().isCover());
        reader.nextPage();
        String page = awaitPageWith("风从星港");
        assertTrue(page, page.contains("风从星港"));
        assertEquals(1, FBReaderApp.Instance().BookTextView.pagePosition().Current);
        assertTrue(FBReaderApp.Instance().BookTextView.pagePosition().Total > 1);
    }

    /** R4: signed out, paging into a paid chapter of a published txt book (type 2) offers the price of the chapters not bought (the popup buys them all). */
    @Test
    public void signedOutPaidPublishedChapterOffersPrice() throws Exception {
        FBReader reader = open(201, "2", "茶与时间", "3001", "action.fromBookStore");
        awaitPageWith("泡一杯茶");
        for (int i = 0; i < 10 && reader.findViewById(com.alretec.reader.R.id.a_p) == null; i++) {
            reader.nextPage();
            idle();
        }
        assertTrue(reader.isPopupShowing());
        assertEquals("60", ((android.widget.TextView) reader.findViewById(com.alretec.reader.R.id.a_p)).getText().toString());
    }

    /** The signed-in user's balance as the server stand-in keeps it. */
    private static int serverBalance() throws Exception {
        String session = com.alretec.reader.app.MainApplication.getSharePrefer().getString("usercenter_session", "");
        return WalletTestSupport.get("c=user&a=info&session=" + session).getJSONObject("data").getInt("currency_total");
    }

    /** Waits until the chapter shown has the load status (2: preview with the buy box). */
    private static DescrBookWithBookModel awaitStatus(int status) throws Exception {
        WalletTestSupport.waitFor(() -> {
            BookModel model = FBReaderApp.Instance().getCurrentBookModel();
            return model != null && model.getDescrBook() != null && model.getDescrBook().getLoadStatus() == status;
        });
        return FBReaderApp.Instance().getCurrentBookModel().getDescrBook();
    }

    /** R4: a tap on the buy button drawn in the page buys the chapter: coins taken, its text shown. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapOnDrawnBuyButtonBuysChapter() throws Exception {
        WalletTestSupport.signIn("reader01", 10001);
        FBReader reader = open("1003");
        assertEquals(2, awaitStatus(2).getLoadStatus());
        View page = ((ViewGroup) reader.findViewById(com.alretec.reader.R.id.fe)).getChildAt(0);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        BuyButtonsLayout box = ((PreContentDrawLayout) field(field(page, "chapterDrawer"), "contentLayout")).getFixZoneDraw();
        // the auto-buy box (checked at first) is unticked, so only this chapter is bought
        tap(page, box.getAutoBuyButton().getBounds());
        tap(page, box.getBuyButton().getBounds());
        String text = awaitPageWith("旧飞船");
        assertTrue(text, text.contains("他用三年的积蓄换来一艘旧飞船"));
        assertEquals(20, serverBalance());
    }

    /** Draws the page, then taps the middle of a drawn area. */
    private static void tap(View page, RectF area) {
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, area.centerX(), area.centerY(), 0));
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** R5: leaving a book that is not on the shelf asks to shelve it; yes puts it on the shelf. */
    @Test
    public void exitPromptPutsBookOnShelf() throws Exception {
        FBReader reader = open("1001");
        awaitPageWith("风从星港");
        assertTrue(!reader.checkBookInBookShelf());
        reader.onBackPressed();
        idle();
        assertTrue(reader.isPopupShowing());
        reader.findViewById(com.alretec.reader.R.id.u5).performClick();
        idle();
        assertTrue(reader.checkBookInBookShelf());
        assertTrue(reader.isFinishing());
    }

    /** R2: the catalogue lists the chapters; a tapped chapter opens; a bookmark brings its chapter back at its page. */
    @Test
    @Config(qualifiers = "w200dp-h200dp")
    public void catalogueOpensChapterAndBookmark() throws Exception {
        FBReader reader = open("1002");
        awaitPageWith("折叠的金属薄片");
        // page 2 starts inside a paragraph
        reader.nextPage();
        String marked = String.valueOf(FBReaderApp.Instance().BookTextView.getPageLines());
        assertNotNull(FBReaderApp.Instance().addInvisibleBookmark());

        reader.showPopup("toc");
        idle();
        android.widget.ListView list = (android.widget.ListView) reader.findViewById(com.alretec.reader.R.id.reader_toc_list);
        assertEquals(6, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        String page = awaitPageWith("第一章");
        assertTrue(page, page.contains("第一章"));

        reader.showPopup("toc");
        idle();
        reader.findViewById(com.alretec.reader.R.id.reader_toc_tab_bookmarks).performClick();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(marked, awaitPageWith(marked));
    }

    /** Opens a local txt file (book 9001, type 1) holding the text, as the shelf does. */
    private static ActivityController<FBReader> openLocal(String text) throws Exception {
        File file = new File(ReaderConstants.externalStorageDir, "本地书.txt");
        file.getParentFile().mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        BaseBook book = new BaseBook();
        book.setId(9001);
        book.setBookType("1");
        book.setTitle("本地书");
        book.setBookPath(file.getAbsolutePath());
        book.setChapterID("CONTENT");
        book.setImage_link("");
        Intent intent = new Intent().putExtra("book", book).setAction("action.fromShelf");
        return Robolectric.buildActivity(FBReader.class, intent).setup();
    }

    /** R2: a bookmark jumps back to its page, is there when the book is opened again and shows in no other book. */
    @Test
    public void bookmarkBelongsToItsBookAndPage() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 60; i++) {
            text.append("第").append(i).append("段。\n");
        }
        ActivityController<FBReader> first = openLocal(text.toString());
        awaitPageWith("第1段");
        first.get().nextPage();
        idle();
        int paragraph = FBReaderApp.Instance().BookTextView.getStartCursor().getParagraphIndex();
        assertTrue(paragraph > 0);
        FBReaderApp.Instance().addInvisibleBookmark();
        first.pause().stop().destroy();

        // another book: no bookmark of the first
        ActivityController<FBReader> other = openNovel("1001");
        awaitPageWith("风从星港");
        assertTrue(!FBReaderApp.Instance().isSameBookmark());
        assertEquals(0, FBReaderApp.Instance().getBookmarks().size());
        other.pause().stop().destroy();

        // the first book again: its bookmark is listed and opens its page
        FBReader reader = openLocal(text.toString()).get();
        awaitPageWith("第1段");
        reader.showPopup("toc");
        idle();
        reader.findViewById(com.alretec.reader.R.id.reader_toc_tab_bookmarks).performClick();
        android.widget.ListView list = (android.widget.ListView) reader.findViewById(com.alretec.reader.R.id.reader_toc_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(paragraph, FBReaderApp.Instance().BookTextView.getStartCursor().getParagraphIndex());
        assertTrue(FBReaderApp.Instance().isSameBookmark());
    }

    /** R3: on page 1 of a local book the menu's page slider stands at its start and ends at the last page. */
    @Test
    public void localBookMenuSliderCountsPagesFromZero() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 60; i++) {
            text.append("第").append(i).append("段。\n");
        }
        FBReader reader = openLocal(text.toString()).get();
        awaitPageWith("第1段");
        reader.showPopup("ShowMenuPopup");
        idle();
        int total = FBReaderApp.Instance().BookTextView.pagePosition().Total;
        assertTrue(total > 1);
        android.widget.SeekBar slider = (android.widget.SeekBar) reader.findViewById(com.alretec.reader.R.id.qh);
        // progress p stands for page p + 1
        assertEquals(0, slider.getProgress());
        assertEquals(total - 1, slider.getMax());
    }

    /** R1: a local txt file (type 1) opens as one chapter and its text reaches the page. */
    @Test
    public void localTextFileOpens() throws Exception {
        openLocal("第一段：雨落在窗台上。\n第二段：灯还亮着。\n");
        String page = awaitPageWith("雨落在窗台上");
        assertTrue(page, page.contains("雨落在窗台上") && page.contains("灯还亮着"));
    }

    /** R1: a published epub book (type 3): its free part is downloaded and its text reaches the page. */
    @Test
    public void publishedEpubOpens() throws Exception {
        open(202, "3", "海边的图书馆", "4001", "action.fromBookStore");
        String page = awaitPageWith("每天退潮的两个小时里");
        assertTrue(page, page.contains("每天退潮的两个小时里"));
    }
}
