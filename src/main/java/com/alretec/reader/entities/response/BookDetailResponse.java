package com.alretec.reader.entities.response;

import com.alretec.reader.entities.BookDetailEntity;

/**
 * A book's detail (status 1 ok; for published books, types 2/3, status 0 ok).
 */
public class BookDetailResponse extends BaseResponse {
    private BookDetailEntity data;

    public BookDetailEntity getData() {
        return data;
    }
}
