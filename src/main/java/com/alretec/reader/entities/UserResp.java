package com.alretec.reader.entities;

/**
 * 登录同步接口返回 (v2/login/syncUserInfo): {status, message, data}.
 */
public class UserResp {
    private int status;
    private User data;

    public User getData() {
        return data;
    }
}
