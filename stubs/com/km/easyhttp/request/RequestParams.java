// Stand-in for the maker's HTTP library (com.km.easyhttp), which no registry serves: only the members the app calls.
package com.km.easyhttp.request;

import com.km.easyhttp.params.HttpParams;

/**
 * Request parameters; b(name, value) adds a request header.
 */
public class RequestParams extends HttpParams {

    public RequestParams() {
    }

    /** Adds a header sent with the request. */
    public RequestParams b(String name, String value) {
        if (name != null) {
            headers.put(name, value == null ? "" : value);
        }
        return this;
    }
}
