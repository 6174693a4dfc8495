/*
 * Holds one chapter as parsed from the chapter list; ComicModel copies each one into a
 * ChapterItem, turning buy into a readable flag.
 */
package com.alretec.reader.comic.entity;

import java.util.ArrayList;

/**
 * 漫画的一话：id、标题、页数、价格、是否可读（buy 为 1），可读时带各页图片地址
 */
public class ComicChapterEntity {

    private String id;
    private String title;
    private int price;
    private int buy;
    private ArrayList<String> images;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Only a buy value of exactly 1 counts as readable; any other value, including the default 0,
     * means the chapter must be bought first.
     */
    public boolean isReadable() {
        return buy == 1;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
