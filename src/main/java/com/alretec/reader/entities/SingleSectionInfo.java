package com.alretec.reader.entities;

/**
 * Reply of a single-chapter download: the encoded content when the chapter is delivered, else
 * whether it must be bought (is_buy 1) with its price, the discount and the balance left.
 */
public class SingleSectionInfo {
    private int status;
    private String message;
    private String content;
    private int currency;
    private int price;
    private String discountCurrency;
    private int is_buy;
    private int is_vip;
    private int vip_price;
    private String discountDesc;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }

    public int getCurrency() {
        return currency;
    }

    public int getPrice() {
        return price;
    }

    public String getDiscountCurrency() {
        return discountCurrency;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getVip_price() {
        return vip_price;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }
}
