// Stand-in for the maker's user-centre library (com.usercenter2345.library): callback of the account-info call.
package com.usercenter2345.library.http.callback;

import com.google.gson.Gson;
import com.usercenter2345.library.bean.UserInfo;
import com.usercenter2345.library.http.request.RequestCall;
import com.usercenter2345.library.network.HttpRequest;

import org.json.JSONObject;

public class UserInfoCallback extends Callback<UserInfo> {

    public void onResponse(UserInfo result) {
    }

    public void onFail(HttpRequest request, UserInfo result) {
    }

    @Override
    public UserInfo parse(RequestCall call, byte[] body) throws Exception {
        JSONObject json = new JSONObject(new String(body, "UTF-8"));
        if (json.optInt("code") != 200 || json.optString("data").isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json.optString("data"), UserInfo.class);
    }

    @Override
    public void deliver(HttpRequest request, UserInfo result) {
        if (result != null) {
            onResponse(result);
        } else {
            onFail(request, null);
        }
    }

    @Override
    public void failed(RequestCall call, HttpRequest request, Exception e) {
        super.failed(call, request, e);
        onFail(request, null);
    }
}
