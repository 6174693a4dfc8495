package com.alretec.reader.inviteDisciple.response;

import com.alretec.reader.entities.response.BaseResponse;

/**
 * Reward of an entered invite code: cash, VIP days and the VIP end time in seconds (status 0 ok).
 */
public class InviteCodeResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String money;
        private int vipDays;
        private int vipEndTime;

        public String getMoney() {
            return money;
        }

        public int getVipDays() {
            return vipDays;
        }

        public int getVipEndTime() {
            return vipEndTime;
        }
    }
}
