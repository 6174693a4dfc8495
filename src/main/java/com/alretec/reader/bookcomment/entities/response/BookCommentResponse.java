package com.alretec.reader.bookcomment.entities.response;

import com.alretec.reader.bookcomment.entities.BookCommentEntity;
import com.alretec.reader.entities.response.BaseResponse;

/**
 * A book's comments (status 1 ok).
 */
public class BookCommentResponse extends BaseResponse {
    private BookCommentEntity data;

    public BookCommentEntity getData() {
        return data;
    }
}
