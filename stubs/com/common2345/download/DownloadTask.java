// Stand-in for the maker's download library (com.common2345.download), which no registry serves: only the members the app calls.
package com.common2345.download;

/**
 * One file to download: address, save path, caller's extra object, status and sizes (bytes).
 */
public class DownloadTask {

    private final int id;
    private final String url;
    private final String savePath;
    private final Object extra;
    private volatile Downloader.Status status = Downloader.Status.Wait;
    private volatile long downloadedSize;
    private volatile long totalSize;

    DownloadTask(int id, String url, String savePath, Object extra) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
        this.extra = extra;
    }

    int getId() {
        return id;
    }

    String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFilePath() {
        return savePath;
    }

    public Object getExtra() {
        return extra;
    }

    public Downloader.Status getStatus() {
        return status;
    }

    void setStatus(Downloader.Status status) {
        this.status = status;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    void setSizes(long downloaded, long total) {
        this.downloadedSize = downloaded;
        this.totalSize = total;
    }
}
