/*
 * Holds the comic reader's two storage roots, both under the external storage directory, and the
 * scroll mode choice. chapterRootDir is a mutable static, while DOWNLOAD_PATH is final.
 */
package com.alretec.reader.comic.config;

import com.alretec.reader.util.ReaderConstants;

/**
 * 漫画阅读常量
 */
public class ComicReaderConstants {

    /**
     * 阅读时缓存的章节图片目录：chapterRootDir + 漫画id/章节id/章节id_序号
     */
    public static String chapterRootDir = ReaderConstants.externalStorageDir
            + "/BookReader/comic/chapter/";

    /**
     * 下载的章节文件目录：DOWNLOAD_PATH + 漫画id/文件名
     */
    public static final String DOWNLOAD_PATH = ReaderConstants.externalStorageDir
            + "/BookReader/comic/download/";

    /**
     * 翻页方式：上下滚动、左右翻页
     */
    public enum ScrollMode {
        SCROLL_MODE,
        PAGE_MODE
    }
}
