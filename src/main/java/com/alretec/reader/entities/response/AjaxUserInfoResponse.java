package com.alretec.reader.entities.response;

import com.alretec.reader.entities.AjaxUserInfoEntity;

/**
 * Answer of the user info call: the signed-in user's account.
 */
public class AjaxUserInfoResponse extends BaseResponse {
    private AjaxUserInfoEntity data;

    public AjaxUserInfoEntity getData() {
        return data;
    }
}
