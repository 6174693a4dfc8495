/*
 * Holds a published book for a shelf listing as read-only data that is Serializable. bookID and
 * currency are ints, while number-like values such as word and vip, and the chapterID, are kept as
 * strings that callers must parse or compare as text.
 */
package com.alretec.reader.entities;

import java.io.Serializable;

/**
 * A published book (tushu) as the server lists it on a shelf; format "txt" or "epub".
 */
public class Tushu implements Serializable {
    private int bookID;
    private String title;
    private String author;
    private String image_link;
    private String format;
    private String category;
    /**
     * chapterID is a String, while bookID is an int; the two need different handling when building
     * keys.
     */
    private String chapterID;
    private String chapterName;
    /**
     * word stays a string, so a word count must be parsed before it is summed or compared
     * numerically.
     */
    private String word;
    /**
     * vip is a string, not a boolean, so it is tested by string comparison.
     */
    private String vip;
    private String tag;
    /** Price of the whole book in reading coins. */
    private int currency;

    public int getBookID() {
        return bookID;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage_link() {
        return image_link;
    }

    public String getFormat() {
        return format;
    }

    public String getCategory() {
        return category;
    }

    public String getChapterID() {
        return chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getWord() {
        return word;
    }

    public String getVip() {
        return vip;
    }

    public String getTag() {
        return tag;
    }

    public int getCurrency() {
        return currency;
    }
}
