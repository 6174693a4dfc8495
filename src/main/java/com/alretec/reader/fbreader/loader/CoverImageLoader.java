/*
 * Fetches an image over HTTP on a background task, decodes it to a bitmap and reports the result
 * through the main thread's handler, so callbacks may touch views. Each call opens its own
 * connection, and nothing is cached between calls.
 */
package com.alretec.reader.fbreader.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.BackgroundTasks;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a book cover image from its address in the background and hands the bitmap back on the
 * main thread.
 */
public class CoverImageLoader {

    public interface ImageLoadCallback<T> {
        void onSuccess(Uri uri, T result);

        void onFailure(Uri uri, Throwable throwable);
    }

    public static void load(final Uri uri, final ImageLoadCallback<Bitmap> callback) {
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    // Both timeouts are ten seconds, so a stalled server fails the load instead of
                    // blocking the worker indefinitely.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = null;
                    try {
                        in = connection.getInputStream();
                        // decodeStream returns null for data it cannot decode; that case is turned
                        // into a failure below rather than thrown.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Runs even when reading throws, so the stream is closed and the
                        // connection released; the exception still reaches the catch.
                        if (in != null) {
                            in.close();
                        }
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                // A null bitmap with no exception, such as a body that is not an image, gets an
                // IllegalStateException, so onFailure always receives a cause.
                final Throwable failure = error != null ? error : new IllegalStateException("no image");
                MainApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(uri, result);
                        } else {
                            callback.onFailure(uri, failure);
                        }
                    }
                });
            }
        });
    }
}
