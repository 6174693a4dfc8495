/*
 * Pairs a chapter's content (a url, a format and an optional currency) with order figures for the
 * original, user and current currency amounts.
 */
package com.alretec.reader.fbreader.book.entity;

public class TSChapterEntity {

    private TSChapterContent content;
    private TSChapterOrder order_info;

    public TSChapterContent getContent() {
        return content;
    }

    public TSChapterOrder getOrderInfo() {
        return order_info;
    }

    /**
     * The nested classes are not static, so creating one needs an enclosing TSChapterEntity
     * instance.
     */
    public class TSChapterOrder {

        private int orig_currency;
        private int user_currency;
        private int currency;

        public int getCurrency() {
            return currency;
        }

        public int getOrig_currency() {
            return orig_currency;
        }

        public int getUser_currency() {
            return user_currency;
        }
    }

    public class TSChapterContent {

        private String url;
        private String format;

        /**
         * This is a boxed Integer, unlike the int fields of the order class, so it can be null
         * when no value was given.
         */
        private Integer currency;

        public String getFormat() {
            return format;
        }

        public String getUrl() {
            return url;
        }

        public Integer getCurrency(){
            return currency;
        }
    }
}
