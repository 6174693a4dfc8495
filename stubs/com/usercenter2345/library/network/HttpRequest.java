// Stand-in for the maker's user-centre library (com.usercenter2345.library): one request to the user centre,
// its URL, form fields and headers.
package com.usercenter2345.library.network;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    public final String url;
    public final Map<String, String> params;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}
