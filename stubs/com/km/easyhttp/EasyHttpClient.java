// Stand-in for the maker's HTTP library (com.km.easyhttp), which no registry serves: only the members the app calls.
package com.km.easyhttp;

import com.km.easyhttp.callback.HttpCallback;
import com.km.easyhttp.callback.JsonCallback;
import com.km.easyhttp.params.HttpParams;

/**
 * Request entry points of the library.
 */
public class EasyHttpClient {

    /** POSTs the params; the callback gets the JSON object. */
    public static void post(String url, HttpParams params, JsonCallback<?> callback) {
        HttpSender.send(HttpSender.POST, url, params, null, callback);
    }

    /** GETs the url with the params (and their headers). */
    public static void a(String url, HttpParams params, HttpCallback<?> handler) {
        HttpSender.send(HttpSender.GET, url, params, null, handler);
    }

    /** method 1 POSTs the params, any other value GETs them. */
    public static void a(String url, HttpParams params, int method, HttpCallback<?> handler) {
        HttpSender.send(method == 1 ? HttpSender.POST : HttpSender.GET, url, params, null, handler);
    }
}
