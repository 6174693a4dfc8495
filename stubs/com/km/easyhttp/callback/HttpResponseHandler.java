// Stand-in for the maker's HTTP library (com.km.easyhttp), which no registry serves: only the members the app calls.
package com.km.easyhttp.callback;

/**
 * Handler that receives the raw response text. onSuccess(String) gets it; by default it passes
 * it on to onSuccess(Object).
 */
public abstract class HttpResponseHandler extends HttpCallback<Object> {

    public void onSuccess(String content) {
        onSuccess((Object) content);
    }

    @Override
    public void onSuccess(Object response) {
    }

    @Override
    public Object parseResponse(String body, Class<?> responseClass) {
        return body;
    }

    @Override
    public void deliverSuccess(Object parsed) {
        onSuccess((String) parsed);
    }
}
