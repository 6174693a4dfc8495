package com.alretec.reader.entities.response;

import com.alretec.reader.entities.BaseBook;

/**
 * Reply of a book's info (status 1 = ok).
 */
public class BookResponse {
    private int status;
    private BaseBook data;

    public int getStatus() {
        return status;
    }

    public BaseBook getData() {
        return data;
    }
}
