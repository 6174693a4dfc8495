/*
 * Wraps the batch download quote as the data field of a BaseResponse reply.
 */
package com.alretec.reader.comic.entity;

import com.alretec.reader.entities.response.BaseResponse;

/**
 * 漫画批量下载购买信息接口的返回
 */
public class ComicBatchInfoResponse extends BaseResponse {

    private ComicBatchChapterEntity data;

    public ComicBatchChapterEntity getData() {
        return data;
    }
}
