package com.alretec.reader.wallet.entity;

import com.alretec.reader.entities.response.BaseResponse;

/**
 * The server's figures for one exchange option, shown for confirmation before it is applied.
 */
public class ExchangeCheckResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * "0" exchange for reading coins, "1" cash withdrawal.
         */
        private String type;
        private int cashAmount;
        private int exchangeCurrency;
        private String realName;
        /**
         * 1 WeChat, 2 Alipay.
         */
        private int withdrawWay;

        public String getType() {
            return type;
        }

        public int getCashAmount() {
            return cashAmount;
        }

        public int getExchangeCurrency() {
            return exchangeCurrency;
        }

        public String getRealName() {
            return realName;
        }

        public int getWithdrawWay() {
            return withdrawWay;
        }
    }
}
