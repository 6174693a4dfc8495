// Stand-in for the maker's HTTP library (com.km.easyhttp), which no registry serves: only the members the app calls.
package com.km.easyhttp;

import android.os.Handler;
import android.os.Looper;

import com.km.easyhttp.callback.HttpCallback;
import com.km.easyhttp.callback.JsonResponseCallback;
import com.km.easyhttp.params.HttpParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests with HttpURLConnection on a background executor and hands the results to the
 * callbacks on the main thread: onStart, then onSuccess (parsed) or onFailure (IO error or a
 * status outside 2xx), then onFinish.
 */
public class HttpSender {

    public static final String GET = "GET";
    public static final String POST = "POST";

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "easyhttp-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** POSTs the params (GET when there are none); the callback gets the JSON object. */
    public static void request(String url, HttpParams params, JsonResponseCallback callback) {
        send(params == null ? GET : POST, url, params, JSONObject.class, callback);
    }

    /**
     * Sends one request. GET puts the params into the query string, POST into a form body. The
     * callback parses the body (into responseClass for typed callbacks).
     */
    public static void send(final String method, final String url, final HttpParams params,
                            final Class<?> responseClass, final HttpCallback<?> callback) {
        final Handler handler = mainHandler();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object parsed = null;
                Throwable error = null;
                String content = null;
                try {
                    content = execute(method, url, params);
                    if (callback != null) {
                        parsed = callback.parseResponse(content, responseClass);
                    }
                } catch (Throwable t) {
                    error = t;
                    if (t instanceof HttpStatusException) {
                        content = ((HttpStatusException) t).body;
                    } else if (content == null) {
                        content = String.valueOf(t.getMessage());
                    }
                }
                if (callback == null) {
                    return;
                }
                final Object result = parsed;
                final Throwable failure = error;
                final String text = content;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (failure == null) {
                                callback.deliverSuccess(result);
                            } else {
                                callback.onFailure(failure, text);
                            }
                        } finally {
                            callback.onFinish();
                        }
                    }
                });
            }
        });
    }

    /** Runs the request on the calling thread and returns the response body. */
    public static String execute(String method, String url, HttpParams params) throws IOException {
        String query = params == null ? "" : params.toString();
        String target = url;
        if (GET.equals(method) && query.length() > 0) {
            target = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            if (params != null) {
                for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (POST.equals(method)) {
                byte[] body = query.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : readAll(in);
            if (code < 200 || code >= 300) {
                throw new HttpStatusException(code, text);
            }
            return text;
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** A response whose HTTP status is not 2xx. */
    public static class HttpStatusException extends IOException {
        public final int status;
        public final String body;

        public HttpStatusException(int status, String body) {
            super("HTTP status " + status);
            this.status = status;
            this.body = body;
        }
    }
}
