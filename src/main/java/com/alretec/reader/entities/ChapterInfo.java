/*
 * Holds one chapter entry as a fixed value. The constructor sets the kept fields once and the
 * class offers only getters, so a changed chapter needs a new instance. Because it implements
 * Serializable, all of these fields take part in Java serialization.
 */
package com.alretec.reader.entities;

import java.io.Serializable;

/**
 * One chapter of a novel's chapter list (server and table Chapter_Info).
 */
public class ChapterInfo implements Serializable {
    private String id;
    private String title;
    private int is_vip;
    /**
     * update_time is a long, so it can hold values beyond the int range.
     */
    private long update_time;
    private int words;
    private int price;
    private int buy;
    private int level;

    /**
     * Arguments are stored exactly as given, with no range or null checks.
     */
    public ChapterInfo(String id, int bookId, String title, int is_vip, long update_time, int words, int price, int buy, int level) {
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

    public int getLevel() {
        return level;
    }
}
