/*
 * Singleton that stores comic download tasks in tb_comic_download of the shared DataProvider
 * database, one row per comic and chapter. Every method first makes sure the table exists, because
 * DataProvider.onCreate does not create it. The methods are synchronized on the single instance,
 * so reads and writes from different threads run one at a time. getTasks reads a comic's tasks
 * back in the order they were added; addTasks inserts or replaces them, updateTask saves progress
 * and deleteTasks removes rows.
 */
package com.alretec.reader.db;

import android.database.sqlite.SQLiteCursor;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.db.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画下载任务表（tb_comic_download）：一话一行，按加入顺序读出
 */
public class DownloadDbManager {

    public static final String TABLE_NAME = "tb_comic_download";
    private static final String COMIC_ID = "comic_id";
    private static final String CHAPTER_ID = "chapter_id";
    private static final String CHAPTER_NAME = "chapter_name";
    private static final String FILE_NAME = "file_name";
    private static final String FILE_SIZE = "file_size";
    private static final String STATE = "state";
    private static final String PROGRESS = "progress";
    private static final String ADD_TIME = "add_time";

    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static DownloadDbManager instance;

    public static synchronized DownloadDbManager getInstance() {
        if (instance == null) {
            instance = new DownloadDbManager();
        }
        return instance;
    }

    /**
     * Runs CREATE TABLE IF NOT EXISTS on every call, so the table exists before any statement. It
     * requires MainApplication.DataProvider to be set already.
     */
    private DataProvider db() {
        DataProvider provider = MainApplication.DataProvider;
        provider.execSql("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COMIC_ID + " TEXT NOT NULL, "
                + CHAPTER_ID + " TEXT NOT NULL, "
                + CHAPTER_NAME + " TEXT, "
                + FILE_NAME + " TEXT, "
                + FILE_SIZE + " TEXT DEFAULT '0', "
                + STATE + " INTEGER DEFAULT 1, "
                + PROGRESS + " INTEGER DEFAULT 0, "
                + ADD_TIME + " INTEGER DEFAULT 0, "
                + "PRIMARY KEY(" + COMIC_ID + ", " + CHAPTER_ID + "))");
        return provider;
    }

    /**
     * 漫画的全部任务（不含已删除的）
     */
    public synchronized ArrayList<DownloadTask> getTasks(String comicId) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        // Rows in the removed state (0) are skipped. Tasks saved by one addTasks call share one
        // add_time, and rowid keeps their insertion order within it.
        SQLiteCursor cursor = db().rawQuery("SELECT " + CHAPTER_ID + ", " + CHAPTER_NAME + ", " + FILE_NAME + ", "
                + FILE_SIZE + ", " + STATE + ", " + PROGRESS + " FROM " + TABLE_NAME + " WHERE " + COMIC_ID
                + "=? AND " + STATE + "<>? ORDER BY " + ADD_TIME + ", rowid", new String[]{comicId,
                String.valueOf(DownloadTask.STATE_REMOVED)});
        try {
            while (cursor.moveToNext()) {
                // The constructor sets fileName to the chapter id; the stored directory name then
                // replaces it.
                DownloadTask task = new DownloadTask(comicId, cursor.getString(0), cursor.getString(1));
                task.setFileName(cursor.getString(2));
                task.setFileSize(cursor.getString(3));
                // 上次下载到一半（应用已退出）的任务重新排队
                int state = cursor.getInt(4);
                // For example, a stored state of 2 (downloading) is read back as 1 (waiting). The
                // row itself still says 2 until updateTask saves the task again.
                task.setState(state == DownloadTask.STATE_DOWNLOADING ? DownloadTask.STATE_WAITING : state);
                task.setProgress(cursor.getInt(5));
                tasks.add(task);
            }
        } finally {
            cursor.close();
        }
        return tasks;
    }

    /**
     * 加入任务；已有的任务（同一话）重新排队
     */
    public synchronized void addTasks(List<DownloadTask> tasks) {
        DataProvider provider = db();
        // One timestamp for the whole batch. INSERT OR REPLACE on the key (comic_id, chapter_id)
        // deletes the old row and inserts a new one, so a chapter added again gets the task's
        // current values and a new rowid. It therefore moves to the end of the order.
        long now = System.currentTimeMillis();
        for (DownloadTask task : tasks) {
            provider.execSql("INSERT OR REPLACE INTO " + TABLE_NAME + " (" + COMIC_ID + ", " + CHAPTER_ID + ", "
                    + CHAPTER_NAME + ", " + FILE_NAME + ", " + FILE_SIZE + ", " + STATE + ", " + PROGRESS + ", "
                    + ADD_TIME + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{task.getComicId(),
                    task.getChapterId(), task.getChapterName(), task.getFileName(), task.getFileSize(),
                    task.getState(), task.getProgress(), now});
        }
    }

    /**
     * 保存任务的状态、进度和大小
     */
    public synchronized void updateTask(DownloadTask task) {
        // Only state, progress and file size are written; the chapter name and directory name stay
        // as stored. A task with no row changes nothing.
        db().execSql("UPDATE " + TABLE_NAME + " SET " + STATE + "=?, " + PROGRESS + "=?, " + FILE_SIZE + "=? WHERE "
                + COMIC_ID + "=? AND " + CHAPTER_ID + "=?", new Object[]{task.getState(), task.getProgress(),
                task.getFileSize(), task.getComicId(), task.getChapterId()});
    }

    /**
     * Each row is deleted by its own statement, and an empty list does nothing.
     */
    public synchronized void deleteTasks(ArrayList<DownloadTask> tasks) {
        DataProvider provider = db();
        for (DownloadTask task : tasks) {
            provider.execSql("DELETE FROM " + TABLE_NAME + " WHERE " + COMIC_ID + "=? AND " + CHAPTER_ID + "=?",
                    new Object[]{task.getComicId(), task.getChapterId()});
        }
    }
}
