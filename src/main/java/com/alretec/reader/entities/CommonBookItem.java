/*
 * Holds one book row for a list. Each field can be set by its setter on an instance made with the
 * empty constructor, except comment, which has only a getter.
 */
package com.alretec.reader.entities;

/**
 * A book as book lists show it (rank, category and search results).
 */
public class CommonBookItem {
    private String id;
    private String image_link;
    private String title;
    private String author;
    private String comment;
    /**
     * Leaves every field null until a setter or reflection fills it.
     */
    public CommonBookItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getComment() {
        return comment;
    }
}
