package com.alretec.reader.fbreader.book.response;

import com.alretec.reader.fbreader.book.entity.XSChapterEntity;
import com.alretec.reader.entities.response.BaseResponse;

/**
 * One novel chapter, its encoded content or its preview and price (status 0 ok, 13010026 balance too low).
 */
public class XSChapterResponse extends BaseResponse {
    private XSChapterEntity data;

    public XSChapterEntity getData() {
        return data;
    }
}
