// Stand-in for the maker's HTTP library (com.km.easyhttp), which no registry serves: only the members the app calls.
package com.km.easyhttp;

import com.km.easyhttp.callback.HttpCallback;
import com.km.easyhttp.params.HttpParams;

import org.json.JSONObject;

/**
 * Short request entry points: a plain HttpCallback gets the JSON object.
 */
public class EasyHttp {

    public static void post(String url, HttpParams params, HttpCallback<?> callback) {
        HttpSender.send(HttpSender.POST, url, params, JSONObject.class, callback);
    }
}
