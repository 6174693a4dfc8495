package com.alretec.reader.wallet.entity;

import com.alretec.reader.entities.response.BaseResponse;

/**
 * Result of changing a payout account; reports the default way (0 none, 1 WeChat, 2 Alipay).
 */
public class ModifyGetCashInfoResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int defaultWithdrawWay;

        public int getDefaultWithdrawWay() {
            return defaultWithdrawWay;
        }
    }
}
