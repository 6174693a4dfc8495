/*
 * Keeps one recent-reading row per book in a local SQLite table and works with the server's copy
 * of the same records through ApiClient. Every local read and write goes through getDatabase,
 * which creates the table the first time each database object is seen. Server results reach the
 * caller only through send, so a null handler, as saveRecentRecord passes for its upload, runs the
 * request with no message at all.
 */
package com.alretec.reader.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.RecentRecord;
import com.alretec.reader.entities.response.RecentRecordRespone;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.RecentRecordUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.km.easyhttp.callback.HttpCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Recent-reading records: the local table and the user's records on the server. Results go to
 * the caller's handler: what 1 with arg1 2016070411 (a page: arg2 page count, obj the response),
 * 2016070412 (upload done, request the first page), 2016070413 (server delete done) or 0 (request
 * failed); what 0 when an upload failed (show the local records).
 */
public class RecentRecordMod {

    private static final String TAG = "RecentRecordMod";
    private static final String TABLE_RECENT_RECORD = "Recent_Record";

    private static RecentRecordMod instance = null;

    /** The database the table was made sure of (a new one after the app's database is reopened). */
    private SQLiteDatabase tableReadyDb;

    public static synchronized RecentRecordMod getInstance() {
        if (instance == null) {
            instance = new RecentRecordMod();
        }
        return instance;
    }

    private RecentRecordMod() {
    }

    private SQLiteDatabase getDatabase() {
        SQLiteDatabase db = MainApplication.DataProvider.getDatabase();
        if (db != tableReadyDb) {
            // IF NOT EXISTS keeps the statement harmless when the table is already there from an
            // earlier run; the UNIQUE pair is what lets replace keep one row per book.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECENT_RECORD + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "BookID INTEGER, BookType TEXT, title TEXT, chapter TEXT, chapter_id TEXT, image_url TEXT, "
                    + "read_time INTEGER, UNIQUE(BookID, BookType))");
            tableReadyDb = db;
        }
        return db;
    }

    /**
     * 本地最近阅读记录，最近读的在前；各条带着是否在书架上
     */
    public ArrayList<RecentRecord> loadRecentRecords() {
        ArrayList<RecentRecord> list = new ArrayList<RecentRecord>();
        Cursor cursor = null;
        try {
            // Newest first by read_time, the wall-clock milliseconds saveRecentRecord stores.
            cursor = getDatabase().rawQuery("SELECT BookID, BookType, title, chapter, chapter_id, image_url, read_time FROM "
                    + TABLE_RECENT_RECORD + " ORDER BY read_time DESC", null);
            while (cursor.moveToNext()) {
                RecentRecord record = new RecentRecord(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getLong(6));
                // One shelf lookup per row, with the book id passed as a string.
                record.setInShelf(BookInfoMod.getInstance().isBookInDB(record.getB() + ""));
                list.add(record);
            }
        } catch (Exception e) {
            // Any failure ends the loop and returns the rows read so far, possibly none; the
            // finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 保存一本书的阅读记录（读到的章节，每本书一条）；登录且开启云同步时也上传
     */
    public void saveRecentRecord(BaseBook book) {
        long now = System.currentTimeMillis();
        RecentRecord record = new RecentRecord(book.getId(), book.getBookType(), book.getTitle(), book.getChapterName(),
                book.getChapterID(), book.getImage_link(), now);
        ContentValues values = new ContentValues();
        values.put("BookID", record.getB());
        values.put("BookType", record.getBookType());
        values.put("title", record.getTitle());
        values.put("chapter", record.getChapter());
        values.put("chapter_id", record.getChapter_id());
        values.put("image_url", record.getImage_url());
        values.put("read_time", now);
        // replace drops the row with the same BookID and BookType and inserts this one, so reading
        // a book again moves it to the top with its new chapter and a new id.
        getDatabase().replace(TABLE_RECENT_RECORD, null, values);
        // Uploads only this one record, and only for a logged-in, non-tourist user with cloud sync
        // on; the null handler means no result message.
        if (StatisticsUtil.isLoggedIn() && !StatisticsUtil.isTourist() && StatisticsUtil.isCloudEnabled()) {
            upLoadRecentRecordDatas(RecentRecordUtils.joinRecords(Collections.singletonList(record)), null);
        }
    }

    public void deleteRecentRecordByBookIdAndType(int bookId, String bookType) {
        // Removes only the local row; the server copy goes through clearSingleAndAllRecentRecord.
        getDatabase().delete(TABLE_RECENT_RECORD, "BookID=? AND BookType=?",
                new String[]{String.valueOf(bookId), String.valueOf(bookType)});
    }

    public void deleteRecentRecordFromDB() {
        // A null where clause deletes every local row; the table itself stays.
        getDatabase().delete(TABLE_RECENT_RECORD, null, null);
    }

    /**
     * 下载服务器上的一页记录
     */
    public void downLoadRecentRecordDatas(int page, final Handler handler) {
        ApiClient.getRecentRecords(page, new HttpCallback<RecentRecordRespone>() {
            @Override
            public void onSuccess(RecentRecordRespone response) {
                // Status 1 passes the server's page count in arg2 and the whole response in obj;
                // any other status is logged and reported like a network failure.
                if (response.getStatus() == 1) {
                    send(handler, 1, 2016070411, response.getPageCount(), response);
                } else {
                    Logger.debug(TAG, "download status " + response.getStatus());
                    send(handler, 1, 0, 0, null);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                send(handler, 1, 0, 0, null);
            }
        });
    }

    /**
     * 上传本地记录（joinRecords 的结果），成功后请求第一页
     */
    public void upLoadRecentRecordDatas(String records, final Handler handler) {
        ApiClient.uploadRecentRecords(records, new HttpCallback<String>() {
            @Override
            public void onSuccess(String content) {
                // A failed upload sends what 0, unlike download and delete, which fail with what 1
                // and arg1 0.
                if (isOk(content)) {
                    send(handler, 1, 2016070412, 0, null);
                } else {
                    send(handler, 0, 0, 0, null);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                send(handler, 0, 0, 0, null);
            }
        });
    }

    /**
     * 删除服务器上的记录（selectedBookIds 的结果）
     */
    public void clearSingleAndAllRecentRecord(String ids, final Handler handler) {
        ApiClient.deleteRecentRecords(ids, new HttpCallback<String>() {
            @Override
            public void onSuccess(String content) {
                // Both outcomes use what 1; only arg1 tells success from failure.
                send(handler, 1, isOk(content) ? 2016070413 : 0, 0, null);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                send(handler, 1, 0, 0, null);
            }
        });
    }

    private static boolean isOk(String content) {
        try {
            // A non-JSON body or a missing status key lands in the catch and counts as not OK.
            return new JSONObject(content).getInt("status") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private static void send(Handler handler, int what, int arg1, int arg2, Object obj) {
        // With a null handler every result is dropped.
        if (handler != null) {
            Message message = handler.obtainMessage(what, arg1, arg2, obj);
            handler.sendMessage(message);
        }
    }
}
