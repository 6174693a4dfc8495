/*
 * Runs the network side of ordinary book downloads. Each public method checks network (and, for
 * chapter content, storage), builds a request through UrlBuilder or ApiClient, and hands the reply
 * to one of five inner JsonResponseHandler subclasses that keep the caller's ids and listener. The
 * handlers parse the JSON with the application Gson. They then write decoded chapter text through
 * FileUtils, update chapter lists in ChapterInfoMod, or add books through BookInfoMod, and report
 * to the listener. Where a listener exists, failures before a request is sent use ErrorCodes keys
 * such as 100007 for missing storage and 100000 for no network. One lazily created instance,
 * holding the application context, is shared.
 */
package com.alretec.reader.download;

import android.text.TextUtils;

import com.alretec.reader.R;
import com.alretec.reader.account.OauthUnbindManager;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.codec.ContentDecoder;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.BatchChapterInfo;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.entities.SingleSectionInfo;
import com.alretec.reader.entities.response.BatchChapterInfoResponse;
import com.alretec.reader.entities.response.BookResponse;
import com.alretec.reader.entities.response.ChapterInfoResponse;
import com.alretec.reader.entities.response.FreeChapterPreDownResponse;
import com.alretec.reader.listener.BatchBuyCallback;
import com.alretec.reader.listener.ChapterListListener;
import com.alretec.reader.util.ErrorCodes;
import com.alretec.reader.util.FileUtils;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.StorageUtil;
import com.alretec.reader.util.zip.ZipParseCallback;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.BookTagManager;
import com.alretec.reader.models.ChapterInfoMod;
import com.google.gson.Gson;
import com.km.easyhttp.EasyHttpClient;
import com.km.easyhttp.callback.JsonResponseHandler;
import com.km.easyhttp.request.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载相关操作的管理MOD
 */
public class DownloadBooks extends BaseDownloader {

    private final static String TAG = "DownloadBooks";
    private final String moduleName = "book";
    /**
     * Holds the single instance once getInstance() has run; nothing resets it.
     */
    private static DownloadBooks uniqueInstance = null;

    private DownloadBooks() {
        // mContext comes from MainApplication, and the inner callbacks use it for getString and
        // StatisticsUtil.sendBroadcast.
        mContext = MainApplication.getContext();
    }

    public static DownloadBooks getInstance() {
        // Created on the first call and returned unchanged afterwards.
        if (uniqueInstance == null)
            uniqueInstance = new DownloadBooks();
        return uniqueInstance;
    }

    /**
     * 下载 bookInfo
     */
    public void downLoadBookInfo(int bookid) {
        // A null book means the fetched record goes onto the shelf without any local reading state
        // copied onto it.
        downLoadBookInfo(bookid, null);
    }

    /**
     * 下载 bookInfo
     */
    public void downLoadBookInfo(int bookid, BaseBook book) {
        Logger.i(TAG, "mBookId:" + bookid);
        // When NetworkUtil.isNetworkAvailable() is false, no request is sent. This method has no listener, so
        // nothing is reported.
        if (NetworkUtil.isNetworkAvailable()) {
            try {
                Logger.e(TAG, "bookInfo下载URl为：" + UrlBuilder.buildUrl("book", "getInfo").toString() + "&" + UrlBuilder.getBookParams(bookid + "").toString());
                // The reply goes to BookInfoCallback. A JSONException while building the
                // parameters is only printed, so no request is made and nothing is reported.
                EasyHttpClient.a(UrlBuilder.buildUrl("book", "getInfo"), UrlBuilder.getBookParams(bookid + ""), new BookInfoCallback(book));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从网络下载章节目录
     */
    public void downChapter4NetWork(int book, String chapterId, ChapterListListener listener) {
        Logger.e(TAG, "下载目录的bookID和chapterID：" + book + "," + chapterId);
        if (NetworkUtil.isNetworkAvailable()) {
            ChapterListCallback chapterListCallback = new ChapterListCallback(book, listener);

            // The locally stored chapter-list version is sent with the request.
            // ChapterListCallback overwrites it with the reply's chapter_ver when a non-empty list
            // comes back.
            String chapterListVersion = ChapterInfoMod.getInstance().getChapterListVersion(book + "");
            ApiClient.getChapterList(book + "", chapterId + "", chapterListVersion, chapterListCallback);


        } else {
            if (listener != null) {
                // Only the no-network case is reported here; unlike the chapter-content methods,
                // this one makes no storage check.
                listener.onError(100000, ErrorCodes.messages.get(100000));
            }
        }

    }

    /**
     * 下载单一章节
     */
    public void downloadChapter(int book, String chapterId, String chapterName, int isPre, BatchBuyCallback handler) {
        // isFirstCharge defaults to 0 here, and the next overload defaults downUrl to "".
        downloadChapter(book, chapterId, chapterName, isPre, 0, handler);
    }

    /**
     * 下载单一章节
     */
    public void downloadChapter(int book, String chapterId, String chapterName, int isPre, int isFirstCharge, BatchBuyCallback handler) {
        downloadChapter(book, chapterId, chapterName, isPre, isFirstCharge, handler, "");
    }

    /**
     * 下载单一章节，downUrl 不为空时直接请求该地址
     */
    public void downloadChapter(int book, String chapterId, String chapterName, int isPre, int isFirstCharge, BatchBuyCallback handler, String downUrl) {
        if (!StorageUtil.isSdCardAvailable()) {
            if (handler != null) {
                handler.onError(100007, ErrorCodes.messages.get(100007));
            }
        } else {
            Logger.d(TAG, "downloadChapter open or pre downChapterId：" + chapterId);

            if (NetworkUtil.isNetworkAvailable()) {

                try {
                    Logger.d(TAG, "单节下载URl为：" + UrlBuilder.buildUrl("book", "getChapterContent").toString() + "&"
                            + UrlBuilder.buildChapterParams(book, chapterId, isFirstCharge).toString());

                    SingleSectionCallback singleSectionCallback = new SingleSectionCallback(book, chapterId, chapterName, handler);
                    // TextUtils.isEmpty is true for both null and "", so the default "" takes the
                    // v2 getChapterContent2 request below. A non-empty downUrl is requested as
                    // given, with a RequestParams holding only the AUTHORIZATION session value.
                    if (!TextUtils.isEmpty(downUrl)) {
                        RequestParams headers = new RequestParams();
                        headers.b("AUTHORIZATION", OauthUnbindManager.getInstance().getSession());
                        EasyHttpClient.a(downUrl, headers, singleSectionCallback);
                    } else {
                        EasyHttpClient.a(UrlBuilder.buildUrl("v2", "book", "getChapterContent2"),
                                UrlBuilder.buildChapterParams(book, chapterId, isFirstCharge), singleSectionCallback);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only parameter building throws JSONException here; network and parse
                    // failures arrive later through SingleSectionCallback.
                    if (handler != null) {
                        handler.onError(100002, ErrorCodes.messages.get(100002));
                    }
                }

            } else if (handler != null) {
                handler.onError(100000, ErrorCodes.messages.get(100000));
            }
        }
    }

    /**
     * 下载免费章节
     */
    public void downloadFreeChapters(int bookId, String openChapterId, String chapterId, String chapterName, int freeNum, BatchBuyCallback handler) {
        if (!StorageUtil.isSdCardAvailable()) {
            if (handler != null) {
                handler.onError(100007, ErrorCodes.messages.get(100007));
            }
        } else {
            Logger.d(TAG, "downloadFreeChapters open or pre chapterId：" + chapterId);
            if (NetworkUtil.isNetworkAvailable()) {

                try {
                    FreeChapterCallback freeChapterCallback = new FreeChapterCallback(bookId, openChapterId, chapterId, chapterName, handler);
                    // freeNum goes into the preload parameters with the starting chapterId.
                    // openChapterId stays on the callback, which passes it to onSuccess after
                    // every returned chapter has been handled.
                    EasyHttpClient.a(UrlBuilder.buildUrl("book", "preloadChapterContent"), UrlBuilder.buildFreeChapterParams(bookId, chapterId, freeNum), freeChapterCallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onError(100002, ErrorCodes.messages.get(100002));
                    }
                }

            } else if (handler != null) {
                handler.onError(100000, ErrorCodes.messages.get(100000));
            }
        }
    }

    /**
     * 批量下载
     */
    public void getBatchChapterInfo(int bookId, String startChapterId, int count, com.alretec.reader.listener.BatchChapterCallback callback) {
        // This method checks only the network. Its no-network branch also calls onFinish, so the
        // caller gets the same end signal that BatchChapterInfoCallback.onFinish forwards after a
        // request.
        if (NetworkUtil.isNetworkAvailable()) {
            try {
                BatchChapterInfoCallback batchChapterCallback = new BatchChapterInfoCallback(callback);
                Logger.e(TAG, "下载目录信息：" + UrlBuilder.buildUrl("book", "downloadBatchChapters") + "&" + UrlBuilder.buildBatchParams(bookId + "", startChapterId + "", count + ""));
                EasyHttpClient.a(UrlBuilder.buildUrl("v2", "book", "downloadBatchChapters"), UrlBuilder.buildBatchParams(bookId + "", startChapterId + "", count + ""), 1, batchChapterCallback);
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    // Any exception here is reported as 100000, the same key as no network, and
                    // this path does not call onFinish.
                    callback.onError(100000, ErrorCodes.messages.get(100000));
                }
            }
        } else if (callback != null) {
            callback.onError(100000, ErrorCodes.messages.get(100000));
            callback.onFinish();
        }
    }

    /**
     * Handles a preload reply holding several chapters. Each chapter's content is decoded, parsed
     * and written as <bookId>/<chapter_id>.txt, and the listener then gets onSuccess with
     * openChapterId.
     */
    class FreeChapterCallback extends JsonResponseHandler {
        private BatchBuyCallback listener;
        private int bookId;
        private String openChapterId, chapterId;
        private String extra;

        public FreeChapterCallback(int bookId, String openChapterId, String chapterId, String extra, BatchBuyCallback listener) {
            this.listener = listener;
            this.bookId = bookId;
            this.openChapterId = openChapterId;
            this.chapterId = chapterId;
            this.extra = extra;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object jsonObject) {

            handleFreeChapters((JSONObject) jsonObject);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // A transport failure is reported as 100000, the same key used when no network is
            // available.
            if (listener != null) {
                listener.onError(100000, ErrorCodes.messages.get(100000));
            }
        }

        @Override
        public void onFinish() {

        }

        public void handleFreeChapters(JSONObject jsonObject) {
            Logger.i(TAG, "免费章节下载");
            try {
                Gson gson = MainApplication.getGson();
                Logger.d(TAG, "downloads:" + jsonObject.toString());
                // The JSON is serialised back to a string so Gson can map it onto
                // FreeChapterPreDownResponse.
                FreeChapterPreDownResponse freeChapterPreDownResponse = gson.fromJson(jsonObject.toString(), FreeChapterPreDownResponse.class);
                if (freeChapterPreDownResponse == null) {
                    if (listener != null) {
                        listener.onError(100006, ErrorCodes.messages.get(100006));
                    }
                } else {
                    int status = freeChapterPreDownResponse.getStatus();
                    Logger.i(TAG, status + "");
                    String message = freeChapterPreDownResponse.getMessage();
                    if (status == 1) {
                        List<FreeChapterPreDownResponse.SingleChapter> singleChapters = freeChapterPreDownResponse.getData();
                        // Chapters are handled one by one. A chapter whose content decodes to
                        // empty gets an onError, but the loop goes on, so the listener may see one
                        // or more onError calls followed by onSuccess.
                        for (FreeChapterPreDownResponse.SingleChapter chapter : singleChapters) {
                            int chapter_id = chapter.getChapter_id();
                            String encodedContent = ContentDecoder.decode(chapter.getContent());
                            if (!TextUtils.isEmpty(encodedContent)) {
                                ZipParseCallback callback = new ZipParseCallback();
                                String parsedText = callback.parse(encodedContent);
                                Logger.i(TAG, "url:" + bookId + "/" + chapter_id + ".txt");
                                // Empty text or a bare "<p></p>" is not written, yet that chapter
                                // does not stop the final onSuccess.
                                if (!parsedText.equals("") && !parsedText.equals("<p></p>")) {
                                    // Example: bookId 12 and chapter_id 305 give the relative
                                    // folder "12/" and the file "305.txt".
                                    FileUtils.writeFile(bookId + "/", chapter_id + ".txt", parsedText);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(100006, ErrorCodes.messages.get(100006));
                                }
                            }
                        }

                        // With no openChapterId the chapters are saved silently and the listener
                        // gets no success call.
                        if (TextUtils.isEmpty(openChapterId)) {
                            return;
                        }
                        if (listener != null) {
                            Logger.i(TAG, "success open or pre will open：" + listener + "___openChapterId：" + openChapterId);
                            listener.onSuccess(openChapterId, null);
                        }

                    } else if (status == 0) {
                        // Status 0 passes the server's message through with key 100004; any status
                        // other than 1 or 0 reports nothing.
                        if (listener != null) {
                            listener.onError(100004, message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Anything thrown while parsing, decoding or writing lands here as 100002,
                // including the exception from iterating a null data list.
                if (listener != null) {
                    listener.onError(100002, ErrorCodes.messages.get(100002));
                }
            }

        }
    }

    /**
     * Handles a single-chapter reply, which either carries the chapter text or says whether the
     * chapter must be bought first. It stores text as <bookId>/<chapterId>.txt in the same way as
     * FreeChapterCallback, and it can also update the balance and the book's purchase tag.
     */
    class SingleSectionCallback extends JsonResponseHandler {

        private BatchBuyCallback listener;
        private int bookId;
        private String chapterId;
        private String chapterName;

        public SingleSectionCallback(int bookId, String chapterId, String chapterName, BatchBuyCallback listener) {
            this.listener = listener;
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.chapterName = chapterName;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object jsonObject) {

            //处理成功回调
            handleSingleSection((JSONObject) jsonObject);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            error.printStackTrace();
            if (listener != null) {
                listener.onError(100000, ErrorCodes.messages.get(100000));
            }
        }

        @Override
        public void onFinish() {

        }

        public void handleSingleSection(JSONObject jsonObject) {

            Logger.i(TAG, "单章下载成功0");
            try {
                Gson gson = MainApplication.getGson();
                Logger.i(TAG, "downloads:" + jsonObject.toString());
                SingleSectionInfo singleSectionInfo = gson.fromJson(jsonObject.toString(), SingleSectionInfo.class);
                if (singleSectionInfo == null) {
                    if (listener != null) {
                        listener.onError(100006, ErrorCodes.messages.get(100006));
                    }
                } else {
                    int status = singleSectionInfo.getStatus();
                    Logger.i(TAG, status + "");
                    String message = singleSectionInfo.getMessage();
                    String strPrice = singleSectionInfo.getDiscountCurrency();
                    int price = singleSectionInfo.getPrice();
                    // A discounted price, when present, replaces the list price: getPrice() 10
                    // with getDiscountCurrency() "8" gives price 8. A non-numeric string makes
                    // parseInt throw, and the outer catch reports that as 100002.
                    if (!TextUtils.isEmpty(strPrice)) {
                        price = Integer.parseInt(strPrice);
                    }
                    int is_buy = singleSectionInfo.getIs_buy();// is_buy 是否需要购买
                    // Status 1 with content means the chapter text is delivered. Status 1 without
                    // content is a price quote, and is_buy decides how it is reported.
                    if (status == 1) {
                        String content = singleSectionInfo.getContent();
                        int leftCurrency = singleSectionInfo.getCurrency();
                        if (content != null) {
                            String encodedContent = ContentDecoder.decode(content);
                            if (!TextUtils.isEmpty(encodedContent)) {
                                ZipParseCallback callback = new ZipParseCallback();
                                String parsedText = callback.parse(encodedContent);
                                Logger.i(TAG, "url:" + bookId + "/" + chapterId + ".txt");
                                if (!parsedText.equals("") && !parsedText.equals("<p></p>")) {
                                    FileUtils.writeFile(bookId + "/", chapterId + ".txt", parsedText);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(100006, ErrorCodes.messages.get(100006));
                                }
                            }

                            // The balance update and onSuccess sit under the listener check, so
                            // with a null listener the text is still written but neither runs. An
                            // empty decode reports onError and still reaches onSuccess.
                            if (listener != null) {
                                Logger.i(TAG, "success");
                                if (leftCurrency >= 0) {
                                    // Only a currency of 0 or more is passed on; a negative value
                                    // leaves the stored balance alone.
                                    StatisticsUtil.updateBalance(leftCurrency);
                                }
                                listener.onSuccess(chapterId, null);
                            }

                            // This runs whether or not a listener exists: any delivered chapter
                            // with a positive price adds one BUY_CHAPTER count to the book's tag.
                            if (price > 0) {
                                //阅读购买章节，增加书籍收藏标签
                                BookTagManager.getInstance().updataTagCountById(bookId, "0", BookTagManager.TagUpdateType.BUY_CHAPTER, 1);
                            }
                        } else {
                            // is_buy 1 sends the whole reply to onBalance with the price and
                            // remaining currency, is_buy 0 asks for payment through onNeedPay, and
                            // any other value is reported as an error.
                            if (is_buy == 1) {//需要购买
                                if (listener != null) {
                                    // The reply is stored on ReadingPaymentPopup before the
                                    // listener runs, so it is already there when the listener acts
                                    // on it.
                                    // (The old purchase popup, which kept a copy here, stays out of the build; the listener gets it as data.)
                                    listener.onBalance(chapterId, price, leftCurrency, singleSectionInfo);
                                }

                            } else if (is_buy == 0) {
                                if (listener != null) {
                                    listener.onNeedPay(chapterId, chapterName, price);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(100006, ErrorCodes.messages.get(100006));
                                }
                            }
                        }
                    } else if (status == 0) {
                        if (listener != null) {
                            // Two exact server messages become onNeedPay instead of an error: the
                            // purchase-failed text, and the my_yuedubi string followed by "不足".
                            // Any other message broadcasts 2014002 to the bookshelf receiver
                            // action before onError.
                            if (message != null && message.equals("购买失败")) {//购买失败
                                listener.onNeedPay(chapterId, chapterName, price);
                            } else {
                                if (message != null && message.equals(mContext.getString(R.string.my_yuedubi) + "不足")) {//余额不足
                                    listener.onNeedPay(chapterId, chapterName, price);
                                } else {
                                    StatisticsUtil.sendBroadcast(mContext, "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER", 2014002);
                                    listener.onError(100004, message);
                                }
                            }
                        }
                    } else {
                        if (listener != null) {
                            // A status other than 1 or 0 reports 100004 with the ErrorCodes text
                            // rather than the server message.
                            listener.onError(100004, ErrorCodes.messages.get(100004));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(100002, ErrorCodes.messages.get(100002));
                }
            }
        }
    }

    /**
     * Forwards a batch-download reply to BatchChapterCallback: the data on success, onIsFree for
     * one exact message, and otherwise the server message. onFinish is forwarded from the HTTP
     * client, so the caller learns the request has ended after either success or failure.
     */
    class BatchChapterInfoCallback extends JsonResponseHandler {
        private com.alretec.reader.listener.BatchChapterCallback listener;

        public BatchChapterInfoCallback(com.alretec.reader.listener.BatchChapterCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object jsonObject) {
            //处理成功回调
            handleBatchResponse((JSONObject) jsonObject);

        }

        public void handleBatchResponse(JSONObject jsonObject) {
            Gson gson = MainApplication.getGson();
            try {
                BatchChapterInfoResponse response = gson.fromJson(jsonObject.toString(), BatchChapterInfoResponse.class);
                // Status 1 is the only success value; the data object is handed on as Gson built
                // it.
                if (response.getStatus() == 1) {//批量下载
                    BatchChapterInfoResponse chapterSuccessResponse = gson.fromJson(jsonObject.toString(), BatchChapterInfoResponse.class);
                    BatchChapterInfo batchChapterInfo = chapterSuccessResponse.getData();
                    if (listener != null) {
                        listener.onSuccess(batchChapterInfo);
                    }
                } else {
                    // The match is on the exact text; any other wording falls through to onError
                    // 100001.
                    if (response.getMessage().equals("限免书籍，不支持批量下载")) {//限免书籍
                        if (listener != null) {
                            listener.onIsFree();
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(100001, jsonObject.getString("message"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    // Parse failures, and any exception the listener throws inside the try, are
                    // reported as 100006.
                    listener.onError(100006, ErrorCodes.messages.get(100006));
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            if (listener != null) {
                listener.onError(100000, ErrorCodes.messages.get(100000));
            }

        }

        @Override
        public void onFinish() {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    /**
     * Turns a book-info reply into a shelf entry. Server data fills the record, and reading state
     * from the book given to downLoadBookInfo is copied onto it. BookInfoMod then adds it as a
     * manual add, and 2014004 is broadcast to the bookshelf receiver action.
     */
    class BookInfoCallback extends JsonResponseHandler {
        BaseBook book;

        public BookInfoCallback(BaseBook book) {
            this.book = book;
        }

        @Override
        public void onSuccess(Object jsonObject) {

            //处理成功回调
            handleBookInfo((JSONObject) jsonObject);
        }

        /**
         * Failures are dropped, so the caller of downLoadBookInfo gets no signal either way.
         */
        @Override
        public void onFailure(Throwable error, String content) {

        }

        public void handleBookInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                // 处理结果
                Gson gson = MainApplication.getGson();
                Logger.e("dl_book", "下载内容：" + jsonObject.toString());

                BookResponse response = gson.fromJson(jsonObject.toString(), BookResponse.class);
                int code = response.getStatus();
                // Any status other than 1 leaves the shelf unchanged and reports nothing.
                if (code == 1) {
                    BaseBook book = gson.fromJson(jsonObject.toString(), BookResponse.class).getData();
                    // Only add time, open time, current chapter id and name, and the auto-buy flag
                    // come from the local copy; every other field comes from the server.
                    if (this.book != null) {
                        book.setAddTime(this.book.getAddTime());
                        book.setOpenTime(this.book.getOpenTime());
                        book.setChapterID(this.book.getChapterID());
                        book.setChapterName(this.book.getChapterName());
                        book.setIsAutoBuyNext(this.book.getIsAutoBuyNext());
                    }
                    // Book type "0" is the same type ChapterListCallback uses when it stores
                    // chapter lists.
                    book.setBookType("0");

                    Logger.i("dl_book", "bookInfoJsonHttpResponse:book.tostring:===" + book.toString());
                    BookInfoMod.getInstance().addBookToShelf(book, BookInfoMod.TypeOfAddBook.Manual);
                    StatisticsUtil.sendBroadcast(mContext, "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER", 2014004);
                }
            }
        }
    }

    /**
     * Applies a chapter-list reply to local storage. An incremental reply is added to the stored
     * list, while a full reply replaces it after the book's downloaded chapter folder is deleted.
     * The listener is told which kind arrived.
     */
    class ChapterListCallback extends JsonResponseHandler {
        private int bookId;
        private ArrayList<ChapterInfo> chapters;
        private ChapterListListener listener;

        public ChapterListCallback(int bookId, ChapterListListener listener) {
            this.bookId = bookId;
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object jsonObject) {

            //处理成功回调
            handleChapterList((JSONObject) jsonObject);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            if (listener != null) {
                listener.onError(100000, ErrorCodes.messages.get(100000));
            }
        }

        public void handleChapterList(JSONObject jsonObject) {

            if (jsonObject != null) {
                try {
                    Gson gson = MainApplication.getGson();
                    ChapterInfoResponse chapterInfoResponse = gson.fromJson(jsonObject.toString(), ChapterInfoResponse.class);
                    if (chapterInfoResponse != null) {
                        int status = chapterInfoResponse.getStatus();
                        if (status == 1) {
                            chapters = chapterInfoResponse.getData();
                            // An empty or missing list returns before the version is saved, so the
                            // old version is sent again next time and the listener hears nothing.
                            if (chapters == null || chapters.size() == 0) {
                                return;
                            }

                            //存本地
                            String chapterVersion = chapterInfoResponse.getChapter_ver();
                            // The version is saved before the database write; if the insert then
                            // throws, the catch reports 100002 with the new version already
                            // stored.
                            ChapterInfoMod.getInstance().setChapterListVersion(bookId + "", chapterVersion);

                            if (chapterInfoResponse.is_incr()) {//增量更新
                                // Incremental replies are inserted without deleting anything, so
                                // earlier chapters stay.
                                ChapterInfoMod.getInstance().insertChapterInfo(chapters, bookId, "0");
                            } else {
                                String dir = ReaderConstants.externalStorageDir + "/BookReader/file/";
                                // For book 12 this clears ReaderConstants.externalStorageDir +
                                // "/BookReader/file/12".
                                FileUtils.deleteDirectory(dir + bookId);
                                //全量更新，清除旧文件和旧目录后重新写入
                                ChapterInfoMod.getInstance().deleteChapterFromDB(bookId + "", "0");
                                // Because the folder and database rows are cleared first, chapter
                                // text cached under the old list is discarded and has to be
                                // downloaded again.
                                ChapterInfoMod.getInstance().insertChapterInfo(chapters, bookId, "0");
                            }

                            if (listener != null) {
                                listener.onDownloadSuccess(chapters, chapterInfoResponse.is_incr());
                            }
                        } else if (status == 0) {
                            // getString throws JSONException when the reply has no "message" key,
                            // and the catch turns that into 100002.
                            String message = jsonObject.getString("message");
                            if (listener != null) {
                                // The lookup uses the status itself, 0; unless ErrorCodes has an
                                // entry for 0, the server message goes out with key 100001.
                                if (ErrorCodes.messages.containsKey(status)) {
                                    listener.onServerError(status, ErrorCodes.messages.get(status));
                                } else {
                                    listener.onServerError(100001, message);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(100002, ErrorCodes.messages.get(100002));
                    }
                }

            }
        }
    }

}
