/*
 * Extends the base reply with an XSBatchDownloadEntity payload, which holds a download link and a
 * currency count.
 */
package com.alretec.reader.fbreader.book.response;

import com.alretec.reader.fbreader.book.entity.XSBatchDownloadEntity;
import com.alretec.reader.entities.response.BaseResponse;

/**
 * A bought chapter batch (status 0 ok).
 */
public class XSBatchDownloadResponse extends BaseResponse {
    private XSBatchDownloadEntity data;

    public XSBatchDownloadEntity getData() {
        return data;
    }
}
