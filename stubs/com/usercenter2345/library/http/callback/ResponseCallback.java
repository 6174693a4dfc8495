// Stand-in for the maker's user-centre library (com.usercenter2345.library): callback of the user centre's JSON
// calls. Codes 2xx go to onResponse, other codes to onFail.
package com.usercenter2345.library.http.callback;

import com.usercenter2345.library.bean.CommonResponse;
import com.usercenter2345.library.http.request.RequestCall;
import com.usercenter2345.library.network.HttpRequest;

import org.json.JSONObject;

public class ResponseCallback extends Callback<CommonResponse> {

    public void onResponse(CommonResponse response) {
    }

    public void onFail(HttpRequest request, CommonResponse response) {
    }

    @Override
    public CommonResponse parse(RequestCall call, byte[] body) throws Exception {
        JSONObject json = new JSONObject(new String(body, "UTF-8"));
        CommonResponse response = new CommonResponse();
        response.code = json.optInt("code");
        response.message = json.optString("message");
        response.cookie = json.optString("cookie");
        response.token = json.optString("token");
        response.data = json.optString("data");
        return response;
    }

    @Override
    public void deliver(HttpRequest request, CommonResponse response) {
        if (response.code >= 200 && response.code < 300) {
            onResponse(response);
        } else {
            onFail(request, response);
        }
    }
}
