package com.alretec.reader.entities;

/**
 * One recent-reading record: the book (id b and type), what it shows (title, cover, last chapter
 * read) and two list states kept only in memory (on the local shelf, selected in edit mode).
 */
public class RecentRecord {
    private int b;
    private String bookType;
    private String title;
    private String chapter;
    private String chapter_id;
    private String image_url;
    private long time;

    private transient boolean inShelf;
    private transient boolean select;

    public RecentRecord() {
    }

    public RecentRecord(int b, String bookType, String title, String chapter, String chapter_id, String image_url, long time) {
        this.b = b;
        this.bookType = bookType;
        this.title = title;
        this.chapter = chapter;
        this.chapter_id = chapter_id;
        this.image_url = image_url;
        this.time = time;
    }

    public int getB() {
        return b;
    }

    public String getBookType() {
        return bookType;
    }

    public String getTitle() {
        return title;
    }

    public String getChapter() {
        return chapter;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isInShelf() {
        return inShelf;
    }

    public void setInShelf(boolean inShelf) {
        this.inShelf = inShelf;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
