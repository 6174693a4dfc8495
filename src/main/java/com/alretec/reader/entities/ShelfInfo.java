package com.alretec.reader.entities;

import java.io.Serializable;

/**
 * One shelf entry as the shelf views get it (in broadcasts): the stored book.
 */
public class ShelfInfo implements Serializable {
    private BaseBook book;

    public ShelfInfo(BaseBook book) {
        this.book = book;
    }

    public BaseBook getBook() {
        return book;
    }
}
