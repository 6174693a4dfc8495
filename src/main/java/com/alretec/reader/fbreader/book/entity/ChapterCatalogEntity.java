/*
 * Describes one entry of a book's chapter list; the txt presenter looks entries up by position and
 * uses their id to build chapter file paths and chapter requests.
 */
package com.alretec.reader.fbreader.book.entity;

public class ChapterCatalogEntity {
    private String id;
    private String title;
    private int is_vip;
    private long update_time;
    /**
     * No constructor assigns index or priceunit, so they read 0 on objects built here.
     */
    private int index;
    private int level;
    private int words;
    private int price;
    private int priceunit;
    private int buy;

    /**
     * This shortest form leaves words, price, buy and level at 0.
     */
    public ChapterCatalogEntity(String id, String title, int is_vip, long update_time) {
        this.id = id;
        this.title = title;
        this.is_vip = is_vip;
        this.update_time = update_time;
    }

    /**
     * Adds words, price and buy, while level stays 0.
     */
    public ChapterCatalogEntity(String id, String title, int is_vip, long update_time, int words, int price,
            int buy) {
        this.id = id;
        this.title = title;
        this.is_vip = is_vip;
        this.update_time = update_time;
        this.words = words;
        this.price = price;
        this.buy = buy;
    }

    /**
     * Only this constructor sets level; otherwise it matches the seven-argument form.
     */
    public ChapterCatalogEntity(String id, String title, int is_vip, long update_time, int words, int price,
            int buy, int level) {
        this.id = id;
        this.title = title;
        this.is_vip = is_vip;
        this.update_time = update_time;
        this.words = words;
        this.price = price;
        this.buy = buy;
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public int getWords() {
        return words;
    }

    public int getPrice() {
        return price;
    }

    public int getBuy() {
        return buy;
    }

    public int getPriceunit() {
        return priceunit;
    }

    public int getIndex() {
        return index;
    }

    public int getLevel() {
        return level;
    }
}
