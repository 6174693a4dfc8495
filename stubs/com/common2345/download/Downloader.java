// Stand-in for the maker's download library (com.common2345.download), which no registry serves: only the members the app calls.
package com.common2345.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one task's file over HTTP into its save path (through a ".part" file), updating the
 * task's status and sizes and reporting each step to the manager.
 */
public class Downloader {

    public enum Status {
        Wait, Start, Running, Success, Error, Cancel
    }

    private static final long PROGRESS_STEP = 64 * 1024;

    static void run(DownloadTask task, DownloadManager manager) {
        task.setStatus(Status.Start);
        manager.report(DownloadManager.EVENT_START, task, null);
        File target = new File(task.getSavePath());
        File part = new File(task.getSavePath() + ".part");
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            task.setSizes(0, connection.getContentLength());
            task.setStatus(Status.Running);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            long done = 0;
            long reported = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    task.setSizes(done, task.getTotalSize() > 0 ? task.getTotalSize() : done);
                    if (done - reported >= PROGRESS_STEP) {
                        reported = done;
                        manager.report(DownloadManager.EVENT_PROGRESS, task, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            task.setSizes(done, done);
            manager.report(DownloadManager.EVENT_PROGRESS, task, null);
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            task.setStatus(Status.Success);
            manager.report(DownloadManager.EVENT_SUCCESS, task, null);
        } catch (IOException | RuntimeException e) {
            part.delete();
            task.setStatus(Status.Error);
            manager.report(DownloadManager.EVENT_ERROR, task, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
