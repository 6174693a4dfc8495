// Stand-in for the maker's download library (com.common2345.download), which no registry serves: only the members the app calls.
package com.common2345.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the manager's local broadcasts (action "com.download2345.bookreader.receiver");
 * passes each step to the callback.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private final DownloadCallback callback;

    public DownloadReceiver(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback == null || intent == null) {
            return;
        }
        DownloadManager manager = DownloadManager.getInstance();
        DownloadTask task = manager.getTask(intent.getIntExtra(DownloadManager.EXTRA_TASK_ID, 0));
        switch (intent.getIntExtra(DownloadManager.EXTRA_EVENT, 0)) {
            case DownloadManager.EVENT_WAIT:
                callback.onWait(task);
                break;
            case DownloadManager.EVENT_START:
                callback.onStart(task);
                break;
            case DownloadManager.EVENT_PROGRESS:
                callback.onUpdateProgress(task);
                break;
            case DownloadManager.EVENT_SUCCESS:
                callback.onSuccess(task);
                break;
            case DownloadManager.EVENT_ERROR:
                callback.onError(task, intent.getStringExtra(DownloadManager.EXTRA_INFO));
                break;
            case DownloadManager.EVENT_CANCEL:
                callback.onCancel(task);
                break;
            case DownloadManager.EVENT_LIST:
                callback.onTaskList(manager.getTasks());
                break;
            default:
                break;
        }
    }
}
