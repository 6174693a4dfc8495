package com.alretec.reader.fbreader.book.response;

import com.alretec.reader.fbreader.book.entity.TSChapterEntity;
import com.alretec.reader.entities.response.BaseResponse;

/**
 * One chapter of a published book: its content link or its order information (status 0 ok, 13010026 balance too low).
 */
public class TSChapterResponse extends BaseResponse {
    private TSChapterEntity data;

    public TSChapterEntity getData() {
        return data;
    }
}
