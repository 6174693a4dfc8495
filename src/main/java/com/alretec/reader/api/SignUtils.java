/*
 * Builds an MD5 request signature for three task names by Base64-encoding the shared request
 * params and joining them with the task and timestamp. Any other task gets an empty string.
 */
package com.alretec.reader.api;

import android.support.annotation.NonNull;

import com.alretec.reader.crypto.Base64Utils;
import com.alretec.reader.crypto.Md5Util;

/**
 * 封装加密方法
 */
public class SignUtils {
    public static final String TAG = "SignUtils";

    @NonNull
    public static String buildSign(String task, long time) {
        String s1 = "";
        if ("firstAddShelf".equals(task) || "userAvatar".equals(task)||"phoneBind".equals(task)) {
            s1 = "param=" + Base64Utils.encode(UrlBuilder.buildParams().toString()) +
                    "&task=" + task +
                    "&timestamp=" + time +
                    "&km.com";
            return Md5Util.md5(s1);
        }
        return "";
    }
}
