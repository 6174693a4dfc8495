// Stand-in for the maker's HTTP library (com.km.easyhttp), which no registry serves: only the members the app calls.
package com.km.easyhttp.callback;

import org.json.JSONObject;

/**
 * Callback that receives the response as an org.json JSONObject.
 */
public abstract class JsonResponseCallback extends HttpCallback<JSONObject> {

    @Override
    public Object parseResponse(String body, Class<?> responseClass) throws Exception {
        return new JSONObject(body);
    }
}
