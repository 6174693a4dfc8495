package com.alretec.reader.entities;

import java.util.List;

/**
 * One page of the VIP free books of a type.
 */
public class FreeBookTypeEntity {
    private List<BookEntity> list;

    public List<BookEntity> getList() {
        return list;
    }
}
