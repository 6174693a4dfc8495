// Stand-in for the maker's user-centre library (com.usercenter2345.library): the SMS-code resend countdown.
package com.usercenter2345.library.util;

import android.os.Handler;
import android.os.Looper;

public class CountDownHelper {
    private static final int SECONDS = 60;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownListener listener;
    private int left;
    private boolean running;

    public interface CountDownListener {
        void onStart(int seconds);

        void onTick(int seconds);

        void onFinish();

        void onCancel();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left <= 0) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(left);
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(tick);
        left = SECONDS;
        running = true;
        if (listener != null) {
            listener.onStart(left);
        }
        handler.postDelayed(tick, 1000L);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        if (running) {
            running = false;
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }
}
