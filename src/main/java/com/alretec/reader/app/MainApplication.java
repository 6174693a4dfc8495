package com.alretec.reader.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alretec.reader.views.EyeProtectManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;

/**
 * The application: holds the statics the app reads everywhere (context, preferences, Gson, the main
 * thread's handler, the database provider, build constants).
 */
public class MainApplication extends Application {

    /** Debug flag: extra logging and test-mode entries. */
    public static boolean isDebug = false;

    /** Version code of the app's own releases. */
    public static final int INNER_VERSION_CODE = 420;

    /** Release channel. */
    public static final String UMENG_CHANNEL = "official";

    /** Name of the app's preference file. */
    public static final String PREFS_NAME = "reader_prefs";

    /** Time after which leaving all activities counts as going to the background. */
    private static final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

    /** The app's database (SQLite, the tables the code's SQL names). */
    public static com.alretec.reader.db.DataProvider DataProvider;

    private static Context sContext;
    private static SharedPreferences sSharePrefer;
    private static Gson sGson;
    private static Handler sMainThreadHandler;

    private static boolean sWasInBackground;
    private static final Runnable sActivityTransitionTask = new Runnable() {
        @Override
        public void run() {
            sWasInBackground = true;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        sSharePrefer = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sGson = new Gson();
        sMainThreadHandler = new Handler(Looper.getMainLooper());
        // 图片管线只用 Java 实现（本构建不带 Fresco 的原生库）
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true).build());
        // 按偏好恢复护眼模式
        EyeProtectManager.getInstance();
        DataProvider = new com.alretec.reader.db.DataProvider(this);
    }

    public static Context getContext() {
        return sContext;
    }

    public static SharedPreferences getSharePrefer() {
        return sSharePrefer;
    }

    public static Gson getGson() {
        return sGson;
    }

    public static Handler getMainHandler() {
        return sMainThreadHandler;
    }

    /** Closes and opens the app's database again (after a failed transaction). */
    public static void reOpenDatabase() {
        if (DataProvider != null) {
            DataProvider.closeDatabase();
            DataProvider.getDatabase();
        }
    }

    /** Called when an activity pauses: if no activity resumes in time, the app went to the background. */
    public static void startActivityTransitionTimer() {
        sMainThreadHandler.removeCallbacks(sActivityTransitionTask);
        sMainThreadHandler.postDelayed(sActivityTransitionTask, MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    /** Called when an activity resumes. */
    public static void stopActivityTransitionTimer() {
        sMainThreadHandler.removeCallbacks(sActivityTransitionTask);
        sWasInBackground = false;
    }
}
