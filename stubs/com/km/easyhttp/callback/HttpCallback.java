// Stand-in for the maker's HTTP library (com.km.easyhttp), which no registry serves: only the members the app calls.
package com.km.easyhttp.callback;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Callback of one request. onStart() runs on the main thread before the request, then either
 * onSuccess(T) with the parsed response or onFailure(Throwable, String), then onFinish().
 * The response is parsed with Gson into the class the caller names (a String or a JSONObject
 * when those are named).
 */
public abstract class HttpCallback<T> {

    private static final Gson GSON = new Gson();

    public void onStart() {
    }

    public void onFinish() {
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(Throwable error, String content);

    /** Turns the response body into the object handed to onSuccess (runs off the main thread). */
    public Object parseResponse(String body, Class<?> responseClass) throws Exception {
        if (responseClass == null || responseClass == String.class) {
            return body;
        }
        if (responseClass == JSONObject.class) {
            return new JSONObject(body);
        }
        Object parsed = GSON.fromJson(body, responseClass);
        if (parsed == null) {
            throw new IllegalStateException("empty response");
        }
        return parsed;
    }

    /** Hands the parsed object to onSuccess (main thread). */
    @SuppressWarnings("unchecked")
    public void deliverSuccess(Object parsed) {
        onSuccess((T) parsed);
    }
}
