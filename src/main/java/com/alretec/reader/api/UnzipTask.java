/*
 * Extracts the entries of a zip archive under a destination directory on AsyncTask's background
 * thread, then reports success or failure from the main thread in onPostExecute. doInBackground
 * creates the directory and copies each entry through one shared buffer. When deleteZip is set, it
 * deletes the archive only after every entry has been handled.
 */
package com.alretec.reader.api;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip into a directory in the background, then sends the handler what 300 (done) or
 * 301 (failed). The static AsyncTask.execute(Runnable) runs any work on the same background
 * executor.
 */
public class UnzipTask extends AsyncTask<Void, Void, Boolean> {

    private final String zipPath;
    private final String destDir;
    private final boolean deleteZip;
    private final Handler handler;

    public UnzipTask(String zipPath, String destDir, boolean deleteZip, Handler handler) {
        this.zipPath = zipPath;
        this.destDir = destDir;
        this.deleteZip = deleteZip;
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ZipFile zip = null;
        try {
            File dir = new File(destDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            // The trailing separator stops a sibling such as /data/out2 from passing the prefix
            // test for /data/out.
            String dirPath = dir.getCanonicalPath() + File.separator;
            zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                // An entry whose name resolves outside the destination, for example ../x, is
                // skipped silently instead of failing the whole extraction.
                if (!out.getCanonicalPath().startsWith(dirPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created here because an archive need not list directory entries
                // before the files inside them.
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the archive is kept even when deleteZip is set, and files already written
            // stay in place.
            return false;
        } finally {
            // A close failure is ignored, so it cannot turn a finished extraction into a failure.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (deleteZip) {
            new File(zipPath).delete();
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (handler != null) {
            // onPostExecute runs on the main thread, so the handler gets 300 or 301 after the
            // work, with no arg or object.
            handler.sendEmptyMessage(ok ? 300 : 301);
        }
    }
}
