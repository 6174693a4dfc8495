package com.alretec.reader.wallet.entity;

import com.alretec.reader.entities.response.BaseResponse;

/**
 * Result of an applied exchange: the new cash balance, the new coin balance and the new record.
 */
public class ExchangeApplyResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 0 exchange for reading coins, 1 cash withdrawal.
         */
        private int type;
        private String amount;
        private int currency;
        private CashExchangeResponse.DataBean.ListBean record;

        public int getType() {
            return type;
        }

        public String getAmount() {
            return amount;
        }

        public int getCurrency() {
            return currency;
        }

        public CashExchangeResponse.DataBean.ListBean getRecord() {
            return record;
        }
    }
}
