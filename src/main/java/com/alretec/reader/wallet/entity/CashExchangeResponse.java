/*
 * Holds a server response with the exchange options on offer and one page of past exchange
 * records. The classes expose only getters, and any field left unset stays null or 0. Amounts and
 * prices are kept as strings, so callers must parse them before doing arithmetic.
 */
package com.alretec.reader.wallet.entity;

import com.alretec.reader.entities.response.BaseResponse;

import java.util.List;

/**
 * Exchange options (cash withdrawal and reading coins) and one page of the exchange records.
 */
public class CashExchangeResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ExchangeOptionBean exchangeOption;
        /**
         * Total number of record pages; list holds only the current page.
         */
        private int pageCount;
        private String totalConsumeAmount;
        private List<ListBean> list;

        public ExchangeOptionBean getExchangeOption() {
            return exchangeOption;
        }

        public int getPageCount() {
            return pageCount;
        }

        public String getTotalConsumeAmount() {
            return totalConsumeAmount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ExchangeOptionBean {
            /**
             * The two option lists are separate, and each entry carries its own choiceId.
             */
            private List<CashBean> cash;
            private List<ReadingCashBean> readingCash;

            public List<CashBean> getCash() {
                return cash;
            }

            public List<ReadingCashBean> getReadingCash() {
                return readingCash;
            }

            /**
             * A withdrawal of amount yuan.
             */
            public static class CashBean {
                private String amount;
                private int choiceId;

                public String getAmount() {
                    return amount;
                }

                public int getChoiceId() {
                    return choiceId;
                }
            }

            /**
             * r_cash reading coins for d_price yuan (o_price is the undiscounted price).
             */
            public static class ReadingCashBean {
                private String r_cash;
                private String o_price;
                private String d_price;
                private int choiceId;

                public String getR_cash() {
                    return r_cash;
                }

                public String getO_price() {
                    return o_price;
                }

                public String getD_price() {
                    return d_price;
                }

                public int getChoiceId() {
                    return choiceId;
                }
            }
        }

        /**
         * One exchange record; ExchangeApplyResponse reuses this class for the record it creates.
         */
        public static class ListBean {
            private String desc;
            /**
             * Seconds since the epoch.
             */
            private long createdAt;
            /**
             * 0 pending, 1 rejected, 2 exchanged, 3 approved, 4 payout failed, 5 paid out.
             */
            private int status;
            private String errorHint;

            public String getDesc() {
                return desc;
            }

            /**
             * Returns seconds, so multiply by 1000 before building a java.util.Date: 1,500,000,000
             * becomes 1,500,000,000,000 ms.
             */
            public long getCreatedAt() {
                return createdAt;
            }

            /**
             * A record with no status set keeps the int default 0, which reads as pending.
             */
            public int getStatus() {
                return status;
            }

            public String getErrorHint() {
                return errorHint;
            }
        }
    }
}
