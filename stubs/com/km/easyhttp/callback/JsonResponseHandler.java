// Stand-in for the maker's HTTP library (com.km.easyhttp), which no registry serves: only the members the app calls.
package com.km.easyhttp.callback;

import org.json.JSONObject;

/**
 * Handler that receives the response as an org.json JSONObject (onSuccess(Object) gets it).
 */
public abstract class JsonResponseHandler extends HttpCallback<Object> {

    @Override
    public Object parseResponse(String body, Class<?> responseClass) throws Exception {
        return new JSONObject(body);
    }
}
