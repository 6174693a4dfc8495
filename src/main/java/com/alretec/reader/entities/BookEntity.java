package com.alretec.reader.entities;

/**
 * A book of the VIP free lists. word is the word count as a string, ptag a comma list of tags.
 */
public class BookEntity {
    private String id;
    private String image_link;
    private String title;
    private String comment;
    private String author;
    private String word;
    private String ptag;

    public String getId() {
        return id;
    }

    public String getImage_link() {
        return image_link;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getAuthor() {
        return author;
    }

    public String getWord() {
        return word;
    }

    public String getPtag() {
        return ptag;
    }
}
