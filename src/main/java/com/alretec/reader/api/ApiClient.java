/*
 * Each static method builds its address with UrlBuilder.getUrl from a module and an action name,
 * passes its parameters as key and value pairs, and names the class HttpSender parses the answer
 * into. All of them go through the private get and post helpers, which append the common params to
 * the address text before sending. Where the answer class is String, the callback gets the raw
 * text and must parse it itself.
 */
package com.alretec.reader.api;

import com.alretec.reader.bookcomment.entities.response.BookCommentResponse;
import com.alretec.reader.bookcomment.entities.response.BookCommentToUserResponse;
import com.alretec.reader.comic.entity.ComicChapterBuyResponse;
import com.alretec.reader.comic.entity.ComicChaptersResponse;
import com.alretec.reader.comic.entity.ComicBatchInfoResponse;
import com.alretec.reader.entities.response.AjaxUserInfoResponse;
import com.alretec.reader.entities.response.AppRecomResponse;
import com.alretec.reader.entities.response.AutoMenuResponse;
import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.entities.response.BookDetailResponse;
import com.alretec.reader.entities.response.BookRankResponse;
import com.alretec.reader.entities.response.BookStoreResponse;
import com.alretec.reader.entities.response.ChapterInfoResponse;
import com.alretec.reader.entities.response.CommentNumsResponse;
import com.alretec.reader.entities.response.DiscoveryResponse;
import com.alretec.reader.entities.response.FBReportErrorResponse;
import com.alretec.reader.entities.response.FreeBookTypeResponse;
import com.alretec.reader.entities.response.ReadTimeResponse;
import com.alretec.reader.entities.response.RecentRecordRespone;
import com.alretec.reader.entities.response.RecommendResponse;
import com.alretec.reader.entities.response.TagResponse;
import com.alretec.reader.entities.response.TaskCheckResponse;
import com.alretec.reader.entities.response.UserGeneralInfoResponse;
import com.alretec.reader.entities.response.UserListResponse;
import com.alretec.reader.entities.response.UserPhotoResponse;
import com.alretec.reader.entities.response.VIPFreeBookResponse;
import com.alretec.reader.entities.response.VIPZoneResponse;
import com.alretec.reader.entities.response.VersionResponse;
import com.alretec.reader.fbreader.book.response.BatchChapterBuyInfoResponse;
import com.alretec.reader.fbreader.book.response.BookInfoResponse;
import com.alretec.reader.fbreader.book.response.TSChapterCatalogResponse;
import com.alretec.reader.fbreader.book.response.TSChapterResponse;
import com.alretec.reader.fbreader.book.response.XSBatchDownloadResponse;
import com.alretec.reader.fbreader.book.response.XSChapterResponse;
import com.alretec.reader.fbreader.book.response.XSPreDownloadFreeChapterResponse;
import com.alretec.reader.inviteDisciple.response.InviteCodeResponse;
import com.alretec.reader.inviteDisciple.response.InviteDiscipleEntryResponse;
import com.alretec.reader.inviteDisciple.response.InviteSignResponse;
import com.alretec.reader.inviteDisciple.response.MyDiscipleResponse;
import com.alretec.reader.inviteDisciple.response.ShowIncomeResponse;
import com.alretec.reader.inviteDisciple.response.ShowWelfareResponse;
import com.alretec.reader.search.model.HotWordsResponse;
import com.alretec.reader.search.model.SearchResultResponse;
import com.alretec.reader.search.model.SearchThinkResponse;
import com.alretec.reader.wallet.entity.CashExchangeResponse;
import com.alretec.reader.wallet.entity.ExchangeApplyResponse;
import com.alretec.reader.wallet.entity.ExchangeCheckResponse;
import com.alretec.reader.wallet.entity.GetCashSettingResponse;
import com.alretec.reader.wallet.entity.ModifyGetCashInfoResponse;
import com.alretec.reader.wallet.entity.UserCashResponse;
import com.km.easyhttp.HttpSender;
import com.km.easyhttp.callback.HttpCallback;
import com.km.easyhttp.params.HttpParams;

/**
 * The app's server calls: one method per call. Each names its address (UrlBuilder), its params and
 * the class the answer is parsed into; the common params (signed-in user) go with every call.
 * Callbacks run on the main thread.
 */
public class ApiClient {

    // ---------------------------------------------------------------- helpers

    /** GET url (+ common params); the answer is parsed into responseClass. */
    private static void get(String url, Class<?> responseClass, HttpCallback callback) {
        get(url, null, responseClass, callback);
    }

    /** GET url with params (+ common params); the answer is parsed into responseClass. */
    private static void get(String url, HttpParams params, Class<?> responseClass, HttpCallback callback) {
        // The common params are joined onto the address as text, so getCommonParams must return a
        // string that extends a URL. params, null for calls without their own, is handed to
        // HttpSender separately.
        HttpSender.send(HttpSender.GET, url + UrlBuilder.getCommonParams(), params, responseClass, callback);
    }

    /** POST params to url (+ common params); the answer is parsed into responseClass. */
    private static void post(String url, HttpParams params, Class<?> responseClass, HttpCallback callback) {
        // As in get, the common params go in the address even for POST; only params is handed to
        // HttpSender as the request's parameters.
        HttpSender.send(HttpSender.POST, url + UrlBuilder.getCommonParams(), params, responseClass, callback);
    }

    /**
     * Arguments alternate key and value, as in params("id", 7, "page", 2). Called with none, it
     * returns a set that callers such as updateUserInfo and signInvite use directly.
     */
    private static HttpParams params(Object... pairs) {
        return UrlBuilder.query(pairs);
    }

    // ---------------------------------------------------------------- store

    public static void checkTask(HttpCallback callback) {
        get(UrlBuilder.getUrl("task", "check"), TaskCheckResponse.class, callback);
    }

    /**
     * Store category data, with no params beyond the common ones, parsed as a BookStoreResponse.
     */
    public static void getClassify(HttpCallback callback) {
        get(UrlBuilder.getUrl("store", "classify"), BookStoreResponse.class, callback);
    }

    /**
     * No params beyond the common ones; the answer is parsed as a DiscoveryResponse.
     */
    public static void getDiscovery(HttpCallback callback) {
        get(UrlBuilder.getUrl("store", "discovery"), DiscoveryResponse.class, callback);
    }

    /**
     * act names the ranking and is passed through as is; page selects one page of it.
     */
    public static void getRankList(String act, int page, HttpCallback callback) {
        get(UrlBuilder.getUrl("rank", "list"), params("act", act, "page", page), BookRankResponse.class, callback);
    }

    /**
     * byTag is sent as by_tag 1 or 0 with classifyId as id. The answer uses BookRankResponse, the
     * same class as the rank lists, so both screens can read it alike.
     */
    public static void getClassifyBookList(boolean byTag, String classifyId, int page, HttpCallback callback) {
        get(UrlBuilder.getUrl("category", "books"), params("by_tag", byTag ? 1 : 0, "id", classifyId, "page", page),
                BookRankResponse.class, callback);
    }

    /**
     * All tag blocks in one request; the answer is parsed as a TagResponse.
     */
    public static void getTagList(HttpCallback callback) {
        get(UrlBuilder.getUrl("tag", "list"), TagResponse.class, callback);
    }

    /**
     * type and id together name the book, as they do in the comment and report calls.
     */
    public static void getBookDetail(String type, String id, HttpCallback callback) {
        get(UrlBuilder.getUrl("detail", "info"), params("type", type, "id", id),
                BookDetailResponse.class, callback);
    }

    public static void reportBookDetail(String type, String id, HttpCallback callback) {
        // Sent as POST with the same type and id as getBookDetail; the answer is parsed as a plain
        // BaseResponse.
        post(UrlBuilder.getUrl("detail", "report"), params("type", type, "id", id), BaseResponse.class, callback);
    }

    /**
     * No params beyond the common ones; the answer is parsed as a VIPZoneResponse.
     */
    public static void getVipZone(HttpCallback callback) {
        get(UrlBuilder.getUrl("vip", "zone"), VIPZoneResponse.class, callback);
    }

    /**
     * No params beyond the common ones; the answer is parsed as a VIPFreeBookResponse.
     */
    public static void getVipFreeBookList(HttpCallback callback) {
        get(UrlBuilder.getUrl("vip", "freeBooks"), VIPFreeBookResponse.class, callback);
    }

    /**
     * type picks the free book group and page one page of it, both sent as given.
     */
    public static void getVipFreeBookTypeList(int type, int page, HttpCallback callback) {
        get(UrlBuilder.getUrl("vip", "freeBookType"), params("type", type, "page", page), FreeBookTypeResponse.class, callback);
    }

    /**
     * One page of recommendations, selected by page alone.
     */
    public static void getRecommendList(int page, HttpCallback callback) {
        get(UrlBuilder.getUrl("store", "recommend"), params("page", page), RecommendResponse.class, callback);
    }

    // ---------------------------------------------------------------- menu, reading time, recent records

    public static void getAutoMenu(HttpCallback callback) {
        get(UrlBuilder.getUrl("menu", "list"), AutoMenuResponse.class, callback);
    }

    /** Adds seconds of reading; the answer holds this week's reading minutes. */
    public static void pushReadTime(int seconds, HttpCallback callback) {
        // seconds is sent as a whole number, so the caller decides how much reading each push
        // covers.
        post(UrlBuilder.getUrl("readtime", "push"), params("seconds", seconds), ReadTimeResponse.class, callback);
    }

    /**
     * One page of the recent reading records kept on the server.
     */
    public static void getRecentRecords(int page, HttpCallback callback) {
        get(UrlBuilder.getUrl("record", "list"), params("page", page), RecentRecordRespone.class, callback);
    }

    /** records: JSON array of recent records. Raw answer {status}. */
    public static void uploadRecentRecords(String records, HttpCallback callback) {
        // The whole JSON text goes as one parameter, and the callback gets the raw answer string
        // to read status from.
        post(UrlBuilder.getUrl("record", "upload"), params("records", records), String.class, callback);
    }

    /** ids: "bookId_type," items. Raw answer {status}. */
    public static void deleteRecentRecords(String ids, HttpCallback callback) {
        // Example: "12_1,34_2," removes two records in one request. The callback gets the raw
        // answer text.
        post(UrlBuilder.getUrl("record", "delete"), params("ids", ids), String.class, callback);
    }

    // ---------------------------------------------------------------- cloud shelf

    /** Raw answer: {"status":1,"data":{"yc":[..],"ts":[..],"dm":[..]}} or data "". */
    public static void getCloudShelfBooks(HttpCallback callback) {
        get(UrlBuilder.getUrl("shelf", "list"), String.class, callback);
    }

    /**
     * Same request and raw answer as getCloudShelfBooks.
     */
    public static void getCloudShelf(HttpCallback callback) {
        get(UrlBuilder.getUrl("shelf", "list"), String.class, callback);
    }

    public static void addToCloudShelf(String bookId, HttpCallback callback) {
        // Adds one book by its id alone; no type is sent with it.
        post(UrlBuilder.getUrl("shelf", "add"), params("id", bookId), BaseResponse.class, callback);
    }

    /** Comma-terminated id lists of novels, published books and comics. */
    public static void deleteCloudShelfBooks(String urlIds, String bookIds, String dmIds, HttpCallback callback) {
        // Example: urlIds "5,9,", bookIds "" and dmIds "3," delete two novels and one comic in one
        // request. The raw answer text goes to the callback.
        post(UrlBuilder.getUrl("shelf", "delete"), params("url_ids", urlIds, "book_ids", bookIds, "dm_ids", dmIds),
                String.class, callback);
    }

    // ---------------------------------------------------------------- comments

    public static void getBookComments(String type, String bookUrlId, int page, HttpCallback callback) {
        get(UrlBuilder.getUrl("comment", "list"), params("type", type, "id", bookUrlId, "page", page),
                BookCommentResponse.class, callback);
    }

    /**
     * follow is sent as 1 to follow the book and 0 to stop following it.
     */
    public static void commitFollowBook(boolean follow, String type, String bookId, HttpCallback callback) {
        // Sent as POST with type and id naming the book, as in getBookDetail.
        post(UrlBuilder.getUrl("comment", "follow"), params("follow", follow ? 1 : 0, "type", type, "id", bookId),
                BaseResponse.class, callback);
    }

    /**
     * like is 1 to add support and 0 to take it back. The book is named by type and id next to the
     * comment id.
     */
    public static void commitCommentSupport(boolean support, String commentId, String type, String bookUrlId, HttpCallback callback) {
        post(UrlBuilder.getUrl("comment", "like"),
                params("like", support ? 1 : 0, "comment_id", commentId, "type", type, "id", bookUrlId),
                BaseResponse.class, callback);
    }

    public static void supportComment(boolean support, String commentId, String type, String typeId, HttpCallback callback) {
        // Same request as commitCommentSupport, with typeId in the place of bookUrlId.
        commitCommentSupport(support, commentId, type, typeId, callback);
    }

    /**
     * One page of a comment's detail, with the comment and its book named as in
     * commitCommentSupport.
     */
    public static void getCommentToUserDetail(String type, String commentId, String typeId, int page, HttpCallback callback) {
        get(UrlBuilder.getUrl("comment", "detail"), params("type", type, "comment_id", commentId, "id", typeId, "page", page),
                BookCommentToUserResponse.class, callback);
    }

    /** Raw answer {status, message}. */
    public static void commitCommentReply(String typeId, int score, String commentId, String content, String type,
                                          String replyTo, HttpCallback callback) {
        // Fields go under the server's names: typeId as id and replyTo as reply_to. The callback
        // gets the raw text holding status and message.
        post(UrlBuilder.getUrl("comment", "reply"), params("id", typeId, "score", score, "comment_id", commentId,
                "content", content, "type", type, "reply_to", replyTo), String.class, callback);
    }

    /** A new comment on a book with its rating (score 0-10). */
    public static void commitBookComment(String type, String bookId, int score, String content, HttpCallback callback) {
        // score is sent unchecked, so keeping it within 0-10 is up to the caller.
        post(UrlBuilder.getUrl("comment", "add"), params("type", type, "id", bookId, "score", score, "content", content),
                BaseResponse.class, callback);
    }

    /**
     * Unlike the other comment calls, the book id here is an int.
     */
    public static void getCommentNums(int id, String type, HttpCallback callback) {
        get(UrlBuilder.getUrl("comment", "count"), params("id", id, "type", type),
                CommentNumsResponse.class, callback);
    }

    // ---------------------------------------------------------------- reader: chapters and purchase

    /** Chapter list of a novel; version is the list version the app holds (a delta may come back). */
    public static void getChapterList(String bookId, String chapterId, String version, HttpCallback callback) {
        get(UrlBuilder.getUrl("book", "chapterList"), params("id", bookId, "chapter_id", chapterId, "chapter_ver", version),
                ChapterInfoResponse.class, callback);
    }

    /**
     * catalogId is sent as catalog_id next to the book's type and int id.
     */
    public static void getTSChapterCatalog(String type, int bookId, String catalogId, HttpCallback callback) {
        get(UrlBuilder.getUrl("publish", "catalog"), params("type", type, "id", bookId, "catalog_id", catalogId),
                TSChapterCatalogResponse.class, callback);
    }

    public static void requestChapterCatalog(String type, int bookId, String catalogId, HttpCallback callback) {
        // Same request as getTSChapterCatalog under another name.
        getTSChapterCatalog(type, bookId, catalogId, callback);
    }

    /** One chapter of a published book; flag "1" buys it when it is not bought yet. */
    public static void requestTsChapter(String chapterId, String flag, String bookId, HttpCallback callback) {
        // flag is sent under the name order and the book id as id; the chapter comes back as a
        // TSChapterResponse.
        post(UrlBuilder.getUrl("publish", "chapterContent"), params("chapter_id", chapterId, "order", flag, "id", bookId),
                TSChapterResponse.class, callback);
    }

    /** Price of buying a published book up to lastChapterId. */
    public static void requestTsBatchBuyInfo(String lastChapterId, String startChapterId, String bookId, HttpCallback callback) {
        get(UrlBuilder.getUrl("publish", "batchInfo"),
                params("chapter_id", lastChapterId, "start_chapter_id", startChapterId, "id", bookId),
                TSChapterResponse.class, callback);
    }

    /** Price of the next count chapters from chapterId (0: the rest of the book). */
    public static void getBatchChapterBuyInfo(String bookType, int bookId, String chapterId, int count, HttpCallback callback) {
        get(UrlBuilder.getUrl("book", "batchInfo"), params("type", bookType, "id", bookId, "chapter_id", chapterId, "count", count),
                BatchChapterBuyInfoResponse.class, callback);
    }

    /** One novel chapter; permitFlag 1 allows buying it; accendChapterId is a batch-buy token. */
    public static void requestXsChapter(int bookId, String chapterId, int permitFlag, String accendChapterId, HttpCallback callback) {
        // permitFlag goes as auto_buy and accendChapterId as token, both sent with the chapter
        // request itself.
        post(UrlBuilder.getUrl("book", "chapter"),
                params("id", bookId, "chapter_id", chapterId, "auto_buy", permitFlag, "token", accendChapterId),
                XSChapterResponse.class, callback);
    }

    /**
     * chapterIds names all the chapters to fetch as one string, so a single request fetches
     * several free chapters.
     */
    public static void requestPreDownloadFreeChapters(int bookId, String chapterIds, HttpCallback callback) {
        get(UrlBuilder.getUrl("book", "freeChapters"), params("id", bookId, "chapter_ids", chapterIds),
                XSPreDownloadFreeChapterResponse.class, callback);
    }

    /** Buys the batch the token names and answers the download link of its chapters. */
    public static void requestBatchDownload(String token, HttpCallback callback) {
        // Only the token is sent, so it alone names the batch that is bought.
        post(UrlBuilder.getUrl("book", "batchDownload"), params("token", token),
                XSBatchDownloadResponse.class, callback);
    }

    /**
     * type and the int bookId name the book; the answer is parsed as a BookInfoResponse.
     */
    public static void requestBookInfo(String type, int bookId, HttpCallback callback) {
        get(UrlBuilder.getUrl("book", "info"), params("type", type, "id", bookId),
                BookInfoResponse.class, callback);
    }

    public static void reportBookError(String bookId, String type, String chapterId, String errorType, HttpCallback callback) {
        // errorType is passed on as given; which codes the server accepts is not checked here.
        post(UrlBuilder.getUrl("book", "reportError"),
                params("id", bookId, "type", type, "chapter_id", chapterId, "error_type", errorType),
                FBReportErrorResponse.class, callback);
    }

    // ---------------------------------------------------------------- version

    /** The newest release of the app. */
    public static void checkVersion(HttpCallback callback) {
        get(UrlBuilder.getUrl("version", "check"), VersionResponse.class, callback);
    }

    // ---------------------------------------------------------------- user

    public static void getUserInfo(HttpCallback callback) {
        get(UrlBuilder.getUrl("user", "info"), AjaxUserInfoResponse.class, callback);
    }

    public static void modifyUserBirthday(String birthday, String extra, HttpCallback callback) {
        // birthday and extra are sent as given, in whatever form the caller built them.
        post(UrlBuilder.getUrl("user", "birthday"), params("birthday", birthday, "extra", extra), BaseResponse.class, callback);
    }

    /** Changes the nickname and/or bio (null leaves a field as it is). */
    public static void updateUserInfo(String nickname, String bio, HttpCallback callback) {
        // Starts from an empty set so that only non-null fields are added; with both null the post
        // carries only the common params in the address.
        HttpParams p = params();
        if (nickname != null) {
            p.put("nickname", nickname);
        }
        if (bio != null) {
            p.put("bio", bio);
        }
        post(UrlBuilder.getUrl("user", "update"), p, BaseResponse.class, callback);
    }

    public static void updateUserGender(int gender, HttpCallback callback) {
        // gender is sent as the given number.
        post(UrlBuilder.getUrl("user", "gender"), params("gender", gender), BaseResponse.class, callback);
    }

    /** Uploads a new avatar (JPEG, Base64); the answer carries the photo's address. */
    public static void uploadUserPhoto(String imageBase64, HttpCallback callback) {
        // The whole image goes as one Base64 text parameter, so large photos make a large request.
        post(UrlBuilder.getUrl("user", "photo"), params("image", imageBase64),
                UserPhotoResponse.class, callback);
    }

    /**
     * A null passid is sent as an empty uid rather than left out.
     */
    public static void getUserGeneralInfo(String passid, HttpCallback callback) {
        get(UrlBuilder.getUrl("user", "general"), params("uid", passid == null ? "" : passid),
                UserGeneralInfoResponse.class, callback);
    }

    /** The users that passid follows (fans: false) or that follow passid (fans: true). */
    public static void getUserFollowList(boolean fans, String passid, int page, HttpCallback callback) {
        get(UrlBuilder.getUrl("user", fans ? "fans" : "follows"), params("uid", passid, "page", page),
                UserListResponse.class, callback);
    }

    public static void followUser(boolean follow, String passid, HttpCallback callback) {
        // follow 1 follows the user that passid names, and 0 unfollows.
        post(UrlBuilder.getUrl("user", "follow"), params("follow", follow ? 1 : 0, "uid", passid), BaseResponse.class, callback);
    }

    // ---------------------------------------------------------------- wallet

    public static void getUserCashList(int page, HttpCallback callback) {
        get(UrlBuilder.getUrl("cash", "list"), params("page", page), UserCashResponse.class, callback);
    }

    /**
     * One page of past exchanges, a separate list from getUserCashList.
     */
    public static void getExchangeRecords(int page, HttpCallback callback) {
        get(UrlBuilder.getUrl("cash", "exchangeRecords"), params("page", page), CashExchangeResponse.class, callback);
    }

    public static void checkExchange(int choiceId, HttpCallback callback) {
        // Sends the same choice_id as applyExchange, but to the checkExchange action, with an
        // ExchangeCheckResponse answer.
        post(UrlBuilder.getUrl("cash", "checkExchange"), params("choice_id", choiceId), ExchangeCheckResponse.class, callback);
    }

    public static void applyExchange(int choiceId, HttpCallback callback) {
        // Posts the chosen option's id; the answer is parsed as an ExchangeApplyResponse.
        post(UrlBuilder.getUrl("cash", "applyExchange"), params("choice_id", choiceId), ExchangeApplyResponse.class, callback);
    }

    /**
     * No params beyond the common ones; the answer is parsed as a GetCashSettingResponse.
     */
    public static void getCashSetting(HttpCallback callback) {
        get(UrlBuilder.getUrl("cash", "setting"), GetCashSettingResponse.class, callback);
    }

    /** 1 WeChat, 2 Alipay. */
    public static void setDefaultWithdrawWay(int way, HttpCallback callback) {
        // way is not checked, so values other than 1 and 2 reach the server as they are.
        post(UrlBuilder.getUrl("cash", "defaultWay"), params("way", way), BaseResponse.class, callback);
    }

    public static void modifyGetCashInfo(int type, String account, String name, HttpCallback callback) {
        // type is sent every time, while a null account or name is left out of the request.
        HttpParams p = params("type", type);
        if (account != null) {
            p.put("account", account);
        }
        if (name != null) {
            p.put("name", name);
        }
        post(UrlBuilder.getUrl("cash", "modifyAccount"), p, ModifyGetCashInfoResponse.class, callback);
    }

    // ---------------------------------------------------------------- search

    /** Hot search words, hottest first. */
    public static void getSearchHotWords(HttpCallback callback) {
        get(UrlBuilder.getUrl("search", "hot"), HotWordsResponse.class, callback);
    }

    /** Suggested words and matching books for what is typed; type as for searchBooks. */
    public static void getSearchThink(String type, String word, HttpCallback callback) {
        get(UrlBuilder.getUrl("search", "think"), params("type", type, "word", word),
                SearchThinkResponse.class, callback);
    }

    /** One page of books found by keyword; type "0" plain, "1" add-book mode, "2" category. */
    public static void searchBooks(String type, String word, String page, HttpCallback callback) {
        get(UrlBuilder.getUrl("search", "books"), params("type", type, "word", word, "page", page),
                SearchResultResponse.class, callback);
    }

    // ---------------------------------------------------------------- invite

    public static void getInviteEntry(HttpCallback callback) {
        get(UrlBuilder.getUrl("invite", "entry"), InviteDiscipleEntryResponse.class, callback);
    }

    /**
     * An empty params set is posted, so only the common params in the address go with it.
     */
    public static void signInvite(HttpCallback callback) {
        post(UrlBuilder.getUrl("invite", "sign"), params(), InviteSignResponse.class, callback);
    }

    public static void fillInviteCode(String code, HttpCallback callback) {
        // The code is sent exactly as given, with no trimming or checks.
        post(UrlBuilder.getUrl("invite", "fillCode"), params("code", code),
                InviteCodeResponse.class, callback);
    }

    /**
     * No params beyond the common ones; the answer is parsed as a ShowIncomeResponse.
     */
    public static void requestShowIncome(HttpCallback callback) {
        get(UrlBuilder.getUrl("invite", "income"), ShowIncomeResponse.class, callback);
    }

    /**
     * No params beyond the common ones; the answer is parsed as a ShowWelfareResponse.
     */
    public static void requestShowWelfare(HttpCallback callback) {
        get(UrlBuilder.getUrl("invite", "welfare"), ShowWelfareResponse.class, callback);
    }

    /** One page of the friends who filled in the user's invite code (activated and not yet). */
    public static void getMyDisciples(int page, HttpCallback callback) {
        get(UrlBuilder.getUrl("invite", "disciples"), params("page", page), MyDiscipleResponse.class, callback);
    }

    // ---------------------------------------------------------------- app recommendations (browser)

    /** Recommended apps: name, description and APK address each. */
    public static void getRecommendApps(HttpCallback callback) {
        get(UrlBuilder.getUrl("app", "recommend"), AppRecomResponse.class, callback);
    }

    // ---------------------------------------------------------------- comic buy (browser)

    /**
     * Price of downloading several chapters of a comic (chapterIds: "a,b,"): counts, sizes, the
     * price of the ones not yet bought and the user's balance.
     */
    public static void getComicBatchInfo(String comicId, String chapterIds, HttpCallback callback) {
        get(UrlBuilder.getUrl("comic", "batchInfo"), params("id", comicId, "chapter_ids", chapterIds),
                ComicBatchInfoResponse.class, callback);
    }

    /**
     * Buys the chapters not yet bought among chapterIds at once: status 1 bought, 3 balance too low.
     */
    public static void buyComicChapters(String comicId, String chapterIds, HttpCallback callback) {
        // chapterIds uses the same "a,b," form as getComicBatchInfo; the answer is parsed as a
        // plain BaseResponse.
        post(UrlBuilder.getUrl("comic", "batchBuy"), params("id", comicId, "chapter_ids", chapterIds),
                BaseResponse.class, callback);
    }

    /**
     * A comic's chapters (comic reader): id, title, price, whether readable, and the page image
     * addresses of the readable ones.
     */
    public static void getComicChapters(String comicId, HttpCallback callback) {
        get(UrlBuilder.getUrl("comic", "chapters"), params("id", comicId), ComicChaptersResponse.class, callback);
    }

    /**
     * Asks for a comic chapter: autoBuy "1" buys it at once, otherwise a paid chapter is only
     * priced. status 1 readable, 2 needs buying, 3 balance too low (see ComicChapterBuyResponse).
     * data.size is the chapter's size in bytes as a plain number ("819200"): the buy panel parses it
     * as a float and shows MB.
     */
    public static void buyComicChapter(int comicId, String chapterId, String autoBuy, HttpCallback callback) {
        // comicId goes as an int, while chapterId and autoBuy are strings sent as chapter_id and
        // auto_buy.
        post(UrlBuilder.getUrl("comic", "buyChapter"), params("id", comicId, "chapter_id", chapterId, "auto_buy", autoBuy),
                ComicChapterBuyResponse.class, callback);
    }
}
