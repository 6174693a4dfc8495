package com.alretec.reader.bookcomment.entities.response;

import com.alretec.reader.bookcomment.entities.BookCommentToUserEntity;
import com.alretec.reader.entities.response.BaseResponse;

/**
 * A comment with its replies (status 1 ok).
 */
public class BookCommentToUserResponse extends BaseResponse {
    private BookCommentToUserEntity data;

    public BookCommentToUserEntity getData() {
        return data;
    }
}
