/*
 * Holds one comic chapter's download state, which DownloadDbManager saves and reads back. A new
 * task starts in the waiting state with a size of "0" and the chapter id as its directory name.
 * index is only kept in memory and is not part of the stored row.
 */
package com.alretec.reader.db.model;

/**
 * 漫画下载任务：一话一个任务。state：0 已删除，1 等待，2 下载中，3 暂停，4 完成，5 出错。
 * fileName 为该话在 漫画目录 下的目录名，fileSize 为已下载的字节数（数字字符串）
 */
public class DownloadTask {

    public static final int STATE_REMOVED = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_FINISHED = 4;
    /**
     * These codes go into the state column. getTasks skips 0 and turns 2 back into 1.
     */
    public static final int STATE_ERROR = 5;

    private String comicId;
    private String chapterId;
    private String chapterName;
    private String fileName;
    /**
     * Kept as text because it is stored in a TEXT column whose default is also '0'.
     */
    private String fileSize = "0";
    private int state = STATE_WAITING;
    private int progress;
    /**
     * Not written by DownloadDbManager, so a task read back from the table has index 0.
     */
    private int index;

    public DownloadTask(String comicId, String chapterId, String chapterName) {
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        // The directory name defaults to the chapter id until setFileName replaces it.
        this.fileName = chapterId;
    }

    public String getComicId() {
        return comicId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 已下载的页数百分比
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
