/*
 * Exercises the app's request layer against ReaderServer, covering three callback styles: a typed
 * HttpCallback parsed into response classes, a JsonResponseHandler given a JSONObject, and an
 * HttpResponseHandler given raw text. It also covers a chapter purchase, refused purchases and two
 * failure paths. Each test fills a Result from callbacks and blocks in await, which idles the main
 * looper until onFinish has fired. setUp points UrlBuilder at the server through a system
 * property; one test overrides that property with a closed port, so tearDown writes the server's
 * base back. signIn posts to the user centre directly and stores the session in the shared
 * preferences.
 */
package com.alretec.reader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.codec.ContentDecoder;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.entities.CommonBookItem;
import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.entities.response.BookRankResponse;
import com.alretec.reader.entities.response.ChapterInfoResponse;
import com.alretec.reader.fbreader.book.response.TSChapterResponse;
import com.alretec.reader.fbreader.book.response.XSChapterResponse;
import com.km.easyhttp.EasyHttpClient;
import com.km.easyhttp.HttpSender;
import com.km.easyhttp.callback.HttpCallback;
import com.km.easyhttp.callback.HttpResponseHandler;
import com.km.easyhttp.callback.JsonResponseHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import server.ReaderServer;

/**
 * The app's calls (ApiClient, UrlBuilder, the HTTP library stand-in) against the started server stand-in:
 * typed, JSON and raw callbacks, a purchase and a refused purchase, and the failure paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** What a callback received, filled on the main thread. */
    static final class Result {
        /**
         * The callbacks write these and await's polling loop reads finished; volatile makes each
         * write visible to those reads.
         */
        volatile boolean started;
        volatile boolean finished;
        volatile Object success;
        volatile Throwable failure;
        volatile String failureContent;
    }

    /**
     * Returns a callback that records the four events into r: onStart sets started, onSuccess
     * stores the parsed response, onFailure stores the error and body, and onFinish sets finished.
     * T is the response class the called ApiClient method parses into, named explicitly at each
     * call site.
     */
    static <T> HttpCallback<T> typed(final Result r) {
        return new HttpCallback<T>() {
            @Override
            public void onStart() {
                r.started = true;
            }

            @Override
            public void onSuccess(T response) {
                r.success = response;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                r.failure = error;
                r.failureContent = content;
            }

            @Override
            public void onFinish() {
                r.finished = true;
            }
        };
    }

    /** Idles the main looper until the callback finished (at most 15 s). */
    static void await(Result r) throws InterruptedException {
        // Uses a wall-clock deadline of 15000 ms. Each round runs what is queued on the main
        // looper, where the callbacks arrive, then sleeps 10 ms so the request can progress. A
        // callback that never finishes fails the assertion instead of hanging the test.
        long end = System.currentTimeMillis() + 15000;
        while (!r.finished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("callback finished", r.finished);
    }

    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port; its base URL goes into the property UrlBuilder
        // reads, so every built URL targets this server.
        ReaderServer.start(0);
        base = ReaderServer.baseUrl();
        System.setProperty(UrlBuilder.BASE_PROPERTY, base);
    }

    @After
    public void tearDown() {
        // Restores the server's base after unreachableServerReachesOnFailure has pointed the
        // property at a closed port.
        System.setProperty(UrlBuilder.BASE_PROPERTY, base);
    }

    /** Signs in through the user centre of the stand-in and stores the session as the app does. */
    private void signIn(String user, int passid) throws Exception {
        // Logs in with a blocking HttpSender call rather than ApiClient and requires code 200.
        // commit (unlike apply) writes before returning, so the very next request already finds
        // the cookie and passid.
        String answer = HttpSender.execute(HttpSender.POST, UrlBuilder.buildUrl("usercenter", "login"),
                UrlBuilder.query("username", user, "password", "123456"));
        JSONObject json = new JSONObject(answer);
        assertEquals(200, json.getInt("code"));
        MainApplication.getSharePrefer().edit()
                .putString("usercenter_session", json.getString("cookie"))
                .putInt("passid", passid)
                .commit();
    }

    @Test
    public void typedCallbackGetsParsedRankList() throws Exception {
        // Checks the typed path: onStart fired, the body parsed into a BookRankResponse with
        // status 1, and "星河旅人" appears somewhere in the hot list.
        Result r = new Result();
        ApiClient.getRankList("hot", 1, ApiClientTest.<BookRankResponse>typed(r));
        await(r);
        assertTrue(r.started);
        BookRankResponse response = (BookRankResponse) r.success;
        assertNotNull(response);
        assertEquals(1, response.getStatus());
        boolean found = false;
        for (CommonBookItem item : response.getData().getList()) {
            found |= "星河旅人".equals(item.getTitle());
        }
        assertTrue(found);
    }

    @Test
    public void jsonCallbackGetsJsonObjectOfBookInfo() throws Exception {
        // The JSON handler must receive a parsed JSONObject for book 101, with status 1 and the
        // book's title under data.
        final Result r = new Result();
        EasyHttpClient.a(UrlBuilder.buildUrl("book", "getInfo"), UrlBuilder.getBookParams("101"), new JsonResponseHandler() {
            @Override
            public void onSuccess(Object jsonObject) {
                r.success = jsonObject;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                r.failure = error;
            }

            @Override
            public void onFinish() {
                r.finished = true;
            }
        });
        await(r);
        assertTrue(r.success instanceof JSONObject);
        JSONObject json = (JSONObject) r.success;
        assertEquals(1, json.getInt("status"));
        assertEquals("星河旅人", json.getJSONObject("data").getString("title"));
    }

    @Test
    public void rawCallbackGetsCloudShelfText() throws Exception {
        // The cloud shelf belongs to the signed-in user, so vipreader adds book 102 first and that
        // add must report status 1. The raw handler then gets the shelf as text, and the first
        // entry of its "yc" array must be 102.
        signIn("vipreader", 10002);
        Result added = new Result();
        ApiClient.addToCloudShelf("102", ApiClientTest.<BaseResponse>typed(added));
        await(added);
        assertEquals(1, ((BaseResponse) added.success).getStatus());

        final Result r = new Result();
        ApiClient.getCloudShelfBooks(new HttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                r.success = content;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                r.failure = error;
            }

            @Override
            public void onFinish() {
                r.finished = true;
            }
        });
        await(r);
        JSONObject json = new JSONObject((String) r.success);
        assertEquals(1, json.getInt("status"));
        assertEquals(102, json.getJSONObject("data").getJSONArray("yc").getJSONObject(0).getInt("id"));
    }

    @Test
    public void chapterPurchaseDeductsCoinsAndLowBalanceIsRefused() throws Exception {
        signIn("reader01", 10001);

        // the first paid chapter of book 101 this user has not bought yet (the server lives on across tests)
        Result list = new Result();
        ApiClient.getChapterList("101", "", "", ApiClientTest.<ChapterInfoResponse>typed(list));
        await(list);
        // Takes the first chapter with buy 0 and a price above 0. Because purchases stay on the
        // server, the chosen chapter can differ from run to run, and assertNotNull fails if none
        // is left.
        ChapterInfo chapter = null;
        for (ChapterInfo c : ((ChapterInfoResponse) list.success).getData()) {
            if (chapter == null && c.getBuy() == 0 && c.getPrice() > 0) {
                chapter = c;
            }
        }
        assertNotNull(chapter);

        // With 0 as the third argument the answer is only a preview: status 0, no content, a
        // non-empty pre_content, the user's balance and the price, which must match the chapter
        // list.
        Result preview = new Result();
        ApiClient.requestXsChapter(101, chapter.getId(), 0, "", ApiClientTest.<XSChapterResponse>typed(preview));
        await(preview);
        XSChapterResponse notBought = (XSChapterResponse) preview.success;
        assertEquals(0, notBought.getStatus());
        assertTrue(notBought.getData().getContent() == null || notBought.getData().getContent().isEmpty());
        assertFalse(notBought.getData().getPre_content().isEmpty());
        int before = notBought.getData().getCurrency();
        int price = notBought.getData().getPrice();
        assertEquals(chapter.getPrice(), price);

        Result buying = new Result();
        ApiClient.requestXsChapter(101, chapter.getId(), 1, "", ApiClientTest.<XSChapterResponse>typed(buying));
        await(buying);
        XSChapterResponse answer = (XSChapterResponse) buying.success;
        int after;
        // The expected answer depends on the balance from the preview. With enough coins the
        // status is 0, the balance drops by exactly the price (500 before and a price of 20 give
        // 480), and the decoded content starts with the chapter title. Otherwise the status is
        // 13010026 and the balance is unchanged.
        if (before >= price) {
            assertEquals(0, answer.getStatus());
            after = answer.getData().getCurrency();
            assertEquals(before - price, after);
            assertTrue(ContentDecoder.decode(answer.getData().getContent()).startsWith(chapter.getTitle()));
        } else {
            assertEquals(13010026, answer.getStatus());
            after = answer.getData().getCurrency();
            assertEquals(before, after);
        }

        // the whole published book (100 coins) is refused while the balance is lower
        if (after < 100) {
            Result refused = new Result();
            // The refusal for book "4002" uses the same 13010026 status as the low-balance
            // chapter. Its order info must report a user_currency equal to the balance left after
            // the chapter step.
            ApiClient.requestTsChapter("4002", "1", "202", ApiClientTest.<TSChapterResponse>typed(refused));
            await(refused);
            TSChapterResponse low = (TSChapterResponse) refused.success;
            assertEquals(13010026, low.getStatus());
            assertNotNull(low.getData().getOrderInfo());
            assertEquals(after, low.getData().getOrderInfo().getUser_currency());
        }
    }

    @Test
    public void statusNotOkReachesOnFailure() throws Exception {
        // A URL built from "nothing" and "here" gets a 404, which must reach onFailure as an
        // HttpSender.HttpStatusException carrying status 404, with onSuccess never called.
        final Result r = new Result();
        EasyHttpClient.a(UrlBuilder.buildUrl("nothing", "here"), null, new JsonResponseHandler() {
            @Override
            public void onSuccess(Object jsonObject) {
                r.success = jsonObject;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                r.failure = error;
                r.failureContent = content;
            }

            @Override
            public void onFinish() {
                r.finished = true;
            }
        });
        await(r);
        assertTrue(r.failure instanceof HttpSender.HttpStatusException);
        assertEquals(404, ((HttpSender.HttpStatusException) r.failure).status);
        assertEquals(null, r.success);
    }

    @Test
    public void unreachableServerReachesOnFailure() throws Exception {
        int closedPort;
        // Binds a ServerSocket to a free port and closes it at once, leaving a port nobody listens
        // on. The request must still go through onFailure and onFinish, since await requires
        // finished.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(UrlBuilder.BASE_PROPERTY, "http://127.0.0.1:" + closedPort + "/app/");
        Result r = new Result();
        ApiClient.getRankList("hot", 1, ApiClientTest.<BookRankResponse>typed(r));
        await(r);
        assertNotNull(r.failure);
        assertEquals(null, r.success);
    }
}
