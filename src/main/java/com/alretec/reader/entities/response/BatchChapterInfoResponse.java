/*
 * Carries the batch download offer with its own status, message and data fields rather than
 * extending BaseResponse, so it is handled apart from that family.
 */
package com.alretec.reader.entities.response;

import com.alretec.reader.entities.BatchChapterInfo;

/**
 * Reply of the batch download offer (status 1 = ok).
 */
public class BatchChapterInfoResponse {
    private int status;
    private String message;
    private BatchChapterInfo data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public BatchChapterInfo getData() {
        return data;
    }
}
