package com.alretec.reader.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alretec.reader.activity.BrowserFrgtActivity;
import com.alretec.reader.activity.FBReportErrorActivity;
import com.alretec.reader.activity.PayActivity;
import com.alretec.reader.activity.booklist.BookClassifyListActivity;
import com.alretec.reader.activity.booklist.BookDetailActivity;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.activity.user.UserGeneralInfoActivity;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.bookcomment.activity.BookCommentActivity;
import com.alretec.reader.bookcomment.activity.BookCommentToUserActivity;
import com.alretec.reader.comic.activity.ComicActivity;
import com.alretec.reader.comic.activity.ComicDownloadActivity;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.User;
import com.alretec.reader.inviteDisciple.activity.InviteCodeActivity;
import com.alretec.reader.inviteDisciple.activity.InviteDiscipleActivity;
import com.alretec.reader.models.BookURLMatcher;
import com.alretec.reader.vip.VIPFreeBookTypeActivity;
import com.alretec.reader.vip.VIPPrivilegesActivity;
import com.alretec.reader.wallet.view.MyWalletActivity;
import com.usercenter2345.library.bean.UserInfo;

import org.geometerplus.android.fbreader.FBReader;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared helper: the signed-in user's state as kept in the preferences, usage events
 * (written to the log), repeated-click guard, broadcasts, and the calls that open the app's
 * screens with the extras those screens read.
 */
public class StatisticsUtil {
    private static final String TAG = "StatisticsUtil";

    // preference keys of the signed-in user
    public static final String KEY_IS_LOGIN = "islogin";
    public static final String KEY_PASSID = "passid";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_BIO = "bio";
    public static final String KEY_USER_TYPE = "user_type";
    public static final String KEY_IS_AUTO_REGISTER = "is_auto_register";
    public static final String KEY_VIP_STATUS = "vip_status";
    public static final String KEY_VIP_EXPIRE_TIME = "vip_expire_time";
    public static final String KEY_CURRENCY_TOTAL = "currency_total";
    public static final String KEY_USER_CASH = "user_cash";
    public static final String KEY_READ_TIME = "user_read_time";
    public static final String KEY_UC_UID = "usercenter_uid";
    public static final String KEY_UC_PHONE = "usercenter_phone";
    public static final String KEY_UC_QQ_STATUS = "usercenter_oauth_qq_status";
    public static final String KEY_UC_WEIXIN_STATUS = "usercenter_oauth_weixin_status";
    public static final String KEY_ACCOUNT_MESSAGE = "account_message";
    public static final String KEY_CHECKIN = "checkin";
    public static final String KEY_HAS_UPDATE = "haveUpdate";
    public static final String KEY_NEW_MESSAGE = "message";
    public static final String KEY_ACCOUNT_STATUS = "account_status";
    public static final String KEY_CLOUD_SYNC_DISABLED = "cloud_sync_disabled";
    public static final String KEY_READ_LIGHT_TIME = "read_light_time";

    /** Broadcast actions with an int extra "what". */
    public static final String ACTION_SHELF = "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER";
    public static final String ACTION_LEFT_MENU = "com.alretec.reader.frgt.shelf.LeftSlidingMenuFragment.RECEIVER";
    public static final String ACTION_MAIN = "com.alretec.reader.MainActivity.RECEIVER";
    /** Left menu: refresh the login header. */
    public static final int WHAT_USER_CHANGED = 2014006;
    /** Shelf: a book was added. */
    public static final int WHAT_SHELF_BOOK_ADDED = 2014004;

    private static final String SCHEME_READER = "reader";

    private static long lastClickTime;
    private static final AtomicInteger sNextId = new AtomicInteger((int) (System.currentTimeMillis() / 1000L));

    private static SharedPreferences prefs() {
        return MainApplication.getSharePrefer();
    }

    // ------------------------------------------------------------------ events

    /**
     * Records a usage event. There is no analytics service: events go to the log.
     */
    public static void onEvent(Context context, String event) {
        Logger.log("event", event);
    }

    public static void logEvent(Context context, String event) {
        onEvent(context, event);
    }

    public static void statEvent(Context context, String event) {
        onEvent(context, event);
    }

    public static void recordEvent(Context context, String event) {
        onEvent(context, event);
    }

    public static void onAddBookToShelf() {
        onEvent(MainApplication.getContext(), "add_book_to_shelf");
    }

    public static void onShelfAdded() {
        onAddBookToShelf();
    }

    public static void onReaderDestroy(Activity activity) {
        onEvent(activity, "reader_destroy");
    }

    /**
     * Records the reader's screen-off time choice (minutes).
     */
    public static void reportScreenClose(int minutes) {
        onEvent(MainApplication.getContext(), "screen_close_" + minutes);
    }

    /**
     * Keeps the reader's screen-off time option (1/3/5/7) for the reading screens.
     */
    public static void applyLightTime(int option) {
        prefs().edit().putInt(KEY_READ_LIGHT_TIME, option).apply();
        onEvent(MainApplication.getContext(), "read_light_time_" + option);
    }

    /**
     * @return true when called again within interval ms of the last accepted click (a check at the
     * same instant belongs to the same click)
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime > 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // ------------------------------------------------------------------ user state

    public static boolean isLogin() {
        SharedPreferences sp = prefs();
        return sp != null && sp.getBoolean(KEY_IS_LOGIN, false) && sp.getInt(KEY_PASSID, 0) != 0;
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * A guest is signed in with an account the app registered automatically.
     */
    public static boolean isGuest() {
        return isLogin() && prefs().getInt(KEY_IS_AUTO_REGISTER, 0) == 1;
    }

    public static boolean isTempUser() {
        return isGuest();
    }

    public static boolean isTourist() {
        return isGuest();
    }

    /**
     * @return 0 not signed in, 1 signed in with an automatically registered account, 2 signed in
     * with the user's own account
     */
    public static int getLoginType() {
        if (!isLogin()) {
            return 0;
        }
        return isGuest() ? 1 : 2;
    }

    public static int getPassid() {
        return isLogin() ? prefs().getInt(KEY_PASSID, 0) : 0;
    }

    public static int getPassId() {
        return getPassid();
    }

    public static int getUserId() {
        return getPassid();
    }

    public static int getUid() {
        return getPassid();
    }

    public static boolean isCurrentUser(String passid) {
        return isLogin() && String.valueOf(getPassid()).equals(passid);
    }

    public static String getUserName() {
        return prefs().getString(KEY_USERNAME, "");
    }

    public static String getNickname() {
        return prefs().getString(KEY_NICKNAME, "");
    }

    public static String getUserPhoto() {
        return prefs().getString(KEY_PHOTO, "");
    }

    public static String getUserPhotoUrl() {
        return getUserPhoto();
    }

    public static String getUserAvatar() {
        return getUserPhoto();
    }

    public static String getBio() {
        return prefs().getString(KEY_BIO, "");
    }

    /**
     * The user centre's account type ("100", "300", "400" ...).
     */
    public static String getUserType() {
        return prefs().getString(KEY_USER_TYPE, null);
    }

    public static int getAccountStatus() {
        return prefs().getInt(KEY_ACCOUNT_STATUS, 0);
    }

    public static boolean isVip() {
        return isLogin() && prefs().getInt(KEY_VIP_STATUS, 0) == 1;
    }

    public static boolean isVipUser() {
        return isVip();
    }

    public static boolean isPhoneBound() {
        return isLogin() && !TextUtils.isEmpty(prefs().getString(KEY_UC_PHONE, ""));
    }

    public static boolean isQQBound() {
        return isLogin() && prefs().getInt(KEY_UC_QQ_STATUS, 0) == 1;
    }

    public static boolean isWechatBound() {
        return isLogin() && prefs().getInt(KEY_UC_WEIXIN_STATUS, 0) == 1;
    }

    public static boolean isCloudSyncDisabled() {
        return prefs().getBoolean(KEY_CLOUD_SYNC_DISABLED, false);
    }

    public static boolean isCloudEnabled() {
        return !isCloudSyncDisabled();
    }

    public static boolean hasAccountMessage() {
        return isLogin() && prefs().getInt(KEY_ACCOUNT_MESSAGE, 0) > 0;
    }

    public static boolean hasCheckedIn() {
        return prefs().getInt(KEY_CHECKIN, 0) == 1;
    }

    public static boolean hasUpdate() {
        return prefs().getBoolean(KEY_HAS_UPDATE, false);
    }

    public static boolean hasNewVersion() {
        return hasUpdate();
    }

    public static boolean hasNewMessage() {
        return prefs().getBoolean(KEY_NEW_MESSAGE, false);
    }

    public static int getCurrencyTotal() {
        return prefs().getInt(KEY_CURRENCY_TOTAL, 0);
    }

    public static int getCurrentBalance() {
        return getCurrencyTotal();
    }

    /**
     * Stores the coin balance the server reported.
     */
    public static void updateBalance(int balance) {
        prefs().edit().putInt(KEY_CURRENCY_TOTAL, balance).apply();
    }

    public static void updateCurrency(int balance) {
        updateBalance(balance);
    }

    /**
     * Stores the cash balance the server reported.
     */
    public static void updateCash(String cash) {
        prefs().edit().putString(KEY_USER_CASH, cash).apply();
    }

    /** Adds a reward (yuan) to the stored cash. */
    public static void updateMoney(String amount) {
        String cash = prefs().getString(KEY_USER_CASH, "");
        BigDecimal total = new BigDecimal(TextUtils.isEmpty(cash) ? "0" : cash).add(new BigDecimal(amount));
        updateCash(total.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    public static void setReadTime(int minutes) {
        prefs().edit().putInt(KEY_READ_TIME, minutes).apply();
    }

    /**
     * Stores the VIP end time (seconds) the server reported; a time in the future means VIP.
     */
    public static void setVipEndTime(int endTimeSeconds) {
        boolean active = endTimeSeconds * 1000L > System.currentTimeMillis();
        prefs().edit().putLong(KEY_VIP_EXPIRE_TIME, endTimeSeconds)
                .putInt(KEY_VIP_STATUS, active ? 1 : 0).apply();
    }

    /**
     * Keeps the user the server returned after signing in.
     */
    public static void saveUser(User user) {
        if (user == null) {
            return;
        }
        prefs().edit()
                .putBoolean(KEY_IS_LOGIN, user.getPassid() != 0)
                .putInt(KEY_PASSID, user.getPassid())
                .putString(KEY_USERNAME, user.getUsername())
                .putString(KEY_NICKNAME, user.getNickname())
                .putString(KEY_PHOTO, user.getPhoto())
                .putInt(KEY_GENDER, user.getGender())
                .putString(KEY_BIRTHDAY, user.getBirthday())
                .putString(KEY_BIO, user.getBio())
                .putString(KEY_USER_TYPE, user.getUser_type())
                .putInt(KEY_IS_AUTO_REGISTER, user.getIs_auto_register())
                .putInt(KEY_VIP_STATUS, user.getVip_status())
                .putLong(KEY_VIP_EXPIRE_TIME, user.getVip_expire_time())
                .putInt(KEY_CURRENCY_TOTAL, user.getCurrency_total())
                .putString(KEY_USER_CASH, user.getCash() == null ? "0.00" : user.getCash())
                .commit();
    }

    /**
     * Keeps the user-centre account that signed in (its uid and bound phone).
     */
    public static void saveLoginInfo(UserInfo info) {
        prefs().edit()
                .putInt(KEY_UC_UID, info.getUid())
                .putString(KEY_UC_PHONE, info.getPhone() == null ? "" : info.getPhone())
                .commit();
    }

    /**
     * Tells the left menu that the signed-in user changed.
     */
    public static void notifyUserChanged(Context context) {
        sendBroadcast(context, ACTION_LEFT_MENU, WHAT_USER_CHANGED);
    }

    /**
     * Forgets the data of the previous user kept on disk: downloaded chapters.
     */
    public static void clearBookCache() {
        File dir = MainApplication.getContext().getExternalFilesDir(null);
        if (dir != null) {
            deleteChildren(new File(dir, "BookReader/file"));
        }
        deleteChildren(new File(MainApplication.getContext().getFilesDir(), "BookReader/file"));
    }

    /**
     * Forgets the previous user's web data (cookies of the pages).
     */
    public static void clearUserCache() {
        try {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
        } catch (RuntimeException e) {
            Logger.e(TAG, "clearUserCache: " + e);
        }
    }

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }

    // ------------------------------------------------------------------ misc

    public static String getChannel(Context context) {
        return MainApplication.UMENG_CHANNEL;
    }

    public static String getCurrentDate(String pattern) {
        return formatDate(System.currentTimeMillis(), pattern);
    }

    public static String formatCurrentTime(String pattern) {
        return getCurrentDate(pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Bytes as megabytes with two decimals, e.g. "1.25".
     */
    public static String toMegabytes(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / (1024f * 1024f));
    }

    /**
     * A new id for a book the app creates itself (local files).
     */
    public static int generateId() {
        return sNextId.incrementAndGet();
    }

    public static void installApk(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "installApk: " + e);
        }
    }

    public static void sendBroadcast(Context context, String action, int what) {
        Intent intent = new Intent(action);
        intent.putExtra("what", what);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcastTo(Context context, String action, int what) {
        sendBroadcast(context, action, what);
    }

    public static void broadcast(Context context, String action, int what) {
        sendBroadcast(context, action, what);
    }

    /**
     * Tells the shelf to reload its books.
     */
    public static void refreshBookShelf() {
        sendBroadcast(MainApplication.getContext(), ACTION_SHELF, WHAT_SHELF_BOOK_ADDED);
    }

    // ------------------------------------------------------------------ links and web pages

    public static boolean isWebLink(String link) {
        return link != null && (link.startsWith("http://") || link.startsWith("https://"));
    }

    /**
     * Share address of a novel (by its url id).
     */
    public static String getShareUrlByUrlId(String urlId) {
        return UrlBuilder.buildUrl("detail", "index") + "&id=" + urlId;
    }

    /**
     * Share address of a published book (by its id).
     */
    public static String getShareUrlById(String id) {
        return UrlBuilder.buildUrl("publish", "index") + "&id=" + id;
    }

    public static String getShareLinkByUrlId(String urlId) {
        return getShareUrlByUrlId(urlId);
    }

    public static String getShareLinkById(String id) {
        return getShareUrlById(id);
    }

    /**
     * Opens a link: book links open the book's detail, category and tag links their book list,
     * reader:// links their screen, web links and server pages ("controller/action") the in-app
     * browser.
     */
    public static void handleLink(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        BookURLMatcher.MatchResult result = BookURLMatcher.getInstance().match(link);
        if (result.match_result == BookURLMatcher.MATCH_BOOK_DETAIL) {
            openBookDetail(context, result.match_id, "0");
        } else if (result.match_result == BookURLMatcher.MATCH_TUSHU_DETAIL) {
            openBookDetail(context, result.match_id, "2");
        } else if (openCategoryLink(context, link, null)) {
            return;
        } else if (SCHEME_READER.equals(Uri.parse(link).getScheme())) {
            openReaderLink(context, Uri.parse(link));
        } else if (isWebLink(link)) {
            openWebPage(context, link);
        } else if (link.matches("\\w+/\\w+")) {
            // a page of the server named "controller/action"
            String[] parts = link.split("/");
            openWebPage(context, UrlBuilder.getUrl(parts[0], parts[1]) + UrlBuilder.getCommonParams());
        } else {
            Logger.log(TAG, "handleLink: unknown link " + link);
        }
    }

    public static void openLink(Context context, String link) {
        handleLink(context, link);
    }

    /**
     * Opens a server-provided entry (discovery item, menu row): its link, with the entry's param
     * and type logged.
     */
    public static void openLink(Context context, String link, int param, int type) {
        Logger.log(TAG, "openLink " + link + " param=" + param + " type=" + type);
        handleLink(context, link);
    }

    public static void openMenuLink(Activity activity, String link, int param, int type) {
        openLink(activity, link, param, type);
    }

    public static void openWebLink(Context context, String link) {
        openWebPage(context, link);
    }

    /**
     * reader://book?id= (novel), publish?id=, comic?id=, newWebview?url= (a page of the app's server),
     * bookStore, login, payment, vip.
     */
    private static void openReaderLink(Context context, Uri uri) {
        String host = uri.getHost();
        if ("book".equals(host)) {
            openBookDetail(context, uri.getQueryParameter("id"), "0");
        } else if ("publish".equals(host)) {
            openBookDetail(context, uri.getQueryParameter("id"), "2");
        } else if ("comic".equals(host)) {
            openBookDetail(context, uri.getQueryParameter("id"), "4");
        } else if ("newWebview".equals(host) && uri.getQueryParameter("url") != null
                && UrlBuilder.isServerUrl(uri.getQueryParameter("url"))) {
            openWebPage(context, uri.getQueryParameter("url") + UrlBuilder.getCommonParams());
        } else if ("bookStore".equals(host)) {
            sendBroadcast(context, ACTION_MAIN, 1011);
        } else if ("login".equals(host)) {
            startLogin(context);
        } else if ("payment".equals(host)) {
            startPay(context, UrlBuilder.getUrl("payment", "index") + UrlBuilder.getCommonParams());
        } else if ("vip".equals(host)) {
            openVipPage(context);
        } else {
            Logger.log(TAG, "openReaderLink: unknown link " + uri);
        }
    }

    /**
     * Opens a web page in the in-app browser.
     */
    public static void openWebPage(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserFrgtActivity.class);
        intent.putExtra("url", url);
        startActivity(context, intent);
    }

    public static void openUrl(Context context, String url) {
        openWebPage(context, url);
    }

    /**
     * Opens a page a web page asked for: book links open the detail, others the in-app browser.
     * from and flags are the caller's origin codes and are logged.
     */
    public static void openUrl(Context context, String url, int from, int flags) {
        Logger.log(TAG, "openUrl " + url + " from=" + from + " flags=" + flags);
        handleLink(context, url);
    }

    public static void handleJumpUrl(Context context, String url, int from, int flags) {
        openUrl(context, url, from, flags);
    }

    /**
     * Loads a page in a web view.
     */
    public static void loadUrl(WebView webView, String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Resets the repeated-click guard, so the next click counts.
     */
    public static synchronized void reset() {
        lastClickTime = 0;
    }

    // ------------------------------------------------------------------ screens

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startLogin(Context context) {
        startActivity(context, new Intent(context, LoginActivity.class));
    }

    /**
     * The recharge page.
     */
    private static void startPay(Context context, String url) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("url", url);
        startActivity(context, intent);
    }

    /**
     * Opens the wallet on a tab (0 coins, 1 cash).
     */
    public static void openWallet(Context context, int position) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.putExtra("position", position);
        startActivity(context, intent);
    }

    /**
     * The VIP zone.
     */
    public static void openVipPage(Context context) {
        startActivity(context, new Intent(context, VIPPrivilegesActivity.class));
    }

    /**
     * The page to buy VIP; signed-in users with their own account only, others sign in first.
     */
    public static void openVipPurchase(Context context) {
        String url = UrlBuilder.getUrl("vip", "chooseMoney");
        if (isLogin() && !isGuest()) {
            openWebPage(context, url + UrlBuilder.getCommonParams());
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("login_intent_target", "com.alretec.reader.activity.BrowserFrgtActivity");
            intent.putExtra("login_intent_hasExtraParams", true);
            intent.putExtra("url", url);
            startActivity(context, intent);
        }
    }

    public static void startVipRecharge(Context context) {
        openVipPurchase(context);
    }

    public static void openFreeBookType(Context context, String title, int type) {
        Intent intent = new Intent(context, VIPFreeBookTypeActivity.class);
        intent.putExtra(VIPFreeBookTypeActivity.EXTRA_TITLE, title);
        intent.putExtra(VIPFreeBookTypeActivity.EXTRA_TYPE, type);
        startActivity(context, intent);
    }

    /**
     * Books of a category (byTag false) or of a tag (byTag true).
     */
    public static void openCategory(Context context, boolean byTag, String title, String id) {
        Intent intent = new Intent(context, BookClassifyListActivity.class);
        intent.putExtra(BookClassifyListActivity.EXTRA_BY_TAG, byTag);
        intent.putExtra(BookClassifyListActivity.EXTRA_TITLE, title);
        intent.putExtra(BookClassifyListActivity.EXTRA_ID, id);
        startActivity(context, intent);
    }

    /**
     * The book's detail page; type "0" novel, "2"/"3" published book, "4" comic.
     */
    public static void openBookDetail(Context context, String bookId, String type) {
        if (context == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("detail_book_url_id", bookId);
        intent.putExtra("book_type", TextUtils.isEmpty(type) ? "0" : type);
        startActivity(context, intent);
    }

    public static void openBookDetail(Context context, String bookId) {
        openBookDetail(context, bookId, "0");
    }

    public static void openBookDetail(Context context, int bookId) {
        openBookDetail(context, String.valueOf(bookId), "0");
    }

    /**
     * The comments of a book.
     */
    public static void openBookComment(Context context, String bookUrlId, String type) {
        Intent intent = new Intent(context, BookCommentActivity.class);
        intent.putExtra("detail_book_url_id", bookUrlId);
        intent.putExtra("type", type);
        startActivity(context, intent);
    }

    /**
     * One comment with its replies.
     */
    public static void openBookCommentDetail(Context context, String commentId, String type, String bookId) {
        Intent intent = new Intent(context, BookCommentToUserActivity.class);
        intent.putExtra("comment_id", commentId);
        intent.putExtra("type", type);
        intent.putExtra("type_id", bookId);
        startActivity(context, intent);
    }

    /**
     * A user's profile page.
     */
    public static void openUserInfo(Context context, String passid) {
        Intent intent = new Intent(context, UserGeneralInfoActivity.class);
        intent.putExtra("bbs_query_info_passid", passid);
        startActivity(context, intent);
    }

    public static void openUserProfile(Context context, String passid) {
        openUserInfo(context, passid);
    }

    public static void openUserCenter(Context context, String passid) {
        openUserInfo(context, passid);
    }

    /**
     * Invite friends.
     */
    public static void startInviteFriend(Context context) {
        startActivity(context, new Intent(context, InviteDiscipleActivity.class));
    }

    /**
     * The user centre's page to reset a forgotten password.
     */
    public static void openForgetPassword(Context context) {
        openWebPage(context, UrlBuilder.getUrl("user", "forgetPassword") + UrlBuilder.getCommonParams());
    }

    /**
     * Error report for a chapter of the book being read.
     */
    public static void openBookErrorReport(Context context, String bookId, String bookType, String chapterId) {
        Intent intent = new Intent(context, FBReportErrorActivity.class);
        intent.putExtra(FBReportErrorActivity.EXTRA_BOOK_ID, bookId);
        intent.putExtra(FBReportErrorActivity.EXTRA_BOOK_TYPE, bookType);
        intent.putExtra(FBReportErrorActivity.EXTRA_CHAPTER_ID, chapterId);
        startActivity(context, intent);
    }

    /**
     * Opens a link the book link matcher recognised: a book's detail or a reader:// screen.
     */
    public static void openMatchedUrl(Context context, String url) {
        handleLink(context, url);
    }

    /**
     * Enter an invitation code.
     */
    public static void openInvitationCode(Context context) {
        startActivity(context, new Intent(context, InviteCodeActivity.class));
    }

    public static void openInvitedFriends(Context context) {
        startInviteFriend(context);
    }

    /**
     * The comic channel page.
     */
    public static void openComicIndex(Context context) {
        openWebPage(context, UrlBuilder.getUrl("comic", "index") + UrlBuilder.getCommonParams());
    }

    /**
     * The community page.
     */
    public static void openBbs(Activity activity) {
        openWebPage(activity, UrlBuilder.getUrl("bbs", "index") + UrlBuilder.getCommonParams());
    }

    /**
     * A post of the community (isNew: the user just wrote it).
     */
    public static void openPost(Activity activity, boolean isNew, String postId) {
        openWebPage(activity, UrlBuilder.getUrl("bbs", "post") + UrlBuilder.getCommonParams()
                + "&id=" + postId + (isNew ? "&new=1" : ""));
    }

    /**
     * Opens a book for reading: comics (type "4") in the comic reader, other books in the reader.
     */
    public static void openBook(Context context, BaseBook book) {
        if (context == null || book == null) {
            return;
        }
        if ("4".equals(book.getBookType())) {
            openComic(context, book);
            return;
        }
        Intent intent = new Intent(context, FBReader.class);
        intent.putExtra("book", book);
        intent.setAction("action.fromBookStore");
        startActivity(context, intent);
    }

    /**
     * A book known by its id: its detail page, where it can be read.
     */
    public static void openBook(Context context, String bookId) {
        openBookDetail(context, bookId, "0");
    }

    /**
     * A link to a list of books (a category or a tag, titled title), or any other link.
     */
    public static void openBook(Context context, String url, String title) {
        if (!openCategoryLink(context, url, title)) {
            handleLink(context, url);
        }
    }

    /**
     * Category (.../detail/a/category/ID) and tag (.../preference/a/ptag/ID) links open the
     * category's book list.
     */
    private static boolean openCategoryLink(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean byTag = url.contains("preference/a/ptag/");
        if (!byTag && !url.contains("detail/a/category/")) {
            return false;
        }
        String id = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        openCategory(context, byTag, title, id);
        return true;
    }

    /**
     * The comic reader.
     */
    public static void openComic(Context context, BaseBook book) {
        Intent intent = new Intent(context, ComicActivity.class);
        intent.putExtra("comic_book", book);
        startActivity(context, intent);
    }

    /**
     * The comic's download screen (src: where it was opened from, counted as an event).
     */
    public static void openComicDownload(Context context, String comicId, String src) {
        onEvent(context, src);
        Intent intent = new Intent(context, ComicDownloadActivity.class);
        intent.putExtra("comic_id", comicId);
        startActivity(context, intent);
    }

    /**
     * Gives the book chosen in the search back to the web page that asked for it, through the
     * page's script callback.
     */
    public static void handleSearchResult(Activity activity, String callback, String bookId, String bookName,
                                          String cover, String author) {
        if (activity == null || TextUtils.isEmpty(callback)) {
            return;
        }
        WebView webView = findWebView(activity.getWindow().getDecorView());
        if (webView == null) {
            return;
        }
        String script = "javascript:" + callback + "(" + JSONObject.quote(bookId == null ? "" : bookId) + ","
                + JSONObject.quote(bookName == null ? "" : bookName) + ","
                + JSONObject.quote(cover == null ? "" : cover) + ","
                + JSONObject.quote(author == null ? "" : author) + ")";
        webView.loadUrl(script);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
