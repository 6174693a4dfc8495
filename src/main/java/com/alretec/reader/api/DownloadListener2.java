package com.alretec.reader.api;

/**
 * Progress of a FileDownloadTask, called on the main thread.
 */
public interface DownloadListener2 {

    /**
     * Before the transfer: bytes already on disk and the file's total size.
     */
    void onDownloadBefore(long fileExistingSize, long fileTotalSize);

    /**
     * Bytes on disk so far.
     */
    void onDownloadIng(long trLength);

    void onDownloadFinish(String filePath);

    /**
     * The server refused the file or it could not be written.
     */
    void onDownloadError();

    void onDownloadCancel();

    /**
     * The connection broke before the whole file arrived.
     */
    void onDownloadInrupter();
}
