/*
 * Downloads one address straight into its target file on a worker thread. It can continue a
 * partial file with an HTTP Range request and relays each stage to a DownloadListener2 by posting
 * Runnables to the main looper. Once the server answers with a 2xx status, run announces the
 * starting and total sizes, then reports progress about every 64 KiB, then ends with finish, error
 * or interrupted. Events are coded as small ints so that both post overloads share one dispatch
 * switch.
 */
package com.alretec.reader.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (e.g. an update apk) on its own thread and reports to a DownloadListener2
 * on the main thread. With resume set, a partly downloaded file is continued (HTTP Range).
 */
public class FileDownloadTask implements Runnable {

    private final String url;
    private final String filePath;
    private final boolean resume;
    private final DownloadListener2 listener;
    /**
     * The handler is bound to the main looper, so callbacks land on the UI thread whichever thread
     * builds the task.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileDownloadTask(String url, String filePath, boolean resume, int threadCount, DownloadListener2 listener) {
        this.url = url;
        this.filePath = filePath;
        this.resume = resume;
        this.listener = listener;
    }

    public void start() {
        new Thread(this, "file-download").start();
    }

    @Override
    public void run() {
        File file = new File(filePath);
        // Resume only counts when the target is an existing regular file; otherwise the download
        // starts from byte zero.
        long existing = resume && file.isFile() ? file.length() : 0;
        long done = existing;
        long total = -1;
        HttpURLConnection connection = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                post(ERROR, 0, null);
                return;
            }
            // A server that ignores the Range header answers 200 with the whole file. Resetting
            // existing to zero makes the stream below overwrite the file instead of appending to
            // it.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                existing = 0;
                done = 0;
            }
            long length = connection.getContentLength();
            // The Content-Length of a 206 covers only the remaining part. With 1000 bytes on disk
            // and 500 sent, total is 1500; an unknown length (-1) leaves total at -1.
            total = length >= 0 ? existing + length : -1;
            post(BEFORE, existing, null, total);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, existing > 0);
            try {
                byte[] buffer = new byte[8192];
                long reported = done;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is posted once per 65536 new bytes, for example after every eight
                    // full 8192-byte reads, so the main queue gets few messages.
                    if (done - reported >= 64 * 1024) {
                        reported = done;
                        post(PROGRESS, done, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A stream that ends short of the announced size counts as an interruption. With an
            // unknown total, any clean end counts as finished.
            if (total >= 0 && done < total) {
                post(INTERRUPTED, done, null);
            } else {
                post(FINISH, done, file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If any byte arrived in this attempt, the failure counts as an interruption;
            // otherwise it is an error. For a 200 answer, done and existing were reset together,
            // so the comparison only looks at this attempt.
            post(done > existing ? INTERRUPTED : ERROR, done, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static final int BEFORE = 0;
    private static final int PROGRESS = 1;
    private static final int FINISH = 2;
    private static final int ERROR = 3;
    private static final int INTERRUPTED = 4;

    private void post(int event, long value, String path) {
        // Events other than BEFORE carry no total, so 0 is passed.
        post(event, value, path, 0);
    }

    private void post(final int event, final long value, final String path, final long total) {
        if (listener == null) {
            return;
        }
        // The arguments are final so the Runnable can capture them, and the switch runs later on
        // the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case BEFORE:
                        listener.onDownloadBefore(value, total);
                        break;
                    case PROGRESS:
                        listener.onDownloadIng(value);
                        break;
                    case FINISH:
                        listener.onDownloadFinish(path);
                        break;
                    case ERROR:
                        listener.onDownloadError();
                        break;
                    // INTERRUPTED is handled by the default branch.
                    default:
                        listener.onDownloadInrupter();
                        break;
                }
            }
        });
    }
}
