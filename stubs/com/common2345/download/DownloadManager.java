// Stand-in for the maker's download library (com.common2345.download), which no registry serves: only the members the app calls.
package com.common2345.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queue of downloads. addTask queues a file (status Wait), start() runs every waiting task on a
 * background thread. Each step goes out as a local broadcast with action
 * "com.download2345.bookreader.receiver", which DownloadReceiver turns into DownloadCallback calls.
 */
public class DownloadManager {

    public static final String ACTION = "com.download2345.bookreader.receiver";

    static final String EXTRA_EVENT = "download_event";
    static final String EXTRA_TASK_ID = "download_task_id";
    static final String EXTRA_INFO = "download_info";

    static final int EVENT_WAIT = 1;
    static final int EVENT_START = 2;
    static final int EVENT_PROGRESS = 3;
    static final int EVENT_SUCCESS = 4;
    static final int EVENT_ERROR = 5;
    static final int EVENT_CANCEL = 6;
    static final int EVENT_LIST = 7;

    private static DownloadManager instance;

    private final Map<Integer, DownloadTask> tasks = new LinkedHashMap<Integer, DownloadTask>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private int nextId = 1;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
    }

    public synchronized DownloadTask addTask(String url, String savePath, Object extra) {
        DownloadTask task = new DownloadTask(nextId++, url, savePath, extra);
        tasks.put(task.getId(), task);
        report(EVENT_WAIT, task, null);
        return task;
    }

    public synchronized void start() {
        for (final DownloadTask task : tasks.values()) {
            if (task.getStatus() == Downloader.Status.Wait) {
                task.setStatus(Downloader.Status.Start);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Downloader.run(task, DownloadManager.this);
                    }
                });
            }
        }
        report(EVENT_LIST, null, null);
    }

    synchronized DownloadTask getTask(int id) {
        return tasks.get(id);
    }

    synchronized List<DownloadTask> getTasks() {
        return new ArrayList<DownloadTask>(tasks.values());
    }

    void report(int event, DownloadTask task, String info) {
        Context context = applicationContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_EVENT, event);
        if (task != null) {
            intent.putExtra(EXTRA_TASK_ID, task.getId());
        }
        intent.putExtra(EXTRA_INFO, info);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
