/*
 * Fetches one address over HTTP on a thread of its own and reports the outcome to a Handler as a
 * Message whose arg1 carries the book id. The body is streamed into a sibling file ending in
 * .part, and that file takes the target's name only after the whole stream has been read, so a
 * broken transfer leaves no half-written file under the final name. start spawns the thread, but
 * run can also be handed to any executor.
 */
package com.alretec.reader.api;

import android.os.Handler;
import android.os.Message;

import com.alretec.reader.util.Logger;
import com.alretec.reader.util.ReaderConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (a book package or epub) in the background and reports to the handler:
 * what 200 saved (obj = the file path), 201 the server refused it, 204 the connection or the
 * write failed. A save path without a directory is taken under BookReader/file/.
 */
public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";

    private final String url;
    private final String savePath;
    private final Handler handler;
    private final int bookId;

    public DownloadTask(String url, String savePath, int type, Handler handler, int bookId) {
        this.url = url;
        this.savePath = savePath;
        this.handler = handler;
        this.bookId = bookId;
    }

    public void start() {
        // The thread is named after the book id, so concurrent downloads can be told apart.
        new Thread(this, "download-" + bookId).start();
    }

    @Override
    public void run() {
        File file = new File(savePath);
        if (file.getParentFile() == null) {
            file = new File(ReaderConstants.externalStorageDir + "/BookReader/file/", savePath);
        }
        // For a target of books/a.epub, the bytes go to books/a.epub.part first.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            File dir = file.getParentFile();
            // The mkdirs result is not checked. A directory that cannot be made shows up as an
            // IOException from the FileOutputStream below and is reported as 204.
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any status outside 2xx counts as a refusal (201), including a redirect the
            // connection did not follow. No .part file has been created yet at this point.
            if (code < 200 || code >= 300) {
                Logger.e(TAG, "download " + url + " answered " + code);
                send(201, null);
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // An older copy is removed first, because File.renameTo is platform dependent and may
            // fail when the target already exists.
            if (file.exists()) {
                file.delete();
            }
            if (!part.renameTo(file)) {
                send(204, null);
                return;
            }
            send(200, file.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "download " + url + " failed", e);
            part.delete();
            send(204, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Does nothing without a handler. obtainMessage takes a pooled Message, and arg1 tells the
     * receiver which book the result belongs to.
     */
    private void send(int what, Object obj) {
        if (handler != null) {
            Message message = handler.obtainMessage(what, obj);
            message.arg1 = bookId;
            handler.sendMessage(message);
        }
    }
}
