package com.alretec.reader.account;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.usercenter2345.library.http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 用户中心登录状态管理：builds the user-centre requests (form POST to UrlBuilder "usercenter/<action>"). Every
 * JSON answer is {code, message, token, cookie, data}; the token of one answer goes with the next request, the
 * cookie is the login session (kept here, sent as "cookie"). Codes 2xx count as success. The image code of a
 * token ("captcha", a PNG answer) is checked by the calls that carry "captcha"; SMS codes are sent by
 * "sendPhoneCode" (type login / reg / bind) and checked by "phoneLogin" / "bindPhone".
 */
public class OauthUnbindManager {
    private static final String KEY_SESSION = "usercenter_session";
    private static OauthUnbindManager instance;

    public static synchronized OauthUnbindManager getInstance() {
        if (instance == null) {
            instance = new OauthUnbindManager();
        }
        return instance;
    }

    private RequestCall call(String action, String... pairs) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return new RequestCall(UrlBuilder.buildUrl("usercenter", action), params);
    }

    /** data: {"status":"1"} when the phone has an account, "0" when not. */
    public RequestCall checkPhoneStatus(String token, String service, String phone) {
        return call("checkPhoneStatus", "token", token, "service", service, "phone", phone);
    }

    /** code 200: a captcha is needed before an SMS code is sent; 201: not needed. */
    public RequestCall checkPhoneRegistered(String token, String service, String phone) {
        return call("checkCaptcha", "token", token, "service", service, "phone", phone);
    }

    /** Sends the SMS code that signs in an existing account. */
    public RequestCall registerAccount(String token, String service, String phone, String captcha, boolean captchaRequired) {
        return call("sendPhoneCode", "token", token, "service", service, "phone", phone, "type", "login",
                "captcha", captchaRequired ? captcha : "");
    }

    /** Sends the SMS code that creates an account for a new phone. */
    public RequestCall sendPhoneCode(String token, String service, String phone, String captcha, boolean captchaRequired) {
        return call("sendPhoneCode", "token", token, "service", service, "phone", phone, "type", "reg",
                "captcha", captchaRequired ? captcha : "");
    }

    /** Signs in an existing account with its phone and SMS code. */
    public RequestCall registerByPhone(String token, String phone, String code) {
        return call("phoneLogin", "token", token, "phone", phone, "code", code, "type", "login");
    }

    /** Creates the account of a new phone with its SMS code and signs it in. */
    public RequestCall loginByPhone(String token, String phone, String code) {
        return call("phoneLogin", "token", token, "phone", phone, "code", code, "type", "reg");
    }

    /** code 304: the captcha is needed or wrong. */
    public RequestCall loginAccount(String service, String token, String username, String password, String captcha, boolean captchaShown) {
        return call("login", "token", token, "service", service, "username", username, "password", password,
                "captcha", captchaShown ? captcha : "");
    }

    public RequestCall loadCaptcha(String token, ImageView imageView, int errorRes) {
        RequestCall request = call("captcha", "token", token);
        request.imageView = imageView;
        request.errorRes = errorRes;
        return request;
    }

    /** A new image code for a registration; the session it belongs to is generated here when none is given. */
    public RequestCall loadImageVerifyCode(String session, ImageView imageView, int errorRes) {
        return loadCaptcha(TextUtils.isEmpty(session) ? UUID.randomUUID().toString() : session, imageView, errorRes);
    }

    /** Sends the registration SMS code; code 302: the phone already has an account. */
    public RequestCall requestPhoneCodeWithImageCode(String session, String phone, String imageCode) {
        return call("sendPhoneCode", "token", session, "phone", phone, "type", "reg", "captcha", imageCode);
    }

    public RequestCall requestPhoneCode(String sign, String phone) {
        return call("sendPhoneCode", "token", sign, "phone", phone, "type", "reg");
    }

    public RequestCall requestPhoneCodeWithMsgCode(String sign, String phone, String msgCode) {
        return call("sendPhoneCode", "token", sign, "phone", phone, "type", "reg", "msg_code", msgCode);
    }

    /** The sign that stands for an image code: the user centre's session of this device. */
    public String getVerifySign() {
        return getSession();
    }

    /** data: {uid, username, phone}. */
    public RequestCall getUserInfo(String session) {
        return call("userInfo", "cookie", session);
    }

    /** Signs in with a QQ / WeChat identity, or binds it to the signed-in account. */
    public RequestCall oauthLogin(String platform, String openid, String accessToken) {
        return call("oauthLogin", "platform", platform, "openid", openid, "access_token", accessToken, "cookie", getSession());
    }

    /** Sends the SMS code that binds a phone to the signed-in account. */
    public RequestCall sendBindCode(String token, String phone) {
        return call("sendPhoneCode", "token", token, "phone", phone, "type", "bind", "cookie", getSession());
    }

    public RequestCall bindPhone(String token, String phone, String code) {
        return call("bindPhone", "token", token, "phone", phone, "code", code, "cookie", getSession());
    }

    /** oldPassword is empty when the account has none yet. */
    public RequestCall setPassword(String oldPassword, String newPassword) {
        return call("setPassword", "old_password", oldPassword, "password", newPassword, "cookie", getSession());
    }

    public RequestCall unbind(String platform) {
        return call("unbind", "platform", platform, "cookie", getSession());
    }

    public void saveSession(String cookie) {
        MainApplication.getSharePrefer().edit().putString(KEY_SESSION, cookie).apply();
    }

    public String getSession() {
        return MainApplication.getSharePrefer().getString(KEY_SESSION, "");
    }

    public String getUserAgent(Context context, String scene) {
        return context.getPackageName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") " + scene;
    }
}
