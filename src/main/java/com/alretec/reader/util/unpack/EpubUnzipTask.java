/*
 * Unzips a chapter package through EpubUnpacker.unpack with request code 0, so callbacks and file
 * placement follow that class.
 */
package com.alretec.reader.util.unpack;

import android.content.Context;

/**
 * 解压网络小说的章节包：章节文件放到 BookReader/file/书籍id/ 下
 */
public class EpubUnzipTask extends EpubUnpacker {

    public EpubUnzipTask(Context context, DownloadListener2 listener) {
        super(context, listener);
    }

    /**
     * @param prefix "书籍id_"，包内以它开头的文件名去掉该前缀
     */
    public void unzip(String zipPath, String prefix) {
        unpack(zipPath, prefix, 0);
    }
}
