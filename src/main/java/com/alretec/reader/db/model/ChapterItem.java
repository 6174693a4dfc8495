package com.alretec.reader.db.model;

import java.util.ArrayList;

/**
 * A comic chapter that can be read (handed to the comic buy view once a chapter is readable).
 * The comic reader fills it from the chapter list: id, title, price, whether it is readable and
 * the addresses of its page images.
 */
public class ChapterItem {

    private String id;
    private String title;
    private int price;
    private boolean readable;
    private ArrayList<String> images = new ArrayList<>();

    public ChapterItem(String id, String title, int price, boolean readable, ArrayList<String> images) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.readable = readable;
        if (images != null) {
            this.images = images;
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public boolean isReadable() {
        return readable;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
