// Stand-in for the maker's user-centre library (com.usercenter2345.library): posts one form to the user centre
// over plain HTTP on a worker thread and hands the answer to the callback on the main thread.
package com.usercenter2345.library.http.request;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.usercenter2345.library.http.callback.Callback;
import com.usercenter2345.library.network.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final HttpRequest request;
    /** Where an image answer goes (captcha), and what it shows when loading fails. */
    public ImageView imageView;
    public int errorRes;

    public RequestCall(String url, Map<String, String> params) {
        request = new HttpRequest(url, params);
    }

    public RequestCall addHeader(String name, String value) {
        request.headers.put(name, value);
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        callback.onBefore(request);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = callback.parse(RequestCall.this, post());
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.deliver(request, result);
                            callback.onAfter();
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.failed(RequestCall.this, request, e);
                            callback.onAfter();
                        }
                    });
                }
            }
        }).start();
    }

    private byte[] post() throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
