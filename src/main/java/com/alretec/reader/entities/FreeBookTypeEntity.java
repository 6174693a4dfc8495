package com.alretec.reader.entities;

import java.util.List;

/**
 * One page of the VIP free books of a type.
 */
public class FreeBookTypeEntity {
    private int pageCount;
    private List<BookEntity> list;

    public int getPageCount() {
        return pageCount;
    }

    public List<BookEntity> getList() {
        return list;
    }
}
