/*
 * Extends the base reply with one RecommendEntity payload, which getData returns as held.
 */
package com.alretec.reader.entities.response;

import com.alretec.reader.entities.RecommendEntity;

/**
 * 书城精选页的一页
 */
public class RecommendResponse extends BaseResponse {
    private RecommendEntity data;

    public RecommendEntity getData() {
        return data;
    }
}
