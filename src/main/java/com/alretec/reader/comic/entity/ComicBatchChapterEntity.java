/*
 * Carries a batch download quote exactly as received, with every figure, including the byte size,
 * kept as a string for the reader to parse. There are no setters or constructor, so values are
 * only read back through the getters.
 */
package com.alretec.reader.comic.entity;

/**
 * 漫画批量下载的购买信息（均为数字字符串）：总价、余额、原价/折扣价、章节数、大小（字节）
 */
public class ComicBatchChapterEntity {

    private String currency;
    private String currency_user;
    private String currency_origin;
    private String discount_num;
    private String discount_desc;
    private String num_all;
    private String num_vip;
    private String num_free;
    private String num_buy;
    private String size;

    public String getCurrency() {
        return currency;
    }

    public String getCurrency_user() {
        return currency_user;
    }

    public String getCurrency_origin() {
        return currency_origin;
    }

    public String getDiscount_num() {
        return discount_num;
    }

    public String getDiscount_desc() {
        return discount_desc;
    }

    public String getNum_all() {
        return num_all;
    }

    public String getNum_vip() {
        return num_vip;
    }

    public String getNum_free() {
        return num_free;
    }

    public String getNum_buy() {
        return num_buy;
    }

    public String getSize() {
        return size;
    }
}
