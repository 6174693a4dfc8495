// Stand-in for the maker's user-centre library (com.usercenter2345.library): base of the request callbacks.
package com.usercenter2345.library.http.callback;

import com.usercenter2345.library.http.request.RequestCall;
import com.usercenter2345.library.network.HttpRequest;

public abstract class Callback<T> {

    public void onBefore(HttpRequest request) {
    }

    public void onAfter() {
    }

    public void onError(HttpRequest request, Exception e) {
    }

    public void onCancel() {
    }

    /** Turns the answer's bytes into the result (worker thread). */
    public abstract T parse(RequestCall call, byte[] body) throws Exception;

    /** Hands the result on (main thread). */
    public abstract void deliver(HttpRequest request, T result);

    public void failed(RequestCall call, HttpRequest request, Exception e) {
        onError(request, e);
    }
}
