/*
 * Measures reading time on the monotonic elapsed-realtime clock. onResume stamps a start, and
 * onPause turns the gap into whole seconds added to a counter in the app's preferences.
 * pushReadTimeAsync sends that counter and, on success, subtracts only what it sent and stores the
 * week's minutes from the answer. A second onResume before onPause restarts the stamp, and the
 * time between the two is not counted.
 */
package com.alretec.reader.models;

import android.os.SystemClock;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.response.ReadTimeResponse;
import com.alretec.reader.util.StatisticsUtil;
import com.km.easyhttp.callback.HttpCallback;

/**
 * 阅读时长：阅读页面可见期间计时，累计的秒数存在偏好里，上报服务器后得到本周读书时长
 * （偏好 "user_read_time"，分钟，左侧菜单显示）。
 */
public class ReadTimeMod {
    /** 尚未上报的阅读秒数 */
    private static final String KEY_RECORD = "read_time_record";

    private static ReadTimeMod instance;

    /** 本次计时开始的时刻，0 表示未在计时 */
    private long mStartTime;
    /**
     * Set while a push is in flight, so further push calls return at once; both callbacks clear
     * it.
     */
    private boolean mPushing;

    public static synchronized ReadTimeMod getInstance() {
        if (instance == null) {
            instance = new ReadTimeMod();
        }
        return instance;
    }

    /** 阅读页面可见，开始计时 */
    public void onResume() {
        mStartTime = SystemClock.elapsedRealtime();
    }

    /** 阅读页面不可见，把本次时长加入记录 */
    public void onPause() {
        if (mStartTime <= 0) {
            return;
        }
        // Integer division drops the fraction: 65,900 ms gives 65 seconds, and a stay under one
        // second gives 0 and adds nothing.
        long seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000L;
        mStartTime = 0;
        if (seconds > 0) {
            addRecord((int) seconds);
        }
    }

    /** 换了用户：清除尚未上报的记录 */
    public void clearUserReadTimeRecord() {
        MainApplication.getSharePrefer().edit().remove(KEY_RECORD).apply();
        if (mStartTime > 0) {
            // Restarts a running timer so seconds read before the switch are not later counted for
            // the new user.
            mStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 上报累计的阅读时长。force 为 false 时没有新记录就不请求；为 true 时总是请求，
     * 以便取回最新的本周读书时长。
     */
    public void pushReadTimeAsync(boolean force) {
        if (!StatisticsUtil.isLogin() || mPushing) {
            return;
        }
        final int seconds = getRecord();
        if (seconds <= 0 && !force) {
            return;
        }
        mPushing = true;
        ApiClient.pushReadTime(seconds, new HttpCallback<ReadTimeResponse>() {
            @Override
            public void onSuccess(ReadTimeResponse response) {
                mPushing = false;
                if (response == null || response.getStatus() != 1) {
                    return;
                }
                // Subtracts only what this request carried, so seconds added while it ran survive:
                // record 120 is pushed, 30 more are read meanwhile making 150, and 150 minus 120
                // leaves 30.
                addRecord(-seconds);
                if (response.getData() != null) {
                    MainApplication.getSharePrefer().edit()
                            .putInt("user_read_time", response.getData().getRead_time()).apply();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mPushing = false;
            }
        });
    }

    private int getRecord() {
        return MainApplication.getSharePrefer().getInt(KEY_RECORD, 0);
    }

    private synchronized void addRecord(int seconds) {
        // Clamped at zero, so subtracting after the record was cleared meanwhile cannot leave a
        // negative count.
        int total = Math.max(0, getRecord() + seconds);
        MainApplication.getSharePrefer().edit().putInt(KEY_RECORD, total).apply();
    }
}
