/*
 * Holds the pricing of a chapter purchase: a chapter, a currency amount, a discounted amount and
 * money, all set by the constructor, plus a purchase status, a download string, a needed amount
 * and a nested group of four discount rates, all read through getters.
 */
package com.alretec.reader.fbreader.book.entity;

public class BatchChapterBuyInfoEntity {
    private String chapter;
    private int currency;
    private int discount_currency;
    private int money;
    private int buy_status;
    private String download;
    private int need_currency;
    /**
     * Only chapter has a setter, and the constructor never sets buy_status, download,
     * need_currency or batch_config, so an object built with it returns 0 or null for them.
     */
    private DiscountInfoEntity batch_config;

    public BatchChapterBuyInfoEntity(String chapter, int currency, int discount_currency, int money) {
        this.chapter = chapter;
        this.currency = currency;
        this.discount_currency = discount_currency;
        this.money = money;
    }

    public DiscountInfoEntity getBatchConfig() {
        return batch_config;
    }

    public int getBuyStatus() {
        return buy_status;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public int getCurrency() {
        return currency;
    }

    public int getDiscountCurrency() {
        return discount_currency;
    }

    public String getDownload() {
        return download;
    }

    public int getMoney() {
        return money;
    }

    public int getNeedCurrency() {
        return need_currency;
    }

    /**
     * Four float rates with getters only; each reads 0.0 when nothing has assigned it.
     */
    public static class DiscountInfoEntity {
        private float discount_twenty;
        private float discount_fifty;
        private float discount_hundred;
        private float discount_two_hundred;

        public float getDiscount_twenty() {
            return discount_twenty;
        }

        public float getDiscount_fifty() {
            return discount_fifty;
        }

        public float getDiscount_hundred() {
            return discount_hundred;
        }

        public float getDiscount_two_hundred() {
            return discount_two_hundred;
        }
    }
}
