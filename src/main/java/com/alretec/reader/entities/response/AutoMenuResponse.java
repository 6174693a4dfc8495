/*
 * Adds the side menu rows, check-in state and unread message count to BaseResponse's status and
 * message.
 */
package com.alretec.reader.entities.response;

import com.alretec.reader.entities.AutoMenuEntity;

import java.util.ArrayList;

/**
 * 左侧菜单行列表
 */
public class AutoMenuResponse extends BaseResponse {
    private ArrayList<AutoMenuEntity> data;
    /** 签到状态（1 今天已签到）、连签天数、未读消息数 */
    private int checkin;
    private int checkin_days;
    private int account_message;

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<AutoMenuEntity> getData() {
        return data;
    }

    public int getCheckin() {
        return checkin;
    }

    public int getCheckin_days() {
        return checkin_days;
    }

    public int getAccount_message() {
        return account_message;
    }
}
