/*
 * Extends the base reply with one BaseBook payload, the same book type that BookResponse carries.
 */
package com.alretec.reader.fbreader.book.response;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.response.BaseResponse;

/**
 * One book's shelf information (status 1 ok).
 */
public class BookInfoResponse extends BaseResponse {
    private BaseBook data;

    public BaseBook getData() {
        return data;
    }
}
