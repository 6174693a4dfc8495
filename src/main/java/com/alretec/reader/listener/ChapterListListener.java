package com.alretec.reader.listener;

import com.alretec.reader.entities.ChapterInfo;

import java.util.ArrayList;

/**
 * 章节目录下载回调
 */
public interface ChapterListListener {

    /**
     * 目录已保存；isIncr 为 true 时只是增量
     */
    void onDownloadSuccess(ArrayList<ChapterInfo> chapters, boolean isIncr);

    /**
     * 网络或解析失败
     */
    void onError(int errorCode, String errorMsg);

    /**
     * 服务器返回失败
     */
    void onServerError(int errorCode, String errorMsg);
}
