package com.alretec.reader.entities;

import java.io.Serializable;

/**
 * Batch download offer: chapters counted (total, free, already bought), the first and last
 * chapter, the price with its discount, the user's balance (money) and the download token.
 */
public class BatchChapterInfo implements Serializable {
    private int total;
    private String chapter;
    private String latest_chapter;
    private int currency;
    private int discountCurrency;
    private String discountDesc;
    private int money;
    private int isFree;
    private int hasBuy;
    private String download;

    public int getTotal() {
        return total;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getLatest_chapter() {
        return latest_chapter;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public int getDiscountCurrency() {
        return discountCurrency;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public int getMoney() {
        return money;
    }

    public int getIsFree() {
        return isFree;
    }

    public int getHasBuy() {
        return hasBuy;
    }

    public String getDownload() {
        return download;
    }
}
