// Stand-in for the maker's download library (com.common2345.download), which no registry serves: only the members the app calls.
package com.common2345.download;

import java.util.List;

/**
 * Steps of downloads, delivered on the main thread through DownloadReceiver.
 */
public interface DownloadCallback {

    void onWait(DownloadTask downloadTask);

    void onStart(DownloadTask downloadTask);

    void onUpdateProgress(DownloadTask downloadTask);

    void onSuccess(DownloadTask downloadTask);

    void onError(DownloadTask downloadTask, String info);

    void onCancel(DownloadTask downloadTask);

    void onTaskList(List<DownloadTask> taskList);
}
