// Stand-in for the app's server (not available): the endpoints and their logic over the seed data.
package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import server.ReaderServer.Req;
import server.ReaderServer.Res;

import static server.Json.bool;
import static server.Json.list;
import static server.Json.map;
import static server.Json.num;
import static server.Json.obj;
import static server.Json.str;

/**
 * All endpoints. State lives in memory (seeded from seed.json); every call runs under the
 * server's lock. Users are named by the session of the user centre (param "session").
 */
final class Api {

    /** Balance too low for the purchase. */
    static final int BALANCE_LOW = 13010026;
    /** Already bought. */
    static final int ALREADY_BOUGHT = 13010028;
    /** Only the whole book can be bought. */
    static final int BUY_WHOLE_BOOK = 13010029;
    /** Cash balance too low for the exchange. */
    static final int CASH_LOW = 11010023;
    /** No payout account for a withdrawal. */
    static final int NO_PAYOUT_ACCOUNT = 11010024;

    private static final int PAGE_SIZE = 10;
    /** Search pages: the app's search list turns load-more on only when a page holds more than 20. */
    private static final int SEARCH_PAGE_SIZE = 30;
    private static final SecureRandom RANDOM = new SecureRandom();

    String baseUrl;

    private final Map<String, Object> seed;
    private final List<Map<String, Object>> books = new ArrayList<>();
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();

    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<Long, Set<String>> purchases = new HashMap<>();
    private final Map<Long, LinkedHashMap<String, Long>> shelves = new HashMap<>();
    private final Set<String> bookFollows = new HashSet<>();
    private final Map<Long, Set<Long>> userFollows = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> records = new HashMap<>();
    private final Map<Long, Long> readSeconds = new HashMap<>();
    final Map<Long, String> tagScores = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> cashLog = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> exchangeLog = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> payLog = new HashMap<>();
    private final Map<Long, Integer> inviteStep = new HashMap<>();
    private final Set<Long> inviteCodeUsed = new HashSet<>();
    /** Inviter passid -> the passids that entered the inviter's code. */
    private final Map<Long, List<Long>> apprentices = new HashMap<>();
    private final Map<String, Map<String, Object>> batchTokens = new HashMap<>();
    private final Map<Long, String> checkins = new HashMap<>();
    /** Days in a row each user checked in, up to the last check-in. */
    private final Map<Long, Integer> checkinDays = new HashMap<>();
    /** Users who opened their messages page. */
    private final Set<Long> messagesRead = new HashSet<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** The type (login / reg / bind) each phone's SMS code was sent with. */
    private final Map<String, String> smsTypes = new HashMap<>();
    private final Map<String, Integer> loginFailures = new HashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private long nextCommentId = 1000;
    private long nextPassid = 20001;

    Api(Map<String, Object> seed) {
        this.seed = seed;
        for (Object b : list(seed.get("books"))) {
            books.add(map(b));
        }
        for (Object u : list(seed.get("users"))) {
            users.add(map(u));
            for (Object p : list(map(u).get("recharges"))) {
                payLog.computeIfAbsent(passid(map(u)), k -> new ArrayList<>()).add(map(p));
            }
        }
        for (Object c : list(seed.get("comments"))) {
            Map<String, Object> comment = map(c);
            comments.add(comment);
            nextCommentId = Math.max(nextCommentId, num(comment.get("id")) + 1);
        }
    }

    // ================================================================== dispatch

    Res handle(Req req) throws IOException {
        String path = req.path;
        if (path.startsWith("/app/user/level/")) {
            return pageUserLevel(req, path.substring("/app/user/level/".length()));
        }
        if (!path.equals("/app/index.php") && !path.equals("/app/") && !path.equals("/app")) {
            return Res.notFound(path);
        }
        String c = req.get("c");
        String a = req.get("a");
        String v = req.get("v");
        switch (c + "/" + a) {
            // ------------------------------------------------ store
            case "task/check": return taskCheck(req);
            case "store/classify": return storeClassify(req);
            case "store/discovery": return storeDiscovery(req);
            case "store/recommend": return storeRecommend(req);
            case "rank/list": return rankList(req);
            case "category/books": return categoryBooks(req);
            case "tag/list": return tagList(req);
            case "search/hot": return searchHot(req);
            case "search/think": return searchThink(req);
            case "search/books": return searchBooks(req);
            case "detail/info": return detailInfo(req);
            case "detail/report": return ok(1, "");
            case "vip/zone": return vipZone(req);
            case "vip/freeBooks": return vipFreeBooks(req);
            case "vip/freeBookType": return vipFreeBookType(req);
            case "menu/list": return menuList(req);
            // ------------------------------------------------ shelf, records, reading time
            case "shelf/list": return shelfList(req);
            case "shelf/add": return shelfAdd(req);
            case "shelf/delete": return shelfDelete(req);
            case "record/list": return recordList(req);
            case "record/upload": return recordUpload(req);
            case "record/delete": return recordDelete(req);
            case "readtime/push": return readtimePush(req);
            // ------------------------------------------------ comments
            case "comment/list": return commentList(req);
            case "comment/follow": return commentFollow(req);
            case "comment/like": return commentLike(req);
            case "comment/detail": return commentDetail(req);
            case "comment/reply": return commentReply(req);
            case "comment/add": return commentAdd(req);
            case "comment/count": return commentCount(req);
            case "comment/comment": return pageComment(req);
            // ------------------------------------------------ reader
            case "book/chapterList": return chapterList(req);
            case "book/chapter": return xsChapter(req);
            case "book/freeChapters": return xsFreeChapters(req);
            case "book/batchInfo": return batchBuyInfo(req);
            case "book/batchDownload": return batchDownload(req);
            case "book/batchPackage": return batchPackage(req);
            case "book/info": return bookInfo(req, 1);
            case "book/getInfo": return bookInfo(req, 1);
            case "book/reportError": return reportError(req);
            case "book/getChapterContent":
            case "book/getChapterContent2": return singleSection(req);
            case "book/preloadChapterContent": return preloadChapters(req);
            case "book/downloadBatchChapters": return downloadBatchChapters(req);
            case "book/getChapterPackage": return chapterPackage(req, null);
            case "tushu/package": return tushuPackage(req);
            case "publish/catalog": return tsCatalog(req);
            case "publish/chapterContent": return tsChapter(req);
            case "publish/batchInfo": return tsBatchInfo(req);
            case "publish/chapter": return pageChapters(req, "2");
            case "detail/chapter": return pageChapters(req, "0");
            case "comic/chapter": return pageChapters(req, "4");
            case "download/package": return downloadPackage(req);
            case "download/epub": return downloadEpub(req);
            case "image/cover": return coverImage(req);
            case "font/list": return fontList(req);
            case "font/file": return fontFile(req);
            case "font/icon": return fontIcon(req);
            case "version/feedback": return versionFeedback(req);
            case "preference/ajaxUpdateTag": return updateTags(req);
            case "preference/getScore": return tagScore(req);
            // ------------------------------------------------ user
            case "login/syncUserInfo": return syncUserInfo(req);
            case "user/info": return userInfo(req);
            case "user/birthday": return userBirthday(req);
            case "user/update": return userUpdate(req);
            case "user/general": return userGeneral(req);
            case "user/follow": return userFollow(req);
            case "user/follows": return userFollowList(req, false);
            case "user/fans": return userFollowList(req, true);
            case "user/gender": return userGender(req);
            case "user/photo": return userPhoto(req);
            case "user/avatar": return userAvatar(req);
            case "version/check": return versionCheck(req);
            case "app/recommend": return data(1, list(seed.get("apps")));
            case "comic/buyChapter": return comicBuyChapter(req);
            case "comic/chapters": return comicChapters(req);
            case "comic/page": return comicPage(req);
            case "comic/batchInfo": return comicBatchInfo(req);
            case "comic/batchBuy": return comicBatchBuy(req);
            case "user/payment": return pagePayLog(req);
            case "user/record": return pageBuyLog(req);
            case "user/messages": return pageMessages(req);
            case "user/actionQianDao": return pageCheckIn(req);
            // ------------------------------------------------ wallet, invite
            case "cash/list": return cashList(req);
            case "cash/exchangeRecords": return exchangeRecords(req);
            case "cash/checkExchange": return checkExchange(req);
            case "cash/applyExchange": return applyExchange(req);
            case "cash/setting": return cashSetting(req);
            case "cash/defaultWay": return cashDefaultWay(req);
            case "cash/modifyAccount": return cashModifyAccount(req);
            case "invite/entry": return inviteEntry(req);
            case "invite/sign": return inviteSign(req);
            case "invite/fillCode": return inviteFillCode(req);
            case "invite/income":
            case "invite/welfare": return inviteShow(req);
            case "invite/disciples": return inviteDisciples(req);
            // ------------------------------------------------ pages: payment and others
            case "payment/index": return pagePayment(req);
            case "payment/pop": return pagePaymentPop(req);
            case "payment/pay": return pagePay(req);
            case "payment/success": return pagePaySuccess(req);
            case "vip/chooseMoney": return pageVip(req);
            case "award/task": return pageTasks(req, "新手奖励");
            case "collection/welfareCenter2": return pageTasks(req, "福利中心");
            case "readtime/exchange": return pageReadtimeExchange(req);
            case "readtime/rank": return pageReadtimeRank(req);
            case "rank/page": return pageRank(req);
            case "detail/index":
            case "publish/index": return pageBook(req);
            case "comic/index": return pageComics(req);
            case "bbs/index": return pageBbs(req);
            case "bbs/post": return pagePost(req);
            case "event/topic": return pageTopic(req);
            case "user/posts": return pageUserPosts(req);
            case "user/story": return pageUserStory(req);
            case "user/forgetPassword": return Res.html("找回密码",
                    "<p>请使用手机号和短信验证码登录，登录后可重新设置密码。</p><p><a href=\"reader://login\">去登录</a></p>");
            case "invite/rules": return Res.html("邀请规则", "<p>好友填写你的邀请码后，双方都可获得奖励。</p>");
            case "invite/page": return Res.html("一起来读书", "<p>邀请码：" + esc(req.get("code")) + "</p>");
            // ------------------------------------------------ user centre
            case "usercenter/checkPhoneStatus": return ucCheckPhoneStatus(req);
            case "usercenter/checkCaptcha": return ucCheckCaptcha(req);
            case "usercenter/sendPhoneCode": return ucSendPhoneCode(req);
            case "usercenter/phoneLogin": return ucPhoneLogin(req);
            case "usercenter/login": return ucLogin(req);
            case "usercenter/captcha": return ucCaptcha(req);
            case "usercenter/userInfo": return ucUserInfo(req);
            case "usercenter/oauthLogin": return ucOauthLogin(req);
            case "usercenter/unbind": return ucUnbind(req);
            case "usercenter/bindPhone": return ucBindPhone(req);
            case "usercenter/setPassword": return ucSetPassword(req);
            default:
                return Res.notFound(c + "/" + a + (v.isEmpty() ? "" : " v=" + v));
        }
    }

    // ================================================================== helpers

    private static Res ok(int status, String message) {
        return Res.json(obj("status", status, "message", message));
    }

    private static Res data(int status, Object data) {
        return Res.json(obj("status", status, "message", "", "data", data));
    }

    private static Res fail(int status, String message) {
        return Res.json(obj("status", status, "message", message));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The signed-in user of the request (by session), or null. */
    private Map<String, Object> user(Req req) {
        String session = req.get("session");
        if (session.isEmpty()) {
            session = req.get("cookie");
        }
        if (session.isEmpty() && req.headers.containsKey("authorization")) {
            session = req.headers.get("authorization");
        }
        Long passid = sessions.get(session);
        return passid == null ? null : userById(passid);
    }

    private Map<String, Object> userById(long passid) {
        for (Map<String, Object> u : users) {
            if (num(u.get("passid")) == passid) {
                return u;
            }
        }
        return null;
    }

    private static long passid(Map<String, Object> user) {
        return num(user.get("passid"));
    }

    private static boolean isVip(Map<String, Object> user) {
        return user != null && num(user.get("vip_status")) == 1 && num(user.get("vip_expire_time")) > now();
    }

    private static int balance(Map<String, Object> user) {
        return user == null ? 0 : (int) num(user.get("currency"));
    }

    private static long cents(String money) {
        try {
            return Math.round(Double.parseDouble(money.trim()) * 100);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(long cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    private Map<String, Object> book(String id) {
        for (Map<String, Object> b : books) {
            if (str(b.get("id")).equals(id.trim())) {
                return b;
            }
        }
        return null;
    }

    private static String type(Map<String, Object> book) {
        return str(book.get("type"));
    }

    /** A web novel (type 0): what the app opens a book as when its list hands on only the id. */
    private static boolean isNovel(Map<String, Object> book) {
        return "0".equals(type(book));
    }

    private static boolean isPublished(Map<String, Object> book) {
        String t = type(book);
        return "2".equals(t) || "3".equals(t);
    }

    private static List<Map<String, Object>> chapters(Map<String, Object> book) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object c : list(book.get("chapters"))) {
            out.add(map(c));
        }
        return out;
    }

    private static int indexOf(Map<String, Object> book, String chapterId) {
        List<Map<String, Object>> chapters = chapters(book);
        for (int i = 0; i < chapters.size(); i++) {
            if (str(chapters.get(i).get("id")).equals(chapterId)) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, Object> chapter(Map<String, Object> book, String chapterId) {
        int i = indexOf(book, chapterId);
        return i < 0 ? null : chapters(book).get(i);
    }

    private static boolean isFree(Map<String, Object> book, int index) {
        return index >= 0 && index < num(book.get("free_chapters"));
    }

    private static int chapterPrice(Map<String, Object> book, int index) {
        return isFree(book, index) || bool(book.get("whole_book")) ? 0 : (int) num(book.get("price"));
    }

    private Set<String> bought(Map<String, Object> user) {
        Set<String> set = purchases.get(passid(user));
        if (set == null) {
            set = new LinkedHashSet<>();
            purchases.put(passid(user), set);
        }
        return set;
    }

    private boolean boughtWhole(Map<String, Object> user, Map<String, Object> book) {
        return user != null && bought(user).contains(str(book.get("id")) + ":*");
    }

    /** May the user read the chapter (free, VIP-free book, bought chapter or whole book)? */
    private boolean readable(Map<String, Object> user, Map<String, Object> book, int index) {
        if (isFree(book, index)) {
            return true;
        }
        if (user == null) {
            return false;
        }
        if (isVip(user) && bool(book.get("vip_free"))) {
            return true;
        }
        if (boughtWhole(user, book)) {
            return true;
        }
        String id = str(chapters(book).get(index).get("id"));
        return bought(user).contains(str(book.get("id")) + ":" + id);
    }

    /** Deducts the price and records the purchase; false when the balance is too low. */
    private boolean buy(Map<String, Object> user, Map<String, Object> book, List<String> chapterIds, int price, String what) {
        if (balance(user) < price) {
            return false;
        }
        user.put("currency", (long) (balance(user) - price));
        for (String id : chapterIds) {
            bought(user).add(str(book.get("id")) + ":" + id);
        }
        List<Map<String, Object>> log = payLog.computeIfAbsent(passid(user), k -> new ArrayList<>());
        log.add(obj("title", str(book.get("title")), "what", what, "price", price, "time", now()));
        return true;
    }

    private String url(String c, String a, Object... pairs) {
        StringBuilder sb = new StringBuilder(baseUrl).append("index.php?c=").append(c).append("&a=").append(a);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append('&').append(pairs[i]).append('=').append(enc(str(pairs[i + 1])));
        }
        return sb.toString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int words(Map<String, Object> book) {
        int n = 0;
        for (Map<String, Object> c : chapters(book)) {
            n += str(c.get("text")).length();
        }
        return n;
    }

    private static String tags(Map<String, Object> book) {
        StringBuilder sb = new StringBuilder();
        for (Object t : list(book.get("tags"))) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(str(t));
        }
        return sb.toString();
    }

    private static String link(Map<String, Object> book) {
        String t = type(book);
        String host = "4".equals(t) ? "comic" : isPublished(book) ? "publish" : "book";
        return "reader://" + host + "?id=" + str(book.get("id"));
    }

    private String cover(Map<String, Object> book) {
        return url("image", "cover", "id", str(book.get("id")));
    }

    /** A book as the list entries show it (CommonBookItem / BookEntity). */
    private Map<String, Object> bookItem(Map<String, Object> b) {
        return obj("id", str(b.get("id")), "image_link", cover(b), "title", str(b.get("title")),
                "author", str(b.get("author")), "comment", str(b.get("intro")), "word", String.valueOf(words(b)),
                "ptag", tags(b), "type", type(b), "link", link(b));
    }

    /** A book as the shelf keeps it (BaseBook). */
    private Map<String, Object> baseBook(Map<String, Object> b) {
        List<Map<String, Object>> ch = chapters(b);
        Map<String, Object> first = ch.isEmpty() ? obj() : ch.get(0);
        Map<String, Object> last = ch.isEmpty() ? obj() : ch.get(ch.size() - 1);
        Map<String, Object> out = obj("id", num(b.get("id")), "title", str(b.get("title")),
                "author", str(b.get("author")), "image_link", cover(b), "bookType", type(b),
                "chapterID", str(first.get("id")), "chapterName", str(first.get("title")),
                "isAutoBuyNext", "0", "url_id", num(b.get("id")), "latest_chapter", str(last.get("title")),
                "over", str(b.get("over")), "word", String.valueOf(words(b)),
                "vip", bool(b.get("vip_free")) ? "1" : "0", "tag", tags(b), "ptag", tags(b),
                "category", str(b.get("category")), "statistics", "book_" + str(b.get("id")));
        if (isPublished(b)) {
            out.put("tushu", tushu(b));
        }
        return out;
    }

    /** A published book as the cloud shelf lists it (Tushu). */
    private Map<String, Object> tushu(Map<String, Object> b) {
        List<Map<String, Object>> ch = chapters(b);
        Map<String, Object> first = ch.isEmpty() ? obj() : ch.get(0);
        return obj("bookID", num(b.get("id")), "title", str(b.get("title")), "author", str(b.get("author")),
                "image_link", cover(b), "format", str(b.get("format")), "category", str(b.get("category")),
                "chapterID", str(first.get("id")), "chapterName", str(first.get("title")),
                "word", String.valueOf(words(b)), "vip", bool(b.get("vip_free")) ? "1" : "0", "tag", tags(b),
                "currency", bool(b.get("whole_book")) ? num(b.get("book_price")) : num(b.get("price")),
                "has_chapter", bool(b.get("whole_book")) ? 0 : 1);
    }

    private static <T> List<T> page(List<T> all, int page) {
        return page(all, page, PAGE_SIZE);
    }

    private static <T> List<T> page(List<T> all, int page, int pageSize) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * pageSize);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static int pageCount(int size) {
        return pageCount(size, PAGE_SIZE);
    }

    private static int pageCount(int size, int pageSize) {
        return Math.max(1, (size + pageSize - 1) / pageSize);
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }

    // ================================================================== content encoding

    /** Base64 of the gzip-compressed UTF-8 text (what codec.ContentDecoder decodes). */
    static String encodeContent(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bytes);
            gz.write(text.getBytes(StandardCharsets.UTF_8));
            gz.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Chapter text as sent: its title line, then its paragraphs. */
    private static String chapterText(Map<String, Object> chapter) {
        return str(chapter.get("title")) + "\n" + str(chapter.get("text"));
    }

    /** The chapter markup the app's files hold (as util.zip.ZipParseCallback makes it). */
    static String markup(String text) {
        StringBuilder sb = new StringBuilder();
        for (String line : text.replace("\r\n", "\n").split("\n")) {
            String t = line.trim();
            if (!t.isEmpty()) {
                sb.append("<p>").append(t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>\n");
            }
        }
        return sb.toString();
    }

    private static String preview(Map<String, Object> chapter) {
        String text = str(chapter.get("text"));
        int end = text.indexOf('\n');
        return str(chapter.get("title")) + "\n" + (end > 0 ? text.substring(0, end) : text);
    }

    // ================================================================== store

    private Res taskCheck(Req req) {
        Map<String, Object> user = user(req);
        int count = 0;
        if (user != null) {
            if (!day(now()).equals(checkins.get(passid(user)))) {
                count++;
            }
            if (inviteStep.getOrDefault(passid(user), 0) == 0) {
                count++;
            }
        }
        return data(1, obj("count", String.valueOf(count)));
    }

    private Res storeClassify(Req req) {
        List<Object> rank = new ArrayList<>();
        rank.add(obj("title", "热门榜", "image_link", "", "statistics", "rank_hot", "act", "hot"));
        rank.add(obj("title", "新书榜", "image_link", "", "statistics", "rank_new", "act", "new"));
        rank.add(obj("title", "出版榜", "image_link", "", "statistics", "rank_tushu", "act", "tushu"));
        rank.add(obj("title", "完结榜", "image_link", "", "statistics", "rank_over", "act", "over"));
        List<Object> catItems = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        // the app opens a category's books as novels: only novels' categories, counting novels
        for (Map<String, Object> b : books) {
            String id = str(b.get("category_id"));
            if (isNovel(b) && seen.add(id)) {
                int n = 0;
                for (Map<String, Object> o : books) {
                    if (isNovel(o) && str(o.get("category_id")).equals(id)) {
                        n++;
                    }
                }
                catItems.add(obj("title", str(b.get("category")), "subTitle", n + "本", "image", cover(b),
                        "link", id, "statistics", "category_" + id));
            }
        }
        List<Object> tagItems = new ArrayList<>();
        for (String tag : allTags()) {
            tagItems.add(obj("title", tag, "subTitle", "", "image", "", "link", tag, "statistics", "tag"));
        }
        List<Object> category = new ArrayList<>();
        category.add(obj("title", "分类", "more", "", "list_type", 1, "list", catItems));
        category.add(obj("title", "标签", "more", "tags", "list_type", 2, "list", tagItems));
        return data(1, obj("rank", rank, "category", category));
    }

    /** The novels' tags (the app opens a tag's books as novels). */
    private Set<String> allTags() {
        Set<String> tags = new LinkedHashSet<>();
        for (Map<String, Object> b : books) {
            for (Object t : list(isNovel(b) ? b.get("tags") : null)) {
                tags.add(str(t));
            }
        }
        return tags;
    }

    private Res storeDiscovery(Req req) {
        List<Object> banner = new ArrayList<>();
        List<Object> panel = new ArrayList<>();
        for (Map<String, Object> b : sortedByHot()) {
            if (banner.size() < 3) {
                banner.add(obj("title", str(b.get("title")), "desc", str(b.get("intro")), "image", cover(b),
                        "link", link(b), "param", 0, "type", 0, "statistics", "banner_" + str(b.get("id")), "is_task", 0));
            }
        }
        panel.add(obj("title", "福利中心", "desc", "签到与任务", "image", "", "link",
                "reader://newWebview?url=" + enc(url("collection", "welfareCenter2")), "param", 0, "type", 1,
                "statistics", "welfare", "is_task", 1));
        panel.add(obj("title", "会员专区", "desc", "会员免费读", "image", "", "link", "reader://vip", "param", 0,
                "type", 2, "statistics", "vip", "is_task", 0));
        panel.add(obj("title", "读书排行", "desc", "本周读书时长", "image", "", "link",
                "reader://newWebview?url=" + enc(url("readtime", "rank")), "param", 0, "type", 1,
                "statistics", "readtime_rank", "is_task", 0));
        return data(1, obj("panel", panel, "banner", banner));
    }

    private List<Map<String, Object>> sortedByHot() {
        List<Map<String, Object>> list = new ArrayList<>(books);
        list.sort((x, y) -> Long.compare(num(y.get("hot")), num(x.get("hot"))));
        return list;
    }

    private Res storeRecommend(Req req) {
        int page = req.getInt("page", 1);
        List<Map<String, Object>> items = new ArrayList<>();
        List<Map<String, Object>> hot = sortedByHot();
        // a banner row for the top book
        if (!hot.isEmpty()) {
            Map<String, Object> top = hot.get(0);
            items.add(obj("id", "banner", "type", 1, "image_link", cover(top), "title", str(top.get("title")),
                    "desc", str(top.get("intro")), "link", link(top)));
        }
        // today's free books: the VIP-free ones and the free first chapters
        List<Object> free = new ArrayList<>();
        for (Map<String, Object> b : hot) {
            if (bool(b.get("vip_free")) && isNovel(b)) {
                free.add(obj("id", num(b.get("id")), "title", str(b.get("title")), "image_link", cover(b),
                        "ptag", tags(b), "read_now", num(b.get("hot"))));
            }
        }
        items.add(obj("id", "free", "type", 4, "title", "限时免费", "list", free));
        for (Map<String, Object> b : hot) {
            Map<String, Object> item = obj("id", str(b.get("id")), "type", isPublished(b) ? 2 : 0, "link", link(b),
                    "image_link", cover(b), "title", str(b.get("title")), "desc", str(b.get("intro")),
                    "comment", str(b.get("intro")), "author", str(b.get("author")),
                    "word", String.valueOf(words(b)), "vip", bool(b.get("vip_free")) ? 1 : 0,
                    "over", "1".equals(str(b.get("over"))) ? 1 : 0, "ptags", tags(b));
            items.add(item);
        }
        return data(1, obj("list", page(items, page), "page_count", pageCount(items.size())));
    }

    private Res rankList(Req req) {
        String act = req.get("act");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : sortedByHot()) {
            // the app opens the publishing list's books as published books, the others as novels
            if ("tushu".equals(act) ? !isPublished(b) : !isNovel(b)) {
                continue;
            }
            if ("over".equals(act) && !"1".equals(str(b.get("over")))) {
                continue;
            }
            list.add(b);
        }
        if ("new".equals(act)) {
            list.sort((x, y) -> Long.compare(num(y.get("update_time")), num(x.get("update_time"))));
        }
        return bookPage(list, req.getInt("page", 1));
    }

    private Res bookPage(List<Map<String, Object>> list, int page) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> b : page(list, page)) {
            items.add(bookItem(b));
        }
        return data(1, obj("list", items, "pageCount", pageCount(list.size())));
    }

    private Res categoryBooks(Req req) {
        boolean byTag = "1".equals(req.get("by_tag")) || "true".equals(req.get("by_tag"));
        String id = req.get("id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : sortedByHot()) {
            boolean match = byTag ? tags(b).contains(id) && !id.isEmpty()
                    : str(b.get("category_id")).equals(id) || str(b.get("category")).equals(id);
            if (match && isNovel(b)) {
                list.add(b);
            }
        }
        return bookPage(list, req.getInt("page", 1));
    }

    private Res tagList(Req req) {
        List<Object> hot = new ArrayList<>();
        List<Object> all = new ArrayList<>();
        int i = 0;
        for (String tag : allTags()) {
            Map<String, Object> t = obj("name", tag, "url", baseUrl + "index.php/c/preference/a/ptag/" + enc(tag));
            if (i++ < 4) {
                hot.add(t);
            }
            all.add(t);
        }
        List<Object> blocks = new ArrayList<>();
        blocks.add(obj("title", "热门标签", "list", hot));
        blocks.add(obj("title", "全部标签", "list", all));
        return data(1, blocks);
    }

    private List<Map<String, Object>> search(String word) {
        List<Map<String, Object>> out = new ArrayList<>();
        String w = word.trim().toLowerCase(Locale.ROOT);
        if (w.isEmpty()) {
            return out;
        }
        for (Map<String, Object> b : sortedByHot()) {
            String hay = (str(b.get("title")) + " " + str(b.get("author")) + " " + str(b.get("category")) + " "
                    + tags(b)).toLowerCase(Locale.ROOT);
            if (hay.contains(w) && isNovel(b)) {
                out.add(b);
            }
        }
        return out;
    }

    /** search(word); type "1" (the app's add-book mode) keeps only web novels (type 0). */
    private List<Map<String, Object>> searchByType(String word, String type) {
        List<Map<String, Object>> found = search(word);
        if ("1".equals(type)) {
            List<Map<String, Object>> filtered = new ArrayList<>();
            for (Map<String, Object> b : found) {
                if ("0".equals(type(b))) {
                    filtered.add(b);
                }
            }
            found = filtered;
        }
        return found;
    }

    private Res searchHot(Req req) {
        List<Object> words = new ArrayList<>();
        // Titles of the books, hottest first; the three hottest are marked (hot 1). An empty url
        // makes the app search the word.
        for (Map<String, Object> b : sortedByHot()) {
            if (isNovel(b)) {
                words.add(obj("word", str(b.get("title")), "url", "", "hot", words.size() < 3 ? 1 : 0));
            }
        }
        return data(1, words);
    }

    private Res searchThink(Req req) {
        List<Object> words = new ArrayList<>();
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> b : searchByType(req.get("word"), req.get("type"))) {
            words.add(obj("word", str(b.get("title"))));
            found.add(bookItem(b));
        }
        return data(1, obj("words", words, "books", found));
    }

    private Res searchBooks(Req req) {
        List<Map<String, Object>> found = searchByType(req.get("word"), req.get("type"));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> b : page(found, req.getInt("page", 1), SEARCH_PAGE_SIZE)) {
            items.add(bookItem(b));
        }
        List<Object> recommend = new ArrayList<>();
        if (found.isEmpty()) {
            for (Map<String, Object> b : sortedByHot()) {
                // the app opens these rows as novels
                if (recommend.size() < 3 && isNovel(b)) {
                    recommend.add(bookItem(b));
                }
            }
        }
        List<Object> category = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Map<String, Object> b : found) {
            if (seen.add(str(b.get("category")))) {
                category.add(obj("title", str(b.get("category")),
                        "url", baseUrl + "app/index.php/c/detail/a/category/" + str(b.get("category_id"))));
            }
        }
        return data(1, obj("pageCount", pageCount(found.size(), SEARCH_PAGE_SIZE), "total", found.size(), "list", items,
                "recommend", recommend, "activity", new ArrayList<>(), "category", category, "right", new ArrayList<>()));
    }

    private Res detailInfo(Req req) {
        String type = req.get("type");
        Map<String, Object> b = book(req.get("id"));
        boolean published = "2".equals(type) || "3".equals(type);
        int okStatus = published ? 0 : 1;
        if (b == null) {
            return fail(published ? 1 : 0, "书籍不存在");
        }
        Map<String, Object> user = user(req);
        List<Map<String, Object>> ch = chapters(b);
        Map<String, Object> first = ch.isEmpty() ? obj() : ch.get(0);
        Map<String, Object> last = ch.isEmpty() ? obj() : ch.get(ch.size() - 1);
        int commentsOf = 0;
        List<Object> review = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (str(c.get("book_id")).equals(str(b.get("id")))) {
                commentsOf++;
                if (review.size() < 3) {
                    review.add(commentJson(c, user));
                }
            }
        }
        Map<String, Object> bookJson = obj("id", num(b.get("id")), "image_link", cover(b), "title", str(b.get("title")),
                "score", str(b.get("score")), "over", str(b.get("over")), "author", str(b.get("author")),
                "category", str(b.get("category")), "word", String.valueOf(words(b)),
                "currency", bool(b.get("whole_book")) ? num(b.get("book_price")) : num(b.get("price")),
                "read_once", num(b.get("hot")), "read_now", num(b.get("hot")) / 10,
                "comment", str(b.get("intro")), "description", str(b.get("intro")), "intro", str(b.get("intro")),
                "comment_count", commentsOf, "latest_chapter_title", str(last.get("title")), "chapters", ch.size(),
                "update_time", num(b.get("update_time")), "is_vip_book", bool(b.get("vip_free")),
                "vip", num(b.get("price")) + num(b.get("book_price")) > 0 ? "1" : "0", "is_beat_board", false, "source", str(b.get("source")),
                "content_type", str(b.get("format")), "first_chapter_id", str(first.get("id")),
                "first_chapter_title", str(first.get("title")), "url_id", num(b.get("id")), "type", type(b),
                "is_follow", user != null && bookFollows.contains(passid(user) + ":" + str(b.get("id"))),
                "in_shelf", user != null && shelf(user).containsKey(type(b) + ":" + str(b.get("id"))),
                "bought", user != null && boughtWhole(user, b));
        List<Object> boardBooks = new ArrayList<>();
        for (Map<String, Object> o : sortedByHot()) {
            // the app opens a board's books with the page's own type
            if (o != b && (type(o).equals(type(b)) || isPublished(o) && isPublished(b))) {
                boardBooks.add(obj("id", str(o.get("id")), "title", str(o.get("title")), "image_link", cover(o),
                        "type", type(o), "link", link(o)));
            }
        }
        List<Object> boards = new ArrayList<>();
        if (!boardBooks.isEmpty()) {
            boards.add(obj("title", "看过本书的人还在看", "more", obj("title", "更多", "link",
                    "reader://newWebview?url=" + enc(url("rank", "page", "act", "hot"))), "list", boardBooks));
        }
        return data(okStatus, obj("book", bookJson, "review", obj("list", review, "total", commentsOf), "boards", boards));
    }

    private Res vipZone(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            // a guest: no name, not a member
            user = new LinkedHashMap<>();
        }
        List<Object> free = new ArrayList<>();
        for (Map<String, Object> b : books) {
            if (bool(b.get("vip_free")) && isNovel(b)) {
                free.add(obj("id", str(b.get("id")), "title", str(b.get("title")), "image_link", cover(b)));
            }
        }
        return data(1, obj("user", obj("nickname", str(user.get("nickname")), "avatar", str(user.get("avatar"))),
                "vip", obj("expireTime", isVip(user) ? num(user.get("vip_expire_time")) : 0, "times", isVip(user) ? 1 : 0,
                        "currency", balance(user), "exp", num(user.get("exp_lv")), "books", free)));
    }

    private List<Map<String, Object>> vipFree() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : sortedByHot()) {
            if (bool(b.get("vip_free")) && isNovel(b)) {
                out.add(b);
            }
        }
        return out;
    }

    private Res vipFreeBooks(Req req) {
        List<Object> blocks = new ArrayList<>();
        // one section: the app opens these books as novels (their click carries only the id)
        String[] titles = {"网络小说"};
        for (int type = 0; type < titles.length; type++) {
            List<Object> items = new ArrayList<>();
            List<Map<String, Object>> all = vipFree();
            for (Map<String, Object> b : all) {
                if (items.size() < 4) {
                    items.add(bookItem(b));
                }
            }
            blocks.add(obj("title", titles[type], "type", type, "total", all.size(), "list", items));
        }
        return data(1, blocks);
    }

    private Res vipFreeBookType(Req req) {
        List<Map<String, Object>> all = vipFree();
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> b : page(all, req.getInt("page", 1))) {
            items.add(bookItem(b));
        }
        return data(1, obj("pageCount", pageCount(all.size()), "list", items));
    }

    private Res menuList(Req req) {
        List<Object> items = new ArrayList<>();
        for (Object m : list(seed.get("menu"))) {
            Map<String, Object> item = new LinkedHashMap<>(map(m));
            String link = str(item.get("link"));
            if (!link.contains("://")) {
                String[] ca = link.split("/");
                item.put("link", url(ca[0], ca.length > 1 ? ca[1] : "index"));
            }
            items.add(item);
        }
        // with the menu: the signed-in user's check-in state and unread messages
        Map<String, Object> u = user(req);
        boolean checked = u != null && day(now()).equals(checkins.get(passid(u)));
        Map<String, Object> answer = obj("status", 1, "message", "", "data", items);
        answer.put("checkin", checked ? 1 : 0);
        answer.put("checkin_days", u == null ? 0 : checkinDays.getOrDefault(passid(u), 0));
        answer.put("account_message", u == null || messagesRead.contains(passid(u)) ? 0 : list(seed.get("messages")).size());
        return Res.json(answer);
    }

    // ================================================================== shelf, records, reading time

    private LinkedHashMap<String, Long> shelf(Map<String, Object> user) {
        return shelves.computeIfAbsent(passid(user), k -> new LinkedHashMap<>());
    }

    private Res shelfList(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(0, "请先登录");
        }
        List<Object> yc = new ArrayList<>();
        List<Object> ts = new ArrayList<>();
        List<Object> dm = new ArrayList<>();
        for (String key : shelf(user).keySet()) {
            Map<String, Object> b = book(key.substring(key.indexOf(':') + 1));
            if (b == null) {
                continue;
            }
            if (isPublished(b)) {
                ts.add(tushu(b));
            } else if ("4".equals(type(b))) {
                dm.add(baseBook(b));
            } else {
                yc.add(baseBook(b));
            }
        }
        if (yc.isEmpty() && ts.isEmpty() && dm.isEmpty()) {
            return data(1, "");
        }
        return data(1, obj("yc", yc, "ts", ts, "dm", dm));
    }

    private Res shelfAdd(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(0, "请先登录");
        }
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(0, "书籍不存在");
        }
        shelf(user).put(type(b) + ":" + str(b.get("id")), now());
        return ok(1, "");
    }

    private Res shelfDelete(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(0, "请先登录");
        }
        int removed = 0;
        for (String field : new String[]{"url_ids", "book_ids", "dm_ids"}) {
            for (String id : req.get(field).split(",")) {
                Map<String, Object> b = id.trim().isEmpty() ? null : book(id);
                if (b != null && shelf(user).remove(type(b) + ":" + str(b.get("id"))) != null) {
                    removed++;
                }
            }
        }
        return removed > 0 ? ok(1, "") : fail(0, "删除失败");
    }

    private Res recordList(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(0, "请先登录");
        }
        List<Map<String, Object>> all = new ArrayList<>(records.getOrDefault(passid(user), new ArrayList<>()));
        all.sort((x, y) -> Long.compare(num(y.get("time")), num(x.get("time"))));
        Map<String, Object> out = obj("status", 1, "message", "", "total", all.size(),
                "pageCount", pageCount(all.size()), "data", page(all, req.getInt("page", 1)));
        return Res.json(out);
    }

    private Res recordUpload(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(0, "请先登录");
        }
        Object parsed;
        try {
            parsed = Json.parse(req.get("records"));
        } catch (RuntimeException e) {
            return fail(0, "记录格式错误");
        }
        List<Map<String, Object>> mine = records.computeIfAbsent(passid(user), k -> new ArrayList<>());
        for (Object o : list(parsed)) {
            Map<String, Object> r = map(o);
            String key = str(r.get("b")) + "_" + str(r.get("bookType"));
            mine.removeIf(x -> (str(x.get("b")) + "_" + str(x.get("bookType"))).equals(key));
            mine.add(obj("b", num(r.get("b")), "bookType", str(r.get("bookType")), "title", str(r.get("title")),
                    "chapter", str(r.get("chapter")), "chapter_id", str(r.get("chapter_id")),
                    "image_url", str(r.get("image_url")), "time", num(r.get("time"))));
        }
        return ok(1, "");
    }

    private Res recordDelete(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(0, "请先登录");
        }
        List<Map<String, Object>> mine = records.computeIfAbsent(passid(user), k -> new ArrayList<>());
        Set<String> ids = new HashSet<>();
        for (String id : req.get("ids").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        mine.removeIf(x -> ids.contains(str(x.get("b")) + "_" + str(x.get("bookType"))));
        return ok(1, "");
    }

    private Res readtimePush(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(0, "请先登录");
        }
        long seconds = Math.max(0, req.getInt("seconds", 0));
        long total = readSeconds.getOrDefault(passid(user), 0L) + seconds;
        readSeconds.put(passid(user), total);
        return data(1, obj("read_time", total / 60));
    }

    // ================================================================== comments

    private Map<String, Object> commentJson(Map<String, Object> c, Map<String, Object> viewer) {
        Map<String, Object> author = userById(num(c.get("passid")));
        List<Object> likedBy = list(c.get("liked_by"));
        boolean liked = false;
        if (viewer != null) {
            for (Object o : likedBy) {
                liked |= num(o) == passid(viewer);
            }
        }
        return obj("id", str(c.get("id")), "passid", num(c.get("passid")),
                "userAvatar", author == null ? "" : str(author.get("avatar")),
                "userName", author == null ? "" : str(author.get("nickname")),
                "is_tmp", 0, "vip", isVip(author), "hot", bool(c.get("hot")),
                "replyCount", list(c.get("replies")).size(), "commentTime", num(c.get("time")),
                "commentContent", str(c.get("content")), "expLv", author == null ? 0 : num(author.get("exp_lv")),
                "honourTitleId", author == null ? "1" : str(author.get("honour")),
                "liked", liked, "likedCount", likedBy.size());
    }

    private List<Map<String, Object>> commentsOf(String type, String bookId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (str(c.get("book_id")).equals(bookId) && sameCommentType(str(c.get("type")), type)) {
                out.add(c);
            }
        }
        out.sort((x, y) -> Long.compare(num(y.get("time")), num(x.get("time"))));
        return out;
    }

    /** Comment types: "0" novel, "2" published (types 2 and 3), "4" comic. */
    private static boolean sameCommentType(String stored, String asked) {
        String a = "3".equals(asked) ? "2" : asked;
        return asked.isEmpty() || stored.equals(a);
    }

    private Map<String, Object> comment(String id) {
        for (Map<String, Object> c : comments) {
            if (str(c.get("id")).equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Res commentList(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(0, "书籍不存在");
        }
        List<Map<String, Object>> all = commentsOf(req.get("type"), str(b.get("id")));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> c : page(all, req.getInt("page", 1))) {
            items.add(commentJson(c, user));
        }
        Map<String, Object> bookJson = obj("id", str(b.get("id")), "bookCoverUrl", cover(b),
                "bookName", str(b.get("title")), "bookAuthor", str(b.get("author")), "bookScore", str(b.get("score")),
                "is_follow", user != null && bookFollows.contains(passid(user) + ":" + str(b.get("id"))));
        return data(1, obj("book", bookJson, "comments", obj("list", items, "pageCount", pageCount(all.size()),
                "total", all.size())));
    }

    private Res commentFollow(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(0, "请先登录");
        }
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(0, "书籍不存在");
        }
        String key = passid(user) + ":" + str(b.get("id"));
        if ("1".equals(req.get("follow"))) {
            bookFollows.add(key);
        } else {
            bookFollows.remove(key);
        }
        return ok(1, "");
    }

    private Res commentLike(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(0, "请先登录");
        }
        Map<String, Object> c = comment(req.get("comment_id"));
        if (c == null) {
            return fail(0, "评论不存在");
        }
        List<Object> likedBy = list(c.get("liked_by"));
        c.put("liked_by", likedBy);
        likedBy.removeIf(o -> num(o) == passid(user));
        if (!"0".equals(req.get("like"))) {
            likedBy.add(passid(user));
        }
        return data(1, obj("likedCount", likedBy.size()));
    }

    private Res commentDetail(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> c = comment(req.get("comment_id"));
        if (c == null) {
            return fail(0, "评论不存在");
        }
        Map<String, Object> b = book(str(c.get("book_id")));
        List<Object> all = new ArrayList<>(list(c.get("replies")));
        List<Object> items = new ArrayList<>();
        for (Object o : page(all, req.getInt("page", 1))) {
            Map<String, Object> r = map(o);
            Map<String, Object> author = userById(num(r.get("passid")));
            items.add(obj("passid", num(r.get("passid")),
                    "userAvatar", author == null ? "" : str(author.get("avatar")),
                    "userName", author == null ? "" : str(author.get("nickname")), "vip", isVip(author),
                    "expLv", author == null ? 0 : num(author.get("exp_lv")),
                    "honourTitleId", author == null ? "1" : str(author.get("honour")),
                    "commentTime", num(r.get("time")), "commentContent", str(r.get("content")),
                    "replyTo", str(r.get("reply_to"))));
        }
        int total = b == null ? 0 : commentsOf(str(c.get("type")), str(b.get("id"))).size();
        return data(1, obj("comment", commentJson(c, user),
                "book", obj("bookCoverUrl", b == null ? "" : cover(b), "commentTotal", total),
                "replies", obj("list", items, "pageCount", pageCount(all.size()), "total", all.size())));
    }

    private Res commentReply(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(0, "请先登录");
        }
        Map<String, Object> c = comment(req.get("comment_id"));
        String content = req.get("content").trim();
        if (c == null) {
            return fail(0, "评论不存在");
        }
        if (content.isEmpty()) {
            return fail(0, "回复内容不能为空");
        }
        List<Object> replies = list(c.get("replies"));
        c.put("replies", replies);
        replies.add(obj("passid", passid(user), "content", content, "time", now(), "reply_to", req.get("reply_to")));
        return ok(1, "回复成功");
    }

    private Res commentAdd(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(0, "请先登录");
        }
        Map<String, Object> b = book(req.get("id"));
        String content = req.get("content").trim();
        if (b == null) {
            return fail(0, "书籍不存在");
        }
        if (content.isEmpty()) {
            return fail(0, "评论内容不能为空");
        }
        String type = req.get("type").isEmpty() ? type(b) : req.get("type");
        Map<String, Object> c = obj("id", nextCommentId++, "type", "3".equals(type) ? "2" : type,
                "book_id", num(b.get("id")), "passid", passid(user), "content", content, "time", now(),
                "score", req.getInt("score", 0), "liked_by", new ArrayList<>(), "hot", false, "replies", new ArrayList<>());
        comments.add(c);
        return ok(1, "发表成功");
    }

    private Res commentCount(Req req) {
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(1, "书籍不存在");
        }
        return data(0, obj("count", commentsOf(req.get("type"), str(b.get("id"))).size()));
    }

    private Res pageComment(Req req) {
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return Res.html("找不到网页", "<p>书籍不存在</p>");
        }
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> c : commentsOf("", str(b.get("id")))) {
            Map<String, Object> author = userById(num(c.get("passid")));
            sb.append("<div class=\"comment\"><b>").append(esc(author == null ? "" : str(author.get("nickname"))))
                    .append("</b><p>").append(esc(str(c.get("content")))).append("</p></div>");
        }
        return Res.html("发表讨论", "<p>" + esc(str(b.get("title"))) + "</p>" + sb);
    }

    // ================================================================== reader: novels

    /** Chapter list with a version: the same version gives only the chapters added since (is_incr). */
    private Res chapterList(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(0, "书籍不存在");
        }
        List<Map<String, Object>> ch = chapters(b);
        String current = "v" + ch.size();
        String held = req.get("chapter_ver");
        int from = 0;
        boolean incremental = false;
        if (held.startsWith("v")) {
            try {
                int n = Integer.parseInt(held.substring(1));
                if (n <= ch.size()) {
                    from = n;
                    incremental = true;
                }
            } catch (NumberFormatException e) {
                // unknown version: the full list
            }
        }
        List<Object> data = new ArrayList<>();
        for (int i = from; i < ch.size(); i++) {
            Map<String, Object> c = ch.get(i);
            data.add(obj("id", str(c.get("id")), "bookId", num(b.get("id")), "title", str(c.get("title")),
                    "is_vip", isFree(b, i) ? 0 : 1, "update_time", num(b.get("update_time")) + i * 3600L,
                    "words", str(c.get("text")).length(), "price", chapterPrice(b, i),
                    "buy", user != null && readable(user, b, i) ? 1 : 0, "level", 1));
        }
        return Res.json(obj("status", 1, "message", "", "data", data, "chapter_ver", current, "is_incr", incremental));
    }

    /** One novel chapter: content when readable (buying it when auto_buy allows), else a preview. */
    private Res xsChapter(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(1, "书籍不存在");
        }
        int index = indexOf(b, req.get("chapter_id"));
        if (index < 0) {
            return data(0, obj("status", 1, "message", "章节不存在", "chapter_id", req.getInt("chapter_id", 0)));
        }
        Map<String, Object> c = chapters(b).get(index);
        int price = chapterPrice(b, index);
        String buyLink = url("payment", "pop", "id", str(b.get("id")), "chapter_currency", price);
        if (!readable(user, b, index) && user != null && "1".equals(req.get("auto_buy"))) {
            if (!buy(user, b, Collections.singletonList(str(c.get("id"))), price, str(c.get("title")))) {
                // a purchase from the buy box (its buy link as token) gets no preview: the recharge prompt
                Map<String, Object> d = obj("status", BALANCE_LOW, "message", "余额不足",
                        "pre_content", req.get("token").isEmpty() ? preview(c) : "",
                        "price", price, "currency", balance(user), "buy_link", buyLink, "is_buy", 1,
                        "chapter_id", num(c.get("id")));
                return Res.json(obj("status", BALANCE_LOW, "message", "余额不足", "data", d));
            }
        }
        if (readable(user, b, index)) {
            return data(0, obj("status", 0, "message", "", "content", encodeContent(chapterText(c)), "pre_content", "",
                    "buy_link", "", "price", price, "currency", balance(user), "is_buy", 0,
                    "chapter_id", num(c.get("id"))));
        }
        return data(0, obj("status", 0, "message", user == null ? "请先登录" : "", "content", "", "pre_content", preview(c),
                "buy_link", buyLink, "price", price, "currency", balance(user), "is_buy", 1,
                "chapter_id", num(c.get("id"))));
    }

    private Res xsFreeChapters(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(0, "书籍不存在");
        }
        List<Object> out = new ArrayList<>();
        for (String id : req.get("chapter_ids").split(",")) {
            int index = indexOf(b, id.trim());
            if (index >= 0 && readable(user, b, index)) {
                Map<String, Object> c = chapters(b).get(index);
                out.add(obj("chapter_id", num(c.get("id")), "content", encodeContent(chapterText(c))));
            }
        }
        return data(1, out);
    }

    /** Chapters to buy from chapterId on (count 0: to the end) and what is left unbought. */
    private List<Integer> batchRange(Map<String, Object> b, String chapterId, int count) {
        List<Integer> range = new ArrayList<>();
        int start = Math.max(0, indexOf(b, chapterId));
        int size = chapters(b).size();
        int end = count <= 0 ? size : Math.min(size, start + count);
        for (int i = start; i < end; i++) {
            range.add(i);
        }
        return range;
    }

    private double discount(int count) {
        Map<String, Object> d = map(seed.get("batch_discount"));
        Object f = count >= 200 ? d.get("discount_two_hundred") : count >= 100 ? d.get("discount_hundred")
                : count >= 50 ? d.get("discount_fifty") : count >= 20 ? d.get("discount_twenty") : null;
        double v = f instanceof Number ? ((Number) f).doubleValue() : 0;
        return v <= 0 ? 1.0 : v;
    }

    private Res batchBuyInfo(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(1, "书籍不存在");
        }
        if (user == null) {
            return fail(1, "请先登录");
        }
        int count = req.getInt("count", 0);
        List<String> toBuy = new ArrayList<>();
        int full = 0;
        List<Integer> range = batchRange(b, req.get("chapter_id"), count);
        for (int i : range) {
            if (!readable(user, b, i)) {
                toBuy.add(str(chapters(b).get(i).get("id")));
                full += chapterPrice(b, i);
            }
        }
        int discounted = (int) Math.round(full * discount(count));
        String token = "";
        if (!range.isEmpty()) {
            token = Long.toHexString(RANDOM.nextLong());
            batchTokens.put(token, obj("passid", passid(user), "book", str(b.get("id")), "chapters", toBuy,
                    "all", idsOf(b, range), "price", discounted));
        }
        int buyStatus = toBuy.isEmpty() ? 1 : balance(user) < discounted ? -1 : 0;
        Map<String, Object> first = range.isEmpty() ? obj() : chapters(b).get(range.get(0));
        return data(0, obj("chapter", str(first.get("title")), "currency", full, "discount_currency", discounted,
                "money", balance(user), "buy_status", buyStatus, "download", token, "need_currency", discounted,
                "batch_config", seed.get("batch_discount")));
    }

    private static List<String> idsOf(Map<String, Object> b, List<Integer> range) {
        List<String> ids = new ArrayList<>();
        for (int i : range) {
            ids.add(str(chapters(b).get(i).get("id")));
        }
        return ids;
    }

    /** Buys what a batch token names and answers the link of its chapter package (book/batchPackage). */
    private Res batchDownload(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(1, "请先登录");
        }
        Map<String, Object> batch = batchTokens.get(req.get("token"));
        if (batch == null || num(batch.get("passid")) != passid(user)) {
            return fail(1, "下载已失效");
        }
        Map<String, Object> b = book(str(batch.get("book")));
        List<String> toBuy = new ArrayList<>();
        for (Object o : list(batch.get("chapters"))) {
            int i = indexOf(b, str(o));
            if (i >= 0 && !readable(user, b, i)) {
                toBuy.add(str(o));
            }
        }
        int price = toBuy.isEmpty() ? 0 : (int) num(batch.get("price"));
        if (!toBuy.isEmpty() && !buy(user, b, toBuy, price, "批量购买" + toBuy.size() + "章")) {
            return Res.json(obj("status", BALANCE_LOW, "message", "余额不足", "data", obj("currency", balance(user))));
        }
        return data(0, obj("downloadLink", url("book", "batchPackage", "token", req.get("token")),
                "currency", balance(user)));
    }

    /**
     * The chapter package of a batch token, as text: {"id":book,"chapters":[{"chapter_id","content"}]}
     * with encoded contents; buys what is not bought yet (HTTP 402 when the balance is too low).
     */
    private Res batchPackage(Req req) {
        Map<String, Object> batch = batchTokens.get(req.get("token"));
        if (batch == null) {
            return new Res(404, "application/json; charset=utf-8",
                    Json.write(obj("status", 0, "message", "下载已失效")).getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Object> user = userById(num(batch.get("passid")));
        Map<String, Object> b = book(str(batch.get("book")));
        List<String> toBuy = new ArrayList<>();
        for (Object o : list(batch.get("chapters"))) {
            int i = indexOf(b, str(o));
            if (i >= 0 && !readable(user, b, i)) {
                toBuy.add(str(o));
            }
        }
        int price = toBuy.isEmpty() ? 0 : (int) num(batch.get("price"));
        if (!toBuy.isEmpty() && !buy(user, b, toBuy, price, "批量购买" + toBuy.size() + "章")) {
            return new Res(402, "application/json; charset=utf-8",
                    Json.write(obj("status", BALANCE_LOW, "message", "余额不足")).getBytes(StandardCharsets.UTF_8));
        }
        List<Object> out = new ArrayList<>();
        for (String id : stringList(batch.get("all"))) {
            int i = indexOf(b, id);
            if (i >= 0 && readable(user, b, i)) {
                out.add(obj("chapter_id", id, "content", encodeContent(chapterText(chapters(b).get(i)))));
            }
        }
        return Res.json(obj("id", num(b.get("id")), "currency", balance(user), "chapters", out));
    }

    private static List<String> stringList(Object v) {
        List<String> out = new ArrayList<>();
        for (Object o : list(v)) {
            out.add(str(o));
        }
        return out;
    }

    private Res bookInfo(Req req, int okStatus) {
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(0, "书籍不存在");
        }
        return data(okStatus, baseBook(b));
    }

    private Res reportError(Req req) {
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(1, "书籍不存在");
        }
        reports.add(obj("book", str(b.get("id")), "type", req.get("type"), "chapter", req.get("chapter_id"),
                "error_type", req.get("error_type"), "time", now()));
        return ok(0, "提交成功");
    }

    // ------------------------------------------------------------------ the older chapter calls (DownloadBooks)

    /** One chapter (SingleSectionInfo): content when readable or bought now, else the price. */
    private Res singleSection(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(0, "书籍不存在");
        }
        int index = indexOf(b, req.get("chapter_id"));
        if (index < 0) {
            return fail(0, "章节不存在");
        }
        Map<String, Object> c = chapters(b).get(index);
        int price = chapterPrice(b, index);
        Map<String, Object> out = obj("status", 1, "message", "", "content", "", "currency", balance(user),
                "price", price, "discountCurrency", String.valueOf(price), "is_buy", 0,
                "buy_link", url("payment", "pop", "id", str(b.get("id")), "chapter_currency", price),
                "is_vip", isFree(b, index) ? 0 : 1, "vip_price", price, "discountDesc", "");
        if (!readable(user, b, index)) {
            if (user == null) {
                out.put("status", 0);
                out.put("message", "请先登录");
                out.put("is_buy", 1);
                return Res.json(out);
            }
            if (!buy(user, b, Collections.singletonList(str(c.get("id"))), price, str(c.get("title")))) {
                out.put("status", 0);
                out.put("message", "阅读币不足");
                out.put("is_buy", 1);
                return Res.json(out);
            }
            out.put("currency", balance(user));
        }
        out.put("content", encodeContent(chapterText(c)));
        return Res.json(out);
    }

    private Res preloadChapters(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(0, "书籍不存在");
        }
        int start = Math.max(0, indexOf(b, req.get("chapter_id")));
        int num = Math.max(1, req.getInt("num", 1));
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> ch = chapters(b);
        for (int i = start; i < ch.size() && out.size() < num; i++) {
            if (readable(user, b, i)) {
                out.add(obj("chapter_id", num(ch.get(i).get("id")), "content", encodeContent(chapterText(ch.get(i)))));
            }
        }
        return data(1, out);
    }

    /** Batch info of the older reader: price of count chapters from chapter_id and the package link. */
    private Res downloadBatchChapters(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(0, "书籍不存在");
        }
        if (bool(b.get("vip_free")) && isVip(user)) {
            return fail(0, "限免书籍，不支持批量下载");
        }
        if (user == null) {
            return fail(0, "请先登录");
        }
        int count = req.getInt("count", 0);
        List<Integer> range = batchRange(b, req.get("chapter_id"), count);
        int full = 0;
        List<String> toBuy = new ArrayList<>();
        for (int i : range) {
            if (!readable(user, b, i)) {
                full += chapterPrice(b, i);
                toBuy.add(str(chapters(b).get(i).get("id")));
            }
        }
        int discounted = (int) Math.round(full * discount(count));
        String token = Long.toHexString(RANDOM.nextLong());
        batchTokens.put(token, obj("passid", passid(user), "book", str(b.get("id")), "chapters", toBuy,
                "all", idsOf(b, range), "price", discounted));
        Map<String, Object> first = range.isEmpty() ? obj() : chapters(b).get(range.get(0));
        Map<String, Object> last = range.isEmpty() ? obj() : chapters(b).get(range.get(range.size() - 1));
        return data(1, obj("total", range.size(), "chapter", str(first.get("title")),
                "latest_chapter", str(last.get("title")), "currency", full, "discountCurrency", discounted,
                "discountDesc", discounted < full ? "批量优惠" : "", "money", balance(user),
                "isFree", full == 0 ? 1 : 0, "hasBuy", toBuy.isEmpty() ? 1 : 0,
                "download", url("book", "batchPackage", "token", token), "over", str(b.get("over"))));
    }

    // ------------------------------------------------------------------ packages (zip / epub)

    /** Zip of the readable chapters (all or the named ones) with book.json, as "&lt;id&gt;_&lt;chapter&gt;.txt". */
    private Res chapterPackage(Req req, List<String> only) throws IOException {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return Res.notFound("book " + req.get("id"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("book.json"));
        zip.write(Json.write(baseBook(b)).getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        List<Map<String, Object>> ch = chapters(b);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < ch.size(); i++) {
            list.add(obj("id", str(ch.get(i).get("id")), "bookId", num(b.get("id")), "title", str(ch.get(i).get("title")),
                    "is_vip", isFree(b, i) ? 0 : 1, "update_time", num(b.get("update_time")),
                    "words", str(ch.get(i).get("text")).length(), "price", chapterPrice(b, i),
                    "buy", user != null && readable(user, b, i) ? 1 : 0, "level", 1));
        }
        zip.putNextEntry(new ZipEntry("chapters.json"));
        zip.write(Json.write(list).getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        for (int i = 0; i < ch.size(); i++) {
            String id = str(ch.get(i).get("id"));
            if ((only == null || only.contains(id)) && readable(user, b, i)) {
                zip.putNextEntry(new ZipEntry(str(b.get("id")) + "_" + id + ".txt"));
                zip.write(markup(chapterText(ch.get(i))).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        zip.close();
        return Res.bytes("application/zip", bytes.toByteArray());
    }

    private Res downloadPackage(Req req) throws IOException {
        String ids = req.get("chapters");
        List<String> only = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                only.add(id.trim());
            }
        }
        return chapterPackage(req, only.isEmpty() ? null : only);
    }

    private Res tushuPackage(Req req) throws IOException {
        Map<String, Object> b = book(req.get("id"));
        if (b != null && "epub".equals(str(b.get("format")))) {
            // the book's package: book.json (its shelf entry) and the epub
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            put(zip, "book.json", Json.write(baseBook(b)));
            zip.putNextEntry(new ZipEntry(str(b.get("id")) + "_all.epub"));
            zip.write(downloadEpub(req).body);
            zip.closeEntry();
            zip.close();
            return Res.bytes("application/zip", bytes.toByteArray());
        }
        return chapterPackage(req, null);
    }

    /** An epub of the readable chapters. */
    private Res downloadEpub(Req req) throws IOException {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return Res.notFound("book " + req.get("id"));
        }
        List<Map<String, Object>> ch = chapters(b);
        List<Integer> included = new ArrayList<>();
        for (int i = 0; i < ch.size(); i++) {
            if (readable(user, b, i)) {
                included.add(i);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
        ZipEntry m = new ZipEntry("mimetype");
        m.setMethod(ZipEntry.STORED);
        m.setSize(mimetype.length);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(mimetype);
        m.setCrc(crc.getValue());
        zip.putNextEntry(m);
        zip.write(mimetype);
        zip.closeEntry();
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        int order = 1;
        for (int i : included) {
            Map<String, Object> c = ch.get(i);
            String id = "c" + str(c.get("id"));
            put(zip, "OEBPS/" + id + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html "
                    + "xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + esc(str(c.get("title")))
                    + "</title></head><body><h2>" + esc(str(c.get("title"))) + "</h2>" + markup(str(c.get("text")))
                    + "</body></html>");
            manifest.append("<item id=\"").append(id).append("\" href=\"").append(id)
                    .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
            spine.append("<itemref idref=\"").append(id).append("\"/>");
            nav.append("<navPoint id=\"n").append(id).append("\" playOrder=\"").append(order++)
                    .append("\"><navLabel><text>").append(esc(str(c.get("title")))).append("</text></navLabel><content src=\"")
                    .append(id).append(".xhtml\"/></navPoint>");
        }
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package version=\"2.0\" "
                + "xmlns=\"http://www.idpf.org/2007/opf\" unique-identifier=\"bookid\"><metadata "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + esc(str(b.get("title")))
                + "</dc:title><dc:creator>" + esc(str(b.get("author"))) + "</dc:creator><dc:language>zh</dc:language>"
                + "<dc:identifier id=\"bookid\">book-" + str(b.get("id")) + "</dc:identifier></metadata><manifest>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest
                + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
        put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx "
                + "xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/><docTitle><text>"
                + esc(str(b.get("title"))) + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
        zip.close();
        return Res.bytes("application/epub+zip", bytes.toByteArray());
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    // ================================================================== reader: published books

    private Res tsCatalog(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(1, "书籍不存在");
        }
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> ch = chapters(b);
        for (int i = 0; i < ch.size(); i++) {
            Map<String, Object> c = ch.get(i);
            list.add(obj("id", str(c.get("id")), "title", str(c.get("title")), "is_vip", isFree(b, i) ? 0 : 1,
                    "update_time", num(b.get("update_time")), "index", i + 1, "level", 1,
                    "words", str(c.get("text")).length(), "price", chapterPrice(b, i), "priceunit", 0,
                    "buy", readable(user, b, i) ? 1 : 0));
        }
        return data(0, obj("chapters", list));
    }

    private Map<String, Object> tsContent(Req req, Map<String, Object> b, Map<String, Object> user, boolean whole) {
        String link;
        if ("epub".equals(str(b.get("format")))) {
            link = url("download", "epub", "id", str(b.get("id")), "session", req.get("session"));
        } else {
            link = url("download", "package", "id", str(b.get("id")), "chapters", whole ? "" : req.get("chapter_id"),
                    "session", req.get("session"));
        }
        return obj("url", link, "format", str(b.get("format")), "currency", balance(user));
    }

    private Map<String, Object> orderInfo(int price, Map<String, Object> user) {
        return obj("orig_currency", price, "currency", price, "user_currency", balance(user));
    }

    /** One chapter of a published book: its download link when readable; order "1" buys it (or the whole book). */
    private Res tsChapter(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(1, "书籍不存在");
        }
        int index = indexOf(b, req.get("chapter_id"));
        if (index < 0) {
            return fail(1, "章节不存在");
        }
        boolean order = "1".equals(req.get("order"));
        boolean whole = bool(b.get("whole_book"));
        // an order buys the whole book (a whole-book title at its price, else the chapters not bought
        // yet), whichever chapter (free or not) it names
        List<String> toBuy = new ArrayList<>();
        int price = whole ? (int) num(b.get("book_price")) : 0;
        for (int i = 0; i < chapters(b).size(); i++) {
            if (!readable(user, b, i)) {
                toBuy.add(whole ? "*" : str(chapters(b).get(i).get("id")));
                price += whole ? 0 : chapterPrice(b, i);
            }
        }
        if (readable(user, b, index) && !(order && user != null && !toBuy.isEmpty())) {
            return data(0, obj("content", tsContent(req, b, user, whole && boughtWhole(user, b))));
        }
        if (!order) {
            // signed out too: the price (as a novel's preview has it), with no coins
            return data(0, obj("order_info", orderInfo(price, user)));
        }
        if (user == null) {
            return fail(1, "请先登录");
        }
        if (!buy(user, b, whole ? Collections.singletonList("*") : toBuy, price, "全本购买")) {
            return Res.json(obj("status", BALANCE_LOW, "message", "余额不足", "data",
                    obj("order_info", orderInfo(price, user))));
        }
        return data(0, obj("content", tsContent(req, b, user, whole)));
    }

    /** Price of the chapters up to chapter_id not bought yet; content when all are readable. */
    private Res tsBatchInfo(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return fail(1, "书籍不存在");
        }
        if (user == null) {
            return fail(1, "请先登录");
        }
        int last = indexOf(b, req.get("chapter_id"));
        if (last < 0) {
            last = chapters(b).size() - 1;
        }
        boolean whole = bool(b.get("whole_book"));
        int price = 0;
        boolean all = true;
        for (int i = 0; i <= last; i++) {
            if (!readable(user, b, i)) {
                all = false;
                price += chapterPrice(b, i);
            }
        }
        if (all) {
            return data(0, obj("content", tsContent(req, b, user, true)));
        }
        if (whole) {
            price = (int) num(b.get("book_price"));
        }
        return data(0, obj("order_info", orderInfo(price, user)));
    }

    // ================================================================== misc calls

    private Res coverImage(Req req) throws IOException {
        Map<String, Object> b = book(req.get("id"));
        int seedColor = b == null ? 0x888888 : (int) (num(b.get("id")) * 2654435761L);
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x40 + (seedColor & 0x7f), 0x40 + ((seedColor >> 8) & 0x7f), 0x40 + ((seedColor >> 16) & 0x7f)));
        g.fillRect(0, 0, 120, 160);
        g.setColor(Color.WHITE);
        g.fillRect(10, 60, 100, 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Res.bytes("image/png", out.toByteArray());
    }

    // ------------------------------------------------------------------ reader fonts (seed "fonts")

    /** The fonts offered: name, file size, a preview image and the file's address. */
    private Res fontList(Req req) throws IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(seed.get("fonts"))) {
            Map<String, Object> f = map(o);
            byte[] bytes = fontBytes(f);
            if (bytes == null) {
                continue;
            }
            out.add(obj("id", num(f.get("id")), "name", str(f.get("name")),
                    "size", String.format(Locale.US, "%.1fM", bytes.length / 1048576f),
                    "icon", url("font", "icon", "id", num(f.get("id"))),
                    "link", url("font", "file", "id", num(f.get("id")))));
        }
        return data(1, out);
    }

    /** The font file itself. */
    private Res fontFile(Req req) throws IOException {
        Map<String, Object> f = font(req.get("id"));
        byte[] bytes = f == null ? null : fontBytes(f);
        if (bytes == null) {
            return Res.notFound("font " + req.get("id"));
        }
        return Res.bytes("application/octet-stream", bytes);
    }

    /** A preview: the font's name drawn in the font. */
    private Res fontIcon(Req req) throws IOException {
        Map<String, Object> f = font(req.get("id"));
        byte[] bytes = f == null ? null : fontBytes(f);
        if (bytes == null) {
            return Res.notFound("font " + req.get("id"));
        }
        BufferedImage img = new BufferedImage(192, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setFont(Font.createFont(Font.TRUETYPE_FONT, new java.io.ByteArrayInputStream(bytes)).deriveFont(24f));
        } catch (java.awt.FontFormatException e) {
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 24));
        }
        g.setColor(Color.DARK_GRAY);
        g.drawString("Abc 123", 4, 34);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Res.bytes("image/png", out.toByteArray());
    }

    private Map<String, Object> font(String id) {
        for (Object o : list(seed.get("fonts"))) {
            Map<String, Object> f = map(o);
            if (str(f.get("id")).equals(id)) {
                return f;
            }
        }
        return null;
    }

    /** The font's file: server/fonts/&lt;file&gt; on the classpath, else stubs/server/fonts/&lt;file&gt;. */
    private static byte[] fontBytes(Map<String, Object> f) throws IOException {
        String file = str(f.get("file"));
        java.io.InputStream in = Api.class.getResourceAsStream("/server/fonts/" + file);
        if (in != null) {
            return ReaderServer.readAll(in);
        }
        for (java.io.File candidate : new java.io.File[]{new java.io.File("stubs/server/fonts", file),
                new java.io.File(System.getProperty("user.dir"), "../stubs/server/fonts/" + file)}) {
            if (candidate.isFile()) {
                return java.nio.file.Files.readAllBytes(candidate.toPath());
            }
        }
        return null;
    }

    private Res versionFeedback(Req req) {
        String content = req.get("content").trim();
        if (content.isEmpty()) {
            return fail(0, "反馈内容不能为空");
        }
        feedback.add(obj("content", content, "contact", req.get("contact"), "passid", req.get("passid"), "time", now()));
        return ok(1, "提交成功");
    }

    private Res updateTags(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return fail(0, "请先登录");
        }
        String tags = req.get("tags");
        if (tags.isEmpty()) {
            return fail(0, "没有标签");
        }
        Map<String, Long> scores = new LinkedHashMap<>();
        for (String s : (tagScores.getOrDefault(passid(user), "") + ";" + tags).split(";")) {
            int comma = s.lastIndexOf(',');
            if (comma > 0) {
                String tag = s.substring(0, comma);
                scores.put(tag, scores.getOrDefault(tag, 0L) + num(s.substring(comma + 1)));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Long> e : scores.entrySet()) {
            sb.append(e.getKey()).append(',').append(e.getValue()).append(';');
        }
        tagScores.put(passid(user), sb.toString());
        return ok(1, "");
    }

    /** The tag weights: the score a tag gains per chapter opened, per chapter bought, and a third. */
    private Res tagScore(Req req) {
        return Res.json(obj("status", "1", "message", "", "data", seed.get("tag_weights")));
    }

    // ================================================================== user

    private Map<String, Object> userJson(Map<String, Object> u) {
        return obj("passid", num(u.get("passid")), "username", str(u.get("username")),
                "nickname", str(u.get("nickname")), "photo", str(u.get("avatar")), "gender", num(u.get("gender")),
                "birthday", str(u.get("birthday")), "bio", str(u.get("bio")), "user_type", "0",
                "is_auto_register", 0, "vip_status", isVip(u) ? 1 : 0,
                "vip_expire_time", num(u.get("vip_expire_time")), "currency_total", balance(u),
                "cash", str(u.get("cash")), "do_merge", 0);
    }

    private Res syncUserInfo(Req req) {
        Map<String, Object> user = user(req);
        if (user == null || (!req.get("uid").isEmpty() && num(req.get("uid")) != passid(user))) {
            return fail(0, "登录已失效，请重新登录");
        }
        return data(1, userJson(user));
    }

    private Res userInfo(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(0, "请先登录");
        }
        return data(1, obj("passid", num(u.get("passid")), "is_tmp", 0, "currency_total", balance(u),
                "username", str(u.get("username")), "nickname", str(u.get("nickname")),
                "vip_status", isVip(u) ? 1 : 0, "vip_expire_time", num(u.get("vip_expire_time")),
                "cash", str(u.get("cash")), "readtime", readSeconds.getOrDefault(passid(u), 0L) / 60));
    }

    private Res userBirthday(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(0, "请先登录");
        }
        String birthday = req.get("birthday");
        if (!birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
            return fail(0, "生日格式错误");
        }
        u.put("birthday", birthday);
        return ok(1, "");
    }

    private Res userUpdate(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(0, "请先登录");
        }
        if (req.params.containsKey("nickname")) {
            if (req.get("nickname").trim().isEmpty()) {
                return fail(0, "昵称不能为空");
            }
            u.put("nickname", req.get("nickname").trim());
        }
        if (req.params.containsKey("bio")) {
            u.put("bio", req.get("bio"));
        }
        return ok(1, "修改成功");
    }

    private Res userGeneral(Req req) {
        Map<String, Object> viewer = user(req);
        Map<String, Object> u = req.get("uid").isEmpty() ? viewer : userById(num(req.get("uid")));
        if (u == null) {
            return fail(0, viewer == null ? "请先登录" : "用户不存在");
        }
        int posts = 0;
        for (Map<String, Object> c : comments) {
            if (num(c.get("passid")) == passid(u)) {
                posts++;
            }
        }
        return data(1, obj("user", userSummary(u, viewer), "posts", obj("total", posts)));
    }

    private Res userFollow(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(0, "请先登录");
        }
        Map<String, Object> target = userById(num(req.get("uid")));
        if (target == null || target == u) {
            return fail(0, "不能关注该用户");
        }
        Set<Long> f = userFollows.computeIfAbsent(passid(u), k -> new HashSet<>());
        if ("1".equals(req.get("follow"))) {
            f.add(passid(target));
        } else {
            f.remove(passid(target));
        }
        return ok(1, "");
    }

    private Map<String, Object> userSummary(Map<String, Object> u, Map<String, Object> viewer) {
        int followers = 0;
        for (Set<Long> f : userFollows.values()) {
            if (f.contains(passid(u))) {
                followers++;
            }
        }
        boolean followed = viewer != null && userFollows.getOrDefault(passid(viewer), new HashSet<>()).contains(passid(u));
        return obj("nickname", str(u.get("nickname")), "passid", num(u.get("passid")),
                "avatar", str(u.get("avatar")), "readtime", String.valueOf(readSeconds.getOrDefault(passid(u), 0L) / 60),
                "vip", isVip(u), "expLv", num(u.get("exp_lv")), "honourTitleId", str(u.get("honour")),
                "bio", str(u.get("bio")), "following", userFollows.getOrDefault(passid(u), new HashSet<>()).size(),
                "followers", followers, "followed", followed);
    }

    /** Whom the user follows (fans false) or who follows the user (fans true). */
    private Res userFollowList(Req req, boolean fans) {
        Map<String, Object> viewer = user(req);
        Map<String, Object> u = req.get("uid").isEmpty() ? viewer : userById(num(req.get("uid")));
        if (u == null) {
            return fail(0, viewer == null ? "请先登录" : "用户不存在");
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> o : users) {
            boolean match = fans ? userFollows.getOrDefault(passid(o), new HashSet<>()).contains(passid(u))
                    : userFollows.getOrDefault(passid(u), new HashSet<>()).contains(passid(o));
            if (match) {
                all.add(o);
            }
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> o : page(all, req.getInt("page", 1))) {
            items.add(userSummary(o, viewer));
        }
        return data(1, items);
    }

    private Res userGender(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(0, "请先登录");
        }
        int gender = req.getInt("gender", -1);
        if (gender < 0 || gender > 2) {
            return fail(0, "性别错误");
        }
        u.put("gender", (long) gender);
        return ok(1, "");
    }

    private final Map<Long, byte[]> avatars = new HashMap<>();

    /** Stores the uploaded avatar (Base64 image) and answers its address. */
    private Res userPhoto(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(0, "请先登录");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(req.get("image"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return fail(0, "图片为空");
        }
        avatars.put(passid(u), image);
        String photo = url("user", "avatar", "uid", passid(u), "v", image.length);
        u.put("avatar", photo);
        return data(1, obj("photo", photo));
    }

    private Res userAvatar(Req req) {
        byte[] image = avatars.get(num(req.get("uid")));
        return image == null ? Res.notFound("avatar") : Res.bytes("image/jpeg", image);
    }

    /** The newest release (seed "version"); no package is offered for download. */
    private Res versionCheck(Req req) {
        Map<String, Object> v = map(seed.get("version"));
        return data(1, obj("version_code", num(v.get("version_code")), "version_name", str(v.get("version_name")),
                "url", "", "desc", str(v.get("desc"))));
    }

    /**
     * A comic chapter: status 1 readable (free, bought, or bought now with auto_buy "1"),
     * 2 to be bought (price in data), 3 balance too low.
     */
    private Res comicBuyChapter(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null || !"4".equals(type(b))) {
            return fail(0, "漫画不存在");
        }
        int index = indexOf(b, req.get("chapter_id"));
        if (index < 0) {
            return fail(0, "章节不存在");
        }
        Map<String, Object> c = chapters(b).get(index);
        int price = chapterPrice(b, index);
        Map<String, Object> info = obj("comic_id", num(b.get("id")), "chapter_id", str(c.get("id")),
                "chapter_name", str(c.get("title")), "currency", price, "currency_user", balance(user),
                "size", String.valueOf(chapterBytes(b, index)), "discount_desc", "");
        if (readable(user, b, index)) {
            return data(1, info);
        }
        if (user == null) {
            return fail(0, "请先登录");
        }
        if (!"1".equals(req.get("auto_buy"))) {
            return Res.json(obj("status", 2, "message", "", "data", info));
        }
        if (!buy(user, b, Collections.singletonList(str(c.get("id"))), price, str(c.get("title")))) {
            return Res.json(obj("status", 3, "message", "余额不足", "data", info));
        }
        info.put("currency_user", balance(user));
        return data(1, info);
    }

    /**
     * A comic's chapters: id, title, pages, price, buy (readable) and the page image addresses of
     * the readable ones.
     */
    private Res comicChapters(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null || !"4".equals(type(b))) {
            return fail(0, "漫画不存在");
        }
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> ch = chapters(b);
        for (int i = 0; i < ch.size(); i++) {
            Map<String, Object> c = ch.get(i);
            boolean readable = readable(user, b, i);
            List<Object> pages = new ArrayList<>();
            for (int p = 0; readable && p < num(c.get("pages")); p++) {
                pages.add(url("comic", "page", "id", str(b.get("id")), "chapter_id", str(c.get("id")), "page", p,
                        "session", req.get("session")));
            }
            out.add(obj("id", str(c.get("id")), "title", str(c.get("title")), "index", i + 1,
                    "pages", num(c.get("pages")), "price", chapterPrice(b, i), "is_vip", isFree(b, i) ? 0 : 1,
                    "buy", readable ? 1 : 0, "images", pages));
        }
        return data(1, out);
    }

    /** One page image (PNG) of a readable comic chapter. */
    private Res comicPage(Req req) throws IOException {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        int index = b == null ? -1 : indexOf(b, req.get("chapter_id"));
        if (index < 0) {
            return Res.notFound("comic page");
        }
        if (!readable(user, b, index)) {
            return new Res(403, "application/json; charset=utf-8",
                    Json.write(obj("status", 0, "message", "请先购买")).getBytes(StandardCharsets.UTF_8));
        }
        return Res.bytes("image/png", pageImage(b, index, req.getInt("page", 0)));
    }

    /** The PNG of one page of a comic chapter (drawn from the comic's and chapter's ids). */
    private static byte[] pageImage(Map<String, Object> b, int index, int page) throws IOException {
        BufferedImage img = new BufferedImage(360, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xFFF8E7));
        g.fillRect(0, 0, 360, 480);
        g.setColor(new Color(0x333333));
        g.drawRect(20, 20, 320, 440);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(str(b.get("id")) + "-" + str(chapters(b).get(index).get("id")) + " P" + (page + 1), 60, 250);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Bytes of all page images of a comic chapter. */
    private static long chapterBytes(Map<String, Object> b, int index) {
        long size = 0;
        try {
            for (int p = 0; p < num(chapters(b).get(index).get("pages")); p++) {
                size += pageImage(b, index, p).length;
            }
        } catch (IOException e) {
            return 0;
        }
        return size;
    }

    /** Chapter indexes of a comic named in "a,b," (unknown ids left out). */
    private static List<Integer> chapterIndexes(Map<String, Object> b, String ids) {
        List<Integer> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            int index = indexOf(b, id.trim());
            if (index >= 0 && !out.contains(index)) {
                out.add(index);
            }
        }
        return out;
    }

    /**
     * Price of downloading several comic chapters (chapter_ids "a,b,"): counts of all, free,
     * bought and to buy, their size in bytes, the price of the ones to buy and the balance.
     */
    private Res comicBatchInfo(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null || !"4".equals(type(b))) {
            return fail(0, "漫画不存在");
        }
        List<Integer> indexes = chapterIndexes(b, req.get("chapter_ids"));
        if (indexes.isEmpty()) {
            return fail(0, "请选择章节");
        }
        int free = 0, bought = 0, toBuy = 0, price = 0;
        long size = 0;
        for (int index : indexes) {
            size += chapterBytes(b, index);
            if (isFree(b, index)) {
                free++;
            } else if (readable(user, b, index)) {
                bought++;
            } else {
                toBuy++;
                price += chapterPrice(b, index);
            }
        }
        return data(1, obj("currency", String.valueOf(price), "currency_user", String.valueOf(balance(user)),
                "currency_origin", "", "discount_num", "", "discount_desc", "",
                "num_all", String.valueOf(indexes.size()), "num_vip", String.valueOf(toBuy),
                "num_free", String.valueOf(free), "num_buy", String.valueOf(bought), "size", String.valueOf(size)));
    }

    /** Buys the chapters not yet readable among chapter_ids at once: 1 done, 3 balance too low. */
    private Res comicBatchBuy(Req req) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null || !"4".equals(type(b))) {
            return fail(0, "漫画不存在");
        }
        List<Integer> indexes = chapterIndexes(b, req.get("chapter_ids"));
        if (indexes.isEmpty()) {
            return fail(0, "请选择章节");
        }
        List<String> ids = new ArrayList<>();
        int price = 0;
        for (int index : indexes) {
            if (!readable(user, b, index)) {
                ids.add(str(chapters(b).get(index).get("id")));
                price += chapterPrice(b, index);
            }
        }
        if (ids.isEmpty()) {
            return ok(1, "");
        }
        if (user == null) {
            return fail(0, "请先登录");
        }
        if (!buy(user, b, ids, price, "批量下载" + ids.size() + "话")) {
            return fail(3, "余额不足");
        }
        return ok(1, "");
    }

    // ================================================================== wallet

    private List<Map<String, Object>> cashItems(Map<String, Object> u) {
        return cashLog.computeIfAbsent(passid(u), k -> new ArrayList<>());
    }

    private Res cashList(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(1, "请先登录");
        }
        List<Map<String, Object>> all = new ArrayList<>(cashItems(u));
        Collections.reverse(all);
        long yesterday = 0;
        String yday = day(now() - 86400);
        for (Map<String, Object> item : all) {
            if (day(num(item.get("created"))).equals(yday)) {
                yesterday += cents(str(item.get("amount")));
            }
        }
        return data(0, obj("yesterdayCashAmount", money(yesterday), "pageCount", pageCount(all.size()),
                "inviteFriend", inviteStep.getOrDefault(passid(u), 0) > 0, "list", page(all, req.getInt("page", 1))));
    }

    private Res exchangeRecords(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(1, "请先登录");
        }
        List<Map<String, Object>> all = new ArrayList<>(exchangeLog.computeIfAbsent(passid(u), k -> new ArrayList<>()));
        Collections.reverse(all);
        long total = 0;
        for (Map<String, Object> r : all) {
            total += num(r.get("cents"));
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> r : page(all, req.getInt("page", 1))) {
            items.add(obj("desc", str(r.get("desc")), "createdAt", num(r.get("createdAt")),
                    "status", num(r.get("status")), "errorHint", str(r.get("errorHint"))));
        }
        return data(0, obj("exchangeOption", seed.get("exchange_options"), "pageCount", pageCount(all.size()),
                "totalConsumeAmount", money(total), "list", items));
    }

    /** An exchange option: type "1" a withdrawal, "0" cash into reading coins (r_cash coins for d_price yuan). */
    private Map<String, Object> option(int choiceId) {
        Map<String, Object> opts = map(seed.get("exchange_options"));
        for (Object o : list(opts.get("cash"))) {
            if (num(map(o).get("choiceId")) == choiceId) {
                return obj("type", "1", "cents", cents(str(map(o).get("amount"))), "currency", 0L);
            }
        }
        for (Object o : list(opts.get("readingCash"))) {
            if (num(map(o).get("choiceId")) == choiceId) {
                return obj("type", "0", "cents", cents(str(map(o).get("d_price"))), "currency", num(map(o).get("r_cash")));
            }
        }
        return null;
    }

    private int withdrawWay(Map<String, Object> u) {
        int way = (int) num(u.get("default_way"));
        boolean wechat = num(map(u.get("wechat")).get("isBind")) == 1;
        boolean alipay = !str(map(u.get("alipay")).get("account")).isEmpty();
        if (way == 1 && wechat || way == 2 && alipay) {
            return way;
        }
        return wechat ? 1 : alipay ? 2 : 0;
    }

    private Res checkExchange(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(1, "请先登录");
        }
        Map<String, Object> opt = option(req.getInt("choice_id", 0));
        if (opt == null) {
            return fail(1, "兑换选项不存在");
        }
        if (cents(str(u.get("cash"))) < num(opt.get("cents"))) {
            return fail(CASH_LOW, "余额不足");
        }
        int way = withdrawWay(u);
        if ("1".equals(opt.get("type")) && way == 0) {
            return fail(NO_PAYOUT_ACCOUNT, "请先设置提现账户");
        }
        String realName = way == 1 ? str(map(u.get("wechat")).get("name")) : str(map(u.get("alipay")).get("name"));
        return data(0, obj("type", opt.get("type"), "cashAmount", num(opt.get("cents")) / 100,
                "exchangeCurrency", num(opt.get("currency")), "realName", realName, "withdrawWay", way));
    }

    private Res applyExchange(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(1, "请先登录");
        }
        Map<String, Object> opt = option(req.getInt("choice_id", 0));
        if (opt == null) {
            return fail(1, "兑换选项不存在");
        }
        long c = num(opt.get("cents"));
        if (cents(str(u.get("cash"))) < c) {
            return fail(CASH_LOW, "余额不足");
        }
        boolean withdraw = "1".equals(opt.get("type"));
        if (withdraw && withdrawWay(u) == 0) {
            return fail(NO_PAYOUT_ACCOUNT, "请先设置提现账户");
        }
        u.put("cash", money(cents(str(u.get("cash"))) - c));
        long currency = num(opt.get("currency"));
        if (!withdraw) {
            u.put("currency", (long) balance(u) + currency);
        }
        Map<String, Object> record = obj("desc", withdraw ? "提现" + money(c) + "元" : "兑换" + currency + "阅读币",
                "createdAt", now(), "status", withdraw ? 0 : 2, "errorHint", "", "cents", c);
        exchangeLog.computeIfAbsent(passid(u), k -> new ArrayList<>()).add(record);
        return data(0, obj("type", withdraw ? 1 : 0, "amount", str(u.get("cash")), "currency", balance(u),
                "record", obj("desc", record.get("desc"), "createdAt", record.get("createdAt"),
                        "status", record.get("status"), "errorHint", "")));
    }

    private Res cashSetting(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(1, "请先登录");
        }
        int way = withdrawWay(u);
        Map<String, Object> wechat = map(u.get("wechat"));
        Map<String, Object> alipay = map(u.get("alipay"));
        return data(0, obj("wechat", obj("isBind", num(wechat.get("isBind")), "name", str(wechat.get("name")),
                "status", way == 1 ? 1 : 0), "alipay", obj("account", str(alipay.get("account")),
                "name", str(alipay.get("name")), "status", way == 2 ? 1 : 0)));
    }

    private Res cashDefaultWay(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(1, "请先登录");
        }
        int way = req.getInt("way", 0);
        boolean usable = way == 1 ? num(map(u.get("wechat")).get("isBind")) == 1
                : way == 2 && !str(map(u.get("alipay")).get("account")).isEmpty();
        if (!usable) {
            return fail(1, "该账户未绑定");
        }
        u.put("default_way", (long) way);
        return ok(0, "");
    }

    private Res cashModifyAccount(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(1, "请先登录");
        }
        int type = req.getInt("type", 0);
        if (type == 1) {
            Map<String, Object> wechat = new LinkedHashMap<>(map(u.get("wechat")));
            if (req.params.containsKey("name")) {
                wechat.put("name", req.get("name"));
            }
            u.put("wechat", wechat);
        } else if (type == 2) {
            Map<String, Object> alipay = new LinkedHashMap<>(map(u.get("alipay")));
            if (req.params.containsKey("account")) {
                alipay.put("account", req.get("account"));
            }
            if (req.params.containsKey("name")) {
                alipay.put("name", req.get("name"));
            }
            u.put("alipay", alipay);
        } else {
            return fail(1, "账户类型错误");
        }
        return data(0, obj("defaultWithdrawWay", withdrawWay(u)));
    }

    // ================================================================== invite

    private Res inviteEntry(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(1, "请先登录");
        }
        Map<String, Object> reward = map(seed.get("reward"));
        String code = str(u.get("invite_code"));
        String share = url("invite", "page", "code", code);
        List<Object> shareList = new ArrayList<>();
        // the app's share way types: 1 WeChat, 2 Moments, 3 face to face (QR), 4 QQ, 5 QZone, 6 SMS
        String[] titles = {"微信好友", "朋友圈", "面对面", "QQ好友", "QQ空间", "短信"};
        for (int i = 0; i < titles.length; i++) {
            shareList.add(obj("type", i + 1, "share_title", "一起来读书", "share_content", "填写邀请码 " + code + " 领取奖励",
                    "share_url", share, "qrcodeUrl", share, "showTitle", titles[i]));
        }
        return data(0, obj("detailRulesUrl", url("invite", "rules"), "step", inviteStep.getOrDefault(passid(u), 0),
                "inviteData", obj("signMoney", str(reward.get("invite_sign_money")),
                        "getApprenticeMoney", str(reward.get("apprentice_money")),
                        "inviteCodeDescUrl", url("invite", "rules"), "shareType", 1, "inviteCode", code,
                        "shareList", shareList)));
    }

    private Res inviteSign(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(1, "请先登录");
        }
        if (inviteStep.getOrDefault(passid(u), 0) > 0) {
            return fail(1, "已经签约");
        }
        inviteStep.put(passid(u), 1);
        long money = cents(str(map(seed.get("reward")).get("invite_sign_money")));
        u.put("cash", money(cents(str(u.get("cash"))) + money));
        cashItems(u).add(obj("desc", "签约奖励", "created", now(), "amount", money(money)));
        return data(0, obj("money", money(money), "amount", money(money)));
    }

    private Res inviteFillCode(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(1, "请先登录");
        }
        String code = req.get("code").trim();
        Map<String, Object> inviter = null;
        for (Map<String, Object> o : users) {
            if (str(o.get("invite_code")).equalsIgnoreCase(code)) {
                inviter = o;
            }
        }
        if (inviter == null || inviter == u) {
            return fail(1, "邀请码无效");
        }
        if (!inviteCodeUsed.add(passid(u))) {
            return fail(1, "已经填写过邀请码");
        }
        Map<String, Object> reward = map(seed.get("reward"));
        long money = cents(str(reward.get("invite_code_money")));
        long days = num(reward.get("invite_code_vip_days"));
        u.put("cash", money(cents(str(u.get("cash"))) + money));
        cashItems(u).add(obj("desc", "填写邀请码奖励", "created", now(), "amount", money(money)));
        long end = Math.max(now(), num(u.get("vip_expire_time"))) + days * 86400;
        u.put("vip_status", 1L);
        u.put("vip_expire_time", end);
        long apprentice = cents(str(reward.get("apprentice_money")));
        inviter.put("cash", money(cents(str(inviter.get("cash"))) + apprentice));
        cashItems(inviter).add(obj("desc", "收徒奖励", "created", now(), "amount", money(apprentice)));
        apprentices.computeIfAbsent(passid(inviter), k -> new ArrayList<>()).add(passid(u));
        return data(0, obj("money", money(money), "vipDays", days, "vipEndTime", end));
    }

    /**
     * One page of the friends who filled in the user's invite code: activated once they have read
     * (with the apprentice reward they brought), the others not yet activated. Phones are masked.
     */
    private Res inviteDisciples(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(1, "请先登录");
        }
        List<Map<String, Object>> activated = new ArrayList<>();
        List<Map<String, Object>> inactivated = new ArrayList<>();
        String reward = str(map(seed.get("reward")).get("apprentice_money"));
        for (Long id : apprentices.getOrDefault(passid(u), new ArrayList<>())) {
            Map<String, Object> friend = null;
            for (Map<String, Object> o : users) {
                if (passid(o) == id) {
                    friend = o;
                }
            }
            String phone = friend == null ? "" : str(friend.get("phone"));
            String masked = phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
            if (readSeconds.getOrDefault(id, 0L) > 0) {
                activated.add(obj("phone", masked, "countContribution", reward));
            } else {
                inactivated.add(obj("phone", masked));
            }
        }
        int page = req.getInt("page", 1);
        return data(0, obj("pageCount", Math.max(pageCount(activated.size()), pageCount(inactivated.size())),
                "apprenticeList", page(activated, page), "inactivatedList", page(inactivated, page)));
    }

    private Res inviteShow(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return fail(1, "请先登录");
        }
        return data(0, obj("inviteCode", str(u.get("invite_code"))));
    }

    // ================================================================== web pages

    private String loginHint() {
        return "<p>请先登录</p><p><a href=\"reader://login\">登录</a></p>";
    }

    private Res pagePayment(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return Res.html("充值", loginHint());
        }
        StringBuilder sb = new StringBuilder("<p>余额：" + balance(u) + " 阅读币</p><ul>");
        for (int yuan : new int[]{6, 30, 98}) {
            sb.append("<li><a href=\"").append(esc(url("payment", "pay", "amount", yuan, "session", req.get("session"))))
                    .append("\">").append(yuan).append("元 = ").append(yuan * 100).append("阅读币</a></li>");
        }
        sb.append("</ul><script>function payment(channel){location.href='")
                .append(url("payment", "pay", "session", req.get("session"))).append("&channel='+channel;}</script>");
        return Res.html("充值", sb.toString());
    }

    /** A payment is never completed here: the order stays unpaid. */
    private Res pagePay(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return Res.html("支付结果", loginHint());
        }
        payLog.computeIfAbsent(passid(u), k -> new ArrayList<>()).add(obj("title", "充值" + req.get("amount") + "元",
                "what", "未支付", "price", 0, "time", now()));
        return Res.html("支付结果", "<p id=\"pay_result\">未支付</p><p>订单未完成支付，余额未变：" + balance(u) + " 阅读币</p>");
    }

    private Res pagePaySuccess(Req req) {
        Map<String, Object> u = user(req);
        return Res.html("支付结果", u == null ? loginHint() : "<p>当前余额：" + balance(u) + " 阅读币</p>");
    }

    private Res pagePaymentPop(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return Res.html("购买章节", loginHint());
        }
        int price = req.getInt("chapter_currency", 0);
        String body = "<p>价格：" + price + " 阅读币</p><p>余额：" + balance(u) + " 阅读币</p>"
                + (balance(u) < price ? "<p>余额不足</p><p><a href=\"reader://payment\">去充值</a></p>" : "");
        return Res.html("购买章节", body);
    }

    private Res pagePayLog(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return Res.html("充值记录", loginHint());
        }
        // the year picker sends its text ("2025年"): its digits are the year; the first page sends none: this year
        String year = req.get("y").isEmpty() ? day(now()).substring(0, 4) : req.get("y").replaceAll("\\D", "");
        StringBuilder sb = new StringBuilder("<ul>");
        for (Map<String, Object> p : payLog.getOrDefault(passid(u), new ArrayList<>())) {
            if (num(p.get("price")) == 0 && day(num(p.get("time"))).startsWith(year)) {
                sb.append("<li>").append(esc(str(p.get("title")))).append(" ").append(esc(str(p.get("what"))))
                        .append(" ").append(day(num(p.get("time")))).append("</li>");
            }
        }
        return Res.html("充值记录", sb.append("</ul>").toString());
    }

    private Res pageBuyLog(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return Res.html("消费记录", loginHint());
        }
        String month = req.get("m");
        StringBuilder sb = new StringBuilder("<ul>");
        for (Map<String, Object> p : payLog.getOrDefault(passid(u), new ArrayList<>())) {
            String ym = day(num(p.get("time"))).substring(0, 7).replace("-", "");
            if (num(p.get("price")) > 0 && (month.isEmpty() || month.equals(ym))) {
                sb.append("<li>").append(esc(str(p.get("title")))).append(" ").append(esc(str(p.get("what"))))
                        .append(" -").append(num(p.get("price"))).append("阅读币</li>");
            }
        }
        return Res.html("消费记录", sb.append("</ul>").toString());
    }

    private Res pageMessages(Req req) {
        Map<String, Object> u = user(req);
        if (u != null) {
            messagesRead.add(passid(u));
        }
        StringBuilder sb = new StringBuilder("<ul>");
        for (Object m : list(seed.get("messages"))) {
            sb.append("<li><b>").append(esc(str(map(m).get("title")))).append("</b> ")
                    .append(esc(str(map(m).get("content")))).append("</li>");
        }
        return Res.html("消息", sb.append("</ul>").toString());
    }

    /** Marks today's check-in of the signed-in user and lists it. */
    private Res pageCheckIn(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return Res.html("签到记录", loginHint());
        }
        String today = day(now());
        boolean already = today.equals(checkins.get(passid(u)));
        if (!already) {
            boolean yesterday = day(now() - 86400).equals(checkins.get(passid(u)));
            checkinDays.put(passid(u), yesterday ? checkinDays.getOrDefault(passid(u), 0) + 1 : 1);
        }
        checkins.put(passid(u), today);
        return Res.html("签到记录", "<p>" + (already ? "今天已签到" : "签到成功") + "：" + today + "</p>");
    }

    private Res pageVip(Req req) {
        Map<String, Object> u = user(req);
        String state = u == null ? loginHint() : isVip(u)
                ? "<p>会员有效期至 " + day(num(u.get("vip_expire_time"))) + "</p>" : "<p>尚未开通会员</p>";
        return Res.html("开通会员", state + "<ul><li><a href=\"reader://payment\">1个月会员 15元</a></li>"
                + "<li><a href=\"reader://payment\">12个月会员 128元</a></li></ul>");
    }

    private Res pageTasks(Req req, String title) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return Res.html(title, loginHint());
        }
        boolean checked = day(now()).equals(checkins.get(passid(u)));
        return Res.html(title, "<ul><li>每日签到：" + (checked ? "已完成" : "<a href=\""
                + esc(url("user", "actionQianDao", "session", req.get("session"))) + "\">去签到</a>") + "</li>"
                + "<li><a href=\"reader://invitation/friends\">邀请好友</a>："
                + (inviteStep.getOrDefault(passid(u), 0) > 0 ? "已完成" : "未完成") + "</li>"
                + "<li><a href=\"reader://invitation/code\">填写邀请码</a>："
                + (inviteCodeUsed.contains(passid(u)) ? "已完成" : "未完成") + "</li></ul>");
    }

    private Res pageReadtimeExchange(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return Res.html("时长兑换", loginHint());
        }
        return Res.html("时长兑换", "<p>本周读书 " + readSeconds.getOrDefault(passid(u), 0L) / 60 + " 分钟</p>");
    }

    private Res pageReadtimeRank(Req req) {
        List<Map<String, Object>> ranked = new ArrayList<>(users);
        ranked.sort((x, y) -> Long.compare(readSeconds.getOrDefault(passid(y), 0L), readSeconds.getOrDefault(passid(x), 0L)));
        StringBuilder sb = new StringBuilder("<ol>");
        for (Map<String, Object> u : ranked) {
            sb.append("<li>").append(esc(str(u.get("nickname")))).append(" ")
                    .append(readSeconds.getOrDefault(passid(u), 0L) / 60).append("分钟</li>");
        }
        return Res.html("读书排行", sb.append("</ol>").toString());
    }

    private Res pageRank(Req req) {
        StringBuilder sb = new StringBuilder("<ol>");
        for (Map<String, Object> b : sortedByHot()) {
            sb.append("<li><a href=\"").append(link(b)).append("\">").append(esc(str(b.get("title")))).append("</a></li>");
        }
        return Res.html("排行榜", sb.append("</ol>").toString());
    }

    private Res pageBook(Req req) {
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return Res.html("找不到网页", "<p>书籍不存在</p>");
        }
        return Res.html(str(b.get("title")), "<p>" + esc(str(b.get("author"))) + " · " + esc(str(b.get("category")))
                + "</p><p>" + esc(str(b.get("intro"))) + "</p><p><a href=\"" + link(b) + "\">查看详情</a></p>");
    }

    private Res pageComics(Req req) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (Map<String, Object> b : sortedByHot()) {
            if ("4".equals(type(b))) {
                sb.append("<li><a href=\"").append(link(b)).append("\">").append(esc(str(b.get("title")))).append("</a></li>");
            }
        }
        return Res.html("漫画", sb.append("</ul>").toString());
    }

    private String commentItem(Map<String, Object> c) {
        Map<String, Object> author = userById(num(c.get("passid")));
        return "<li><b>" + esc(author == null ? "" : str(author.get("nickname"))) + "</b> "
                + esc(str(c.get("content"))) + " <a href=\"" + esc(url("bbs", "post", "id", str(c.get("id"))))
                + "\">" + list(c.get("replies")).size() + "回复</a></li>";
    }

    private Res pageBbs(Req req) {
        List<Map<String, Object>> all = new ArrayList<>(comments);
        all.sort((x, y) -> Long.compare(num(y.get("time")), num(x.get("time"))));
        StringBuilder sb = new StringBuilder("<ul>");
        for (Map<String, Object> c : all) {
            sb.append(commentItem(c));
        }
        return Res.html("书友圈", sb.append("</ul>").toString());
    }

    private Res pagePost(Req req) {
        Map<String, Object> c = comment(req.get("id"));
        if (c == null) {
            return Res.html("找不到网页", "<p>帖子不存在</p>");
        }
        Map<String, Object> author = userById(num(c.get("passid")));
        StringBuilder sb = new StringBuilder("<p><b>" + esc(author == null ? "" : str(author.get("nickname")))
                + "</b> " + esc(str(c.get("content"))) + "</p><ul>");
        for (Object o : list(c.get("replies"))) {
            Map<String, Object> r = map(o);
            Map<String, Object> ra = userById(num(r.get("passid")));
            sb.append("<li>").append(esc(ra == null ? "" : str(ra.get("nickname")))).append("：")
                    .append(esc(str(r.get("content")))).append("</li>");
        }
        return Res.html("帖子", sb.append("</ul>").toString());
    }

    private Res pageTopic(Req req) {
        Map<String, Object> b = book(req.get("id"));
        StringBuilder sb = new StringBuilder("<ul>");
        for (Map<String, Object> c : comments) {
            if (b == null || str(c.get("book_id")).equals(str(b.get("id")))) {
                sb.append(commentItem(c));
            }
        }
        return Res.html("话题", (b == null ? "" : "<p>" + esc(str(b.get("title"))) + "</p>") + sb.append("</ul>"));
    }

    private Res pageUserPosts(Req req) {
        long uid = num(req.get("uid"));
        StringBuilder sb = new StringBuilder("<ul>");
        for (Map<String, Object> c : comments) {
            if (num(c.get("passid")) == uid) {
                sb.append(commentItem(c));
            }
        }
        return Res.html("帖子", sb.append("</ul>").toString());
    }

    private Res pageUserStory(Req req) {
        long uid = num(req.get("uid"));
        StringBuilder sb = new StringBuilder("<ul>");
        for (Map<String, Object> r : records.getOrDefault(uid, new ArrayList<>())) {
            sb.append("<li>").append(esc(str(r.get("title")))).append(" ").append(esc(str(r.get("chapter")))).append("</li>");
        }
        return Res.html("阅读故事", sb.append("</ul>").toString());
    }

    private Res pageUserLevel(Req req, String passidText) {
        Map<String, Object> u = userById(num(passidText.replace("/", "")));
        if (u == null) {
            return Res.html("找不到网页", "<p>用户不存在</p>");
        }
        return Res.html("我的等级", "<p>" + esc(str(u.get("nickname"))) + " LV" + num(u.get("exp_lv")) + "</p>");
    }

    private Res pageChapters(Req req, String type) {
        Map<String, Object> user = user(req);
        Map<String, Object> b = book(req.get("id"));
        if (b == null) {
            return Res.html("找不到网页", "<p>书籍不存在</p>");
        }
        StringBuilder sb = new StringBuilder("<ol>");
        List<Map<String, Object>> ch = chapters(b);
        // each row reads its chapter through the page's bridge (bookreader), as the app's catalogue pages do
        String call = "4".equals(type) ? "readComicChapter" : "0".equals(type) ? "readChapter" : "readTushu";
        for (int i = 0; i < ch.size(); i++) {
            Map<String, Object> book = baseBook(b);
            book.put("chapterID", str(ch.get(i).get("id")));
            book.put("chapterName", str(ch.get(i).get("title")));
            String js = "javascript:bookreader." + call + "('"
                    + Json.write(book).replace("\\", "\\\\").replace("'", "\\'") + "')";
            sb.append("<li><a href=\"").append(esc(js)).append("\">").append(esc(str(ch.get(i).get("title"))))
                    .append("</a>").append(readable(user, b, i) ? "" : " (" + chapterPrice(b, i) + "阅读币)").append("</li>");
        }
        return Res.html("目录", "<p>" + esc(str(b.get("title"))) + "</p>" + sb.append("</ol>"));
    }

    // ================================================================== user centre

    private Map<String, Object> ucAnswer(int code, String message, String cookie, Object data) {
        String token = Long.toHexString(RANDOM.nextLong());
        return obj("code", code, "message", message, "token", token, "cookie", cookie == null ? "" : cookie,
                "data", data == null ? "" : data);
    }

    private Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : users) {
            if (str(u.get("phone")).equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private String newSession(Map<String, Object> u) {
        String session = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        sessions.put(session, passid(u));
        return session;
    }

    private Res ucCheckPhoneStatus(Req req) {
        Map<String, Object> u = userByPhone(req.get("phone"));
        return Res.json(ucAnswer(200, "", null, Json.write(obj("status", u == null ? "0" : "1"))));
    }

    /** 200: a captcha is needed (after failed logins of that phone), 201: not needed. */
    private Res ucCheckCaptcha(Req req) {
        boolean needed = loginFailures.getOrDefault(req.get("phone"), 0) >= 3;
        return Res.json(ucAnswer(needed ? 200 : 201, "", null, null));
    }

    private Res ucSendPhoneCode(Req req) {
        String phone = req.get("phone");
        if (!phone.matches("1\\d{10}")) {
            return Res.json(ucAnswer(400, "手机号格式错误", null, null));
        }
        boolean exists = userByPhone(phone) != null;
        if ("login".equals(req.get("type")) && !exists) {
            return Res.json(ucAnswer(400, "该手机号未注册", null, null));
        }
        // an image code, when one is sent, must be the one drawn for its token
        boolean captcha = !req.get("captcha").isEmpty() && captchaOk(req);
        if ("reg".equals(req.get("type")) && !req.get("captcha").isEmpty() && !captcha) {
            return Res.json(ucAnswer(400, "图片验证码错误", null, null));
        }
        if ("reg".equals(req.get("type")) && exists) {
            return Res.json(ucAnswer(302, "该手机号已注册", null, null));
        }
        if (loginFailures.getOrDefault(phone, 0) >= 3 && !captcha) {
            return Res.json(ucAnswer(304, "请输入正确的验证码", null, null));
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        smsTypes.put(phone, req.get("type"));
        // The stand-in has no SMS gateway: the code is written to the server's log.
        System.out.println("[ReaderServer] SMS code for " + phone + ": " + code);
        return Res.json(ucAnswer(200, "验证码已发送", null, null));
    }

    private boolean captchaOk(Req req) {
        String expected = captchas.remove(req.get("token"));
        return expected != null && expected.equalsIgnoreCase(req.get("captcha").trim());
    }

    private Res ucPhoneLogin(Req req) {
        String phone = req.get("phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(req.get("code").trim())) {
            loginFailures.merge(phone, 1, Integer::sum);
            return Res.json(ucAnswer(400, "短信验证码错误", null, null));
        }
        smsCodes.remove(phone);
        Map<String, Object> u = userByPhone(phone);
        if (u == null) {
            if (!"reg".equals(req.get("type"))) {
                return Res.json(ucAnswer(400, "该手机号未注册", null, null));
            }
            u = addUser("u" + phone.substring(7), phone, "读者" + phone.substring(7));
        }
        loginFailures.remove(phone);
        return Res.json(ucAnswer(200, "登录成功", newSession(u), null));
    }

    /** A new account: no password, coins, cash, VIP or payout account. */
    private Map<String, Object> addUser(String username, String phone, String nickname) {
        Map<String, Object> u = obj("passid", nextPassid++, "username", username, "password", "", "phone", phone,
                "nickname", nickname, "avatar", "", "gender", 0L, "birthday", "", "bio", "",
                "currency", 0L, "cash", "0.00", "vip_status", 0L, "vip_expire_time", 0L, "exp_lv", 1L,
                "honour", "1", "invite_code", "R" + (nextPassid - 1), "wechat", obj("isBind", 0L, "name", ""),
                "alipay", obj("account", "", "name", ""), "default_way", 0L);
        users.add(u);
        return u;
    }

    private Res ucLogin(Req req) {
        String name = req.get("username");
        Map<String, Object> u = null;
        for (Map<String, Object> o : users) {
            if (str(o.get("username")).equals(name) || str(o.get("phone")).equals(name)) {
                u = o;
            }
        }
        if (loginFailures.getOrDefault(name, 0) >= 3 && !captchaOk(req)) {
            return Res.json(ucAnswer(304, "请输入正确的验证码", null, null));
        }
        if (u == null || str(u.get("password")).isEmpty() || !str(u.get("password")).equals(req.get("password"))) {
            int n = loginFailures.merge(name, 1, Integer::sum);
            return Res.json(ucAnswer(n >= 3 ? 304 : 400, "用户名或密码错误", null, null));
        }
        loginFailures.remove(name);
        return Res.json(ucAnswer(200, "登录成功", newSession(u), null));
    }

    private Res ucCaptcha(Req req) throws IOException {
        String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
        captchas.put(req.get("token"), code);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x333366));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 18, 29);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Res.bytes("image/png", out.toByteArray());
    }

    private Res ucUserInfo(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return Res.json(ucAnswer(401, "登录已失效", null, null));
        }
        return Res.json(ucAnswer(200, "", req.get("cookie"), obj("uid", passid(u), "username", str(u.get("username")),
                "phone", str(u.get("phone")))));
    }

    /**
     * A QQ / WeChat identity: binds it to the signed-in user, or signs in the user it is bound to, or makes a
     * new account for it.
     */
    private Res ucOauthLogin(Req req) {
        String platform = req.get("platform");
        String openid = req.get("openid");
        if (platform.isEmpty() || openid.isEmpty()) {
            return Res.json(ucAnswer(400, "授权失败", null, null));
        }
        String key = "oauth_" + platform;
        Map<String, Object> current = user(req);
        if (current != null) {
            bindIdentity(current, platform, openid);
            return Res.json(ucAnswer(200, "绑定成功", req.get("cookie"), null));
        }
        for (Map<String, Object> u : users) {
            if (openid.equals(str(u.get(key)))) {
                return Res.json(ucAnswer(200, "登录成功", newSession(u), null));
            }
        }
        String name = ("qq".equals(platform) ? "QQ用户" : "微信用户") + nextPassid;
        Map<String, Object> u = addUser(name, "", name);
        bindIdentity(u, platform, openid);
        return Res.json(ucAnswer(200, "登录成功", newSession(u), null));
    }

    /** Keeps a QQ / WeChat identity on the user (null drops it); a WeChat one is also the payout wallet. */
    private void bindIdentity(Map<String, Object> u, String platform, String openid) {
        if (openid == null) {
            u.remove("oauth_" + platform);
        } else {
            u.put("oauth_" + platform, openid);
        }
        if ("weixin".equals(platform)) {
            Map<String, Object> wechat = new LinkedHashMap<>(map(u.get("wechat")));
            wechat.put("isBind", openid == null ? 0L : 1L);
            u.put("wechat", wechat);
        }
    }

    private Res ucUnbind(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return Res.json(ucAnswer(401, "登录已失效", null, null));
        }
        bindIdentity(u, req.get("platform"), null);
        return Res.json(obj("code", 200, "message", "解绑成功", "msg", "解绑成功"));
    }

    /** Binds the phone of an SMS code sent with type bind to the signed-in user. */
    private Res ucBindPhone(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return Res.json(ucAnswer(401, "登录已失效", null, null));
        }
        String phone = req.get("phone");
        String code = smsCodes.get(phone);
        if (code == null || !"bind".equals(smsTypes.get(phone)) || !code.equals(req.get("code").trim())) {
            return Res.json(ucAnswer(400, "短信验证码错误", null, null));
        }
        Map<String, Object> owner = userByPhone(phone);
        if (owner != null && owner != u) {
            return Res.json(ucAnswer(400, "该手机号已被其他账号绑定", null, null));
        }
        smsCodes.remove(phone);
        u.put("phone", phone);
        return Res.json(ucAnswer(200, "绑定成功", req.get("cookie"), null));
    }

    /** Sets the signed-in user's password; old_password must match the current one (empty when none). */
    private Res ucSetPassword(Req req) {
        Map<String, Object> u = user(req);
        if (u == null) {
            return Res.json(ucAnswer(401, "登录已失效", null, null));
        }
        if (!str(u.get("password")).equals(req.get("old_password"))) {
            return Res.json(ucAnswer(400, "原密码错误", null, null));
        }
        u.put("password", req.get("password"));
        return Res.json(ucAnswer(200, "密码设置成功", req.get("cookie"), null));
    }
}
