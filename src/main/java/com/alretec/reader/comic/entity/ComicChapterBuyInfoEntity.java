/*
 * Holds the purchase quote for one comic chapter, with price and balance as ints and the size as a
 * byte count in a string. Values are read only through the getters.
 */
package com.alretec.reader.comic.entity;

/**
 * 漫画单章购买信息：价格、用户余额、章节大小（字节）、折扣说明
 */
public class ComicChapterBuyInfoEntity {

    private int comic_id;
    private String chapter_id;
    private String chapter_name;
    private int currency;
    private int currency_user;
    /** 章节大小：字节数（数字字符串，界面换算成 MB） */
    private String size;
    private String discount_desc;

    public int getComic_id() {
        return comic_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public int getCurrency() {
        return currency;
    }

    public int getCurrency_user() {
        return currency_user;
    }

    public String getSize() {
        return size;
    }

    public String getDiscount_desc() {
        return discount_desc;
    }
}
