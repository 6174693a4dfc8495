package com.alretec.reader.entities;

import java.util.List;

/**
 * One section of the VIP free book list: its first books and the total of its type.
 */
public class FreeBookEntity {
    private String title;
    private int type;
    private int total;
    private List<BookEntity> list;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public List<BookEntity> getList() {
        return list;
    }
}
