/*
 * Shared download plumbing for the downloader singletons. Both download methods first check
 * StorageUtil.isSdCardAvailable(); if storage is missing, they post what 100007 with its
 * ErrorCodes text to the Handler and start no DownloadTask. download() picks the target path from
 * format and isBatch and creates the folder before the task starts. loadChapters4Local reads a
 * chapter list from ChapterInfoMod, falls back to FileUtils, and copies a file-read list into the
 * database. Subclasses must set mContext in their constructors, because loadChapters4Local hands
 * it to FileUtils.
 */
package com.alretec.reader.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alretec.reader.api.DownloadTask;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.util.ErrorCodes;
import com.alretec.reader.util.StorageUtil;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.FileUtils;
import com.alretec.reader.util.Logger;
import com.alretec.reader.models.ChapterInfoMod;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloader基类，主要提供部分执行的接口，避免在继承类里重复编写同样代码
 */
public abstract class BaseDownloader {

    /**
     * 用于接收context
     */
    protected Context mContext;

    /**
     * 下载书籍zip包
     */
    public void downloadZip(int book, String url, Handler eventHandler) {
        Logger.i("dl_book", "url:" + url);
        // If StorageUtil.isSdCardAvailable() is false, the handler gets what = 100007 and no task starts.
        if (!StorageUtil.isSdCardAvailable()) {
            // With a null Handler the storage failure is silent: nothing is posted and no task
            // starts.
            if (eventHandler != null) {
                Message message = eventHandler.obtainMessage();
                message.what = 100007;
                message.obj = ErrorCodes.messages.get(100007);
                eventHandler.sendMessage(message);
            }
        } else {
            // Only a file name is passed, "<book>.zip": book 12 gives "12.zip". download(), by
            // contrast, builds a full path under ReaderConstants.externalStorageDir.
            DownloadTask downloadTask = new DownloadTask(url, book + ".zip", 1, eventHandler, book);
            // Progress and results reach the caller only through eventHandler, which the task
            // receives at construction.
            downloadTask.start();
        }
    }

    /**
     * 下载章节
     *
     * @param isBatch  epub 格式时为 true 保存为 all.epub，否则保存为 free.epub
     */
    public void download(int book, String url, boolean isBatch, String format, Handler eventHandler) {
        Logger.i("dl_chapter", "url:" + url);
        if (!StorageUtil.isSdCardAvailable()) {
            if (eventHandler != null) {
                Message message = eventHandler.obtainMessage();
                message.what = 100007;
                message.obj = ErrorCodes.messages.get(100007);
                eventHandler.sendMessage(message);
            }
        } else {
            String fileDir = ReaderConstants.externalStorageDir + "/BookReader/file/";
            DownloadTask downloadTask;
            // The check is case-sensitive and tolerates null: only "epub" takes this branch, while
            // null, "EPUB" or any other format takes the zip branch.
            if (format != null && format.equals("epub")) {
                File dir = new File(fileDir + ".epub/" + book);
                if (!dir.isDirectory() && !dir.exists()) {
                    dir.mkdirs();
                }
                String savedFilePath = null;
                // Example: book 12 with isBatch true saves to <root>/.epub/12/all.epub and with
                // isBatch false to <root>/.epub/12/free.epub, so a batch copy and a free copy of
                // one book can coexist.
                if (isBatch) {
                    savedFilePath = dir + "/all.epub";
                } else {
                    savedFilePath = dir + "/free.epub";
                }
                downloadTask = new DownloadTask(url, savedFilePath, 1, eventHandler, book);
            } else {
                // For book 12 this creates <root>/12, yet the archive below is saved beside that
                // folder as <root>/12.zip, not inside it.
                File dir = new File(fileDir + book);
                if (!dir.isDirectory() && !dir.exists()) {
                    dir.mkdirs();
                }
                String savedFilePath = fileDir + book + ".zip";
                downloadTask = new DownloadTask(url, savedFilePath, 1, eventHandler, book);
            }
            downloadTask.start();
        }
    }

    /**
     * 从本地获取章节目录
     */
    public ArrayList<ChapterInfo> loadChapters4Local(int bookId, String bookType) {

        ArrayList<ChapterInfo> arrayList = new ArrayList<ChapterInfo>();

        //处理章节目录数据
        ArrayList<ChapterInfo> localChapters = ChapterInfoMod.getInstance().loadChapters(bookId, bookType);
        // An empty database list counts as missing, so the file fallback runs for both null and
        // size 0.
        if (localChapters != null && localChapters.size() != 0) {//从数据库中取
            arrayList = localChapters;
        } else {//从本地文件中取
            // A null from FileUtils.readChapterList is returned as is.
            arrayList = FileUtils.readChapterList(mContext, bookId, bookType);
            if (arrayList != null && arrayList.size() > 0) {
                // Once a file-read list is cached in the database, the next call with the same
                // bookId and bookType returns from the first branch.
                ChapterInfoMod.getInstance().insertChapterInfo(arrayList, bookId, bookType);
            }
        }
        return arrayList;
    }
}
