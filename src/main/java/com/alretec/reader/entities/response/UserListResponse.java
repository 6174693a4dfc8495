/*
 * Extends the base reply with a list of UserGeneralInfoEntity.User entries, reusing that nested
 * user type rather than a type of its own.
 */
package com.alretec.reader.entities.response;

import com.alretec.reader.entities.UserGeneralInfoEntity;

import java.util.List;

/**
 * 关注 / 粉丝列表 (one page).
 */
public class UserListResponse extends BaseResponse {
    private List<UserGeneralInfoEntity.User> data;

    public List<UserGeneralInfoEntity.User> getData() {
        return data;
    }
}
