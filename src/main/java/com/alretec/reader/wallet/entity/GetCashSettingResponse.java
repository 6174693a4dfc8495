/*
 * Holds the payout accounts linked to the user: one WeChat entry and one Alipay entry, each with a
 * status where 1 marks the default way.
 */
package com.alretec.reader.wallet.entity;

import com.alretec.reader.entities.response.BaseResponse;

/**
 * The user's payout accounts; status 1 marks the default way.
 */
public class GetCashSettingResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private WechatBean wechat;
        private AlipayBean alipay;

        /**
         * A wechat or alipay object absent from the data stays null, so check it before reading
         * its fields.
         */
        public WechatBean getWechat() {
            return wechat;
        }

        public AlipayBean getAlipay() {
            return alipay;
        }

        public static class WechatBean {
            /**
             * The bind flag is kept as an int; WeChat has no account field, unlike Alipay.
             */
            private int isBind;
            private String name;
            private int status;

            public int getIsBind() {
                return isBind;
            }

            public String getName() {
                return name;
            }

            public int getStatus() {
                return status;
            }
        }

        public static class AlipayBean {
            private String account;
            private String name;
            private int status;

            public String getAccount() {
                return account;
            }

            public String getName() {
                return name;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
