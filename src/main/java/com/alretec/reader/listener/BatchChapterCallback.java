/*
 * Reports a query for batch chapter download info: the book is free, an error, success with
 * BatchChapterInfo, or finished.
 */
package com.alretec.reader.listener;

import com.alretec.reader.entities.BatchChapterInfo;

/**
 * 批量下载章节信息回调
 */
public interface BatchChapterCallback {

    /**
     * 限免书籍
     */
    void onIsFree();

    void onError(int errorCode, String errorMsg);

    void onFinish();

    void onSuccess(BatchChapterInfo data);
}
