/*
 * Holds one page of cash income records, together with yesterday's total and a flag that says
 * whether to show the invite entry.
 */
package com.alretec.reader.wallet.entity;

import com.alretec.reader.entities.response.BaseResponse;

import java.util.ArrayList;

/**
 * One page of the user's cash income records, with yesterday's amount and whether the invite
 * entry is shown.
 */
public class UserCashResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String yesterdayCashAmount;
        private int pageCount;
        private boolean inviteFriend;
        /**
         * Stays null when the data has no list, so check it before iterating.
         */
        private ArrayList<CashItem> list;

        public String getYesterdayCashAmount() {
            return yesterdayCashAmount;
        }

        public int getPageCount() {
            return pageCount;
        }

        public boolean isInviteFriend() {
            return inviteFriend;
        }

        public ArrayList<CashItem> getList() {
            return list;
        }
    }

    public static class CashItem {
        private String desc;
        /**
         * Seconds since the epoch.
         */
        private long created;
        /**
         * The amount is text and must be parsed before arithmetic.
         */
        private String amount;

        public String getDesc() {
            return desc;
        }

        /**
         * Returns seconds, not milliseconds: multiply by 1000 before comparing with
         * System.currentTimeMillis or building a Date.
         */
        public long getCreated() {
            return created;
        }

        public String getAmount() {
            return amount;
        }
    }
}
