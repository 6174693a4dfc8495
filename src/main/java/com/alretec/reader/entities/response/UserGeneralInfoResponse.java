/*
 * Extends the base reply with a single UserGeneralInfoEntity payload, which getData returns
 * unchanged.
 */
package com.alretec.reader.entities.response;

import com.alretec.reader.entities.UserGeneralInfoEntity;

public class UserGeneralInfoResponse extends BaseResponse {
    private UserGeneralInfoEntity data;

    public UserGeneralInfoEntity getData() {
        return data;
    }
}
