/*
 * Extends the base reply with a BatchChapterBuyInfoEntity payload. Besides the getter it has a
 * setter, so the payload can be replaced after parsing.
 */
package com.alretec.reader.fbreader.book.response;

import com.alretec.reader.fbreader.book.entity.BatchChapterBuyInfoEntity;
import com.alretec.reader.entities.response.BaseResponse;

/**
 * Price of buying a batch of chapters (status 0 ok).
 */
public class BatchChapterBuyInfoResponse extends BaseResponse {
    private BatchChapterBuyInfoEntity data;

    public BatchChapterBuyInfoEntity getData() {
        return data;
    }

    public void setData(BatchChapterBuyInfoEntity data) {
        this.data = data;
    }
}
