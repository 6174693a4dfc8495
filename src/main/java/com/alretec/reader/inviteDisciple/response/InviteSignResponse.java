package com.alretec.reader.inviteDisciple.response;

import com.alretec.reader.entities.response.BaseResponse;

/**
 * Signing up for inviting: the reward and the cash after it (status 0 ok).
 */
public class InviteSignResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String money;
        private String amount;

        public String getMoney() {
            return money;
        }

        public String getAmount() {
            return amount;
        }
    }
}
