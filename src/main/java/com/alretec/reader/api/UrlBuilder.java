package com.alretec.reader.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.km.easyhttp.params.HttpParams;
import com.km.easyhttp.request.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the server addresses and request parameters.
 * <p>
 * Address: base + "index.php?c=&lt;controller&gt;&amp;a=&lt;action&gt;" (with "&amp;v=&lt;version&gt;" for versioned
 * calls). The base comes from the string resource api_base_url, overridden by the system property
 * reader.api.base. Common params ("&amp;passid=..&amp;session=..") name the signed-in user; JSON params travel
 * Base64-encoded in the field "param".
 */
public class UrlBuilder {

    /** System property that overrides the base address (runs and tests point it at the local server). */
    public static final String BASE_PROPERTY = "reader.api.base";
    private static final String DEFAULT_BASE = "http://127.0.0.1:8080/app/";
    /** Preference key of the user-centre session (see account.OauthUnbindManager). */
    private static final String KEY_SESSION = "usercenter_session";

    public static String getBaseUrl() {
        String base = System.getProperty(BASE_PROPERTY);
        if (base == null || base.length() == 0) {
            Context context = MainApplication.getContext();
            base = context != null ? context.getString(R.string.api_base_url) : DEFAULT_BASE;
        }
        return base.endsWith("/") ? base : base + "/";
    }

    /** Whether an address is a page of the app's own server (its host is the base address's host). */
    public static boolean isServerUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(getBaseUrl()).getHost());
    }

    /** (controller, action) or (version, controller, action). */
    public static String buildUrl(String... path) {
        if (path == null || path.length == 0) {
            return getBaseUrl();
        }
        if (path.length == 1) {
            return getBaseUrl() + path[0];
        }
        if (path.length == 2) {
            return getBaseUrl() + "index.php?c=" + path[0] + "&a=" + path[1];
        }
        return getBaseUrl() + "index.php?c=" + path[1] + "&a=" + path[2] + "&v=" + path[0];
    }

    public static String getUrl(String c, String a) {
        return buildUrl(c, a);
    }

    /** A request address that names the signed-in user by itself (common params included). */
    public static String build(String c, String a) {
        return buildUrl(c, a) + getCommonParams();
    }

    public static String getVersionedUrl(String version, String c, String a) {
        return buildUrl(version, c, a);
    }

    /** A web page address with the common params. */
    public static String getWebUrl(String c, String a) {
        return buildUrl(c, a) + getCommonParams();
    }

    /** "&amp;passid=..&amp;session=..&amp;ver=..&amp;channel=..", appended to addresses. */
    public static String getCommonParams() {
        SharedPreferences sp = MainApplication.getSharePrefer();
        int passid = sp == null ? 0 : sp.getInt("passid", 0);
        String session = sp == null ? "" : sp.getString(KEY_SESSION, "");
        return "&passid=" + passid
                + "&session=" + encode(session)
                + "&ver=" + MainApplication.INNER_VERSION_CODE
                + "&channel=" + encode(MainApplication.UMENG_CHANNEL)
                + "&platform=android";
    }

    public static String getParams() {
        return getCommonParams();
    }

    public static String getExtraParams() {
        return getCommonParams();
    }

    /** The common params as a JSON object. */
    public static JSONObject buildParams() {
        JSONObject json = new JSONObject();
        SharedPreferences sp = MainApplication.getSharePrefer();
        try {
            json.put("passid", sp == null ? 0 : sp.getInt("passid", 0));
            json.put("session", sp == null ? "" : sp.getString(KEY_SESSION, ""));
            json.put("ver", MainApplication.INNER_VERSION_CODE);
            json.put("channel", MainApplication.UMENG_CHANNEL);
        } catch (JSONException e) {
            // put with a plain name and value does not fail
        }
        return json;
    }

    /** Params of the user-info sync after signing in. */
    public static HttpParams buildParams(int uid, String session) throws JSONException {
        return query("uid", uid, "session", session,
                "ver", MainApplication.INNER_VERSION_CODE, "channel", MainApplication.UMENG_CHANNEL);
    }

    public static HttpParams buildFeedbackParams(Context context, String content, String contact, int passid, int isAutoRegister) throws JSONException {
        return query("content", content, "contact", contact, "passid", passid,
                "is_auto_register", isAutoRegister, "session", session(),
                "ver", MainApplication.INNER_VERSION_CODE, "package", context.getPackageName());
    }

    /** Params naming a book: param=Base64({...common, id}). */
    public static RequestParams buildIdParams(String id) throws JSONException {
        JSONObject json = buildParams();
        json.put("id", id);
        return jsonParams(json);
    }

    public static RequestParams getBookParams(String id) throws JSONException {
        return buildIdParams(id);
    }

    public static RequestParams getTushuParams(String id) throws JSONException {
        JSONObject json = buildParams();
        json.put("id", id);
        json.put("type", "2");
        return jsonParams(json);
    }

    /** Params of one chapter's content (buying it when isFirstCharge asks so). */
    public static RequestParams buildChapterParams(int bookId, String chapterId, int isFirstCharge) throws JSONException {
        JSONObject json = buildParams();
        json.put("id", bookId);
        json.put("chapter_id", chapterId);
        json.put("is_first_charge", isFirstCharge);
        return jsonParams(json);
    }

    /** Params of the free chapters after chapterId. */
    public static RequestParams buildFreeChapterParams(int bookId, String chapterId, int freeNum) throws JSONException {
        JSONObject json = buildParams();
        json.put("id", bookId);
        json.put("chapter_id", chapterId);
        json.put("num", freeNum);
        return jsonParams(json);
    }

    /** Params of a batch of count chapters from startChapterId. */
    public static RequestParams buildBatchParams(String bookId, String startChapterId, String count) throws JSONException {
        JSONObject json = buildParams();
        json.put("id", bookId);
        json.put("chapter_id", startChapterId);
        json.put("count", count);
        return jsonParams(json);
    }

    /** Body of the reading-tag upload: "tag,score;tag,score" with the common params. */
    public static HttpParams encrypt(String tagValues) {
        JSONObject json = buildParams();
        try {
            json.put("tags", tagValues == null ? "" : tagValues);
        } catch (JSONException e) {
            // put with a plain name and value does not fail
        }
        return jsonParams(json);
    }

    /** Plain params from name/value pairs. */
    public static RequestParams query(Object... pairs) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(String.valueOf(pairs[i]), pairs[i + 1] == null ? "" : String.valueOf(pairs[i + 1]));
        }
        return params;
    }

    private static RequestParams jsonParams(JSONObject json) {
        RequestParams params = new RequestParams();
        params.put("param", Base64.encodeToString(utf8(json.toString()), Base64.NO_WRAP));
        return params;
    }

    private static String session() {
        SharedPreferences sp = MainApplication.getSharePrefer();
        return sp == null ? "" : sp.getString(KEY_SESSION, "");
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
