/*
 * SQLiteOpenHelper for reader.db. onCreate builds the shelf, chapter-list and comic-chapter
 * tables. getDatabase caches one writable handle and reopens it once it is closed, and every query
 * and exec helper goes through that handle. closeDatabase drops the handle and closes the helper,
 * and the next call to any helper opens the database again.
 */
package com.alretec.reader.db;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database (reached through MainApplication.DataProvider): the shelf and the
 * chapter lists (BookColumns).
 */
public class DataProvider extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "reader.db";
    /**
     * Raising this number makes the helper run onUpgrade. That method only reruns the CREATE TABLE
     * IF NOT EXISTS statements, so new tables appear but existing tables keep their old columns.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * UNIQUE(BookID, BookType) allows one shelf row per book and type, so the same id as a novel
     * and as a comic makes two rows. Text columns with defaults store '0' as text.
     */
    private static final String CREATE_BOOK_INFO = "CREATE TABLE IF NOT EXISTS " + BookColumns.TABLE_NAME + " ("
            + BookColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + BookColumns.BOOK_ID + " INTEGER NOT NULL, "
            + BookColumns.BOOK_TYPE + " TEXT NOT NULL, "
            + BookColumns.TITLE + " TEXT, "
            + BookColumns.AUTHOR + " TEXT, "
            + BookColumns.IMAGE_LINK + " TEXT, "
            + BookColumns.CHAPTER_ID + " TEXT, "
            + BookColumns.CHAPTER_NAME + " TEXT, "
            + BookColumns.IS_AUTO_BUY_NEXT + " TEXT DEFAULT '0', "
            + BookColumns.BOOK_PATH + " TEXT, "
            + BookColumns.URL_ID + " INTEGER DEFAULT 0, "
            + BookColumns.LATEST_CHAPTER + " TEXT, "
            + BookColumns.OVER + " TEXT, "
            + BookColumns.WORD + " TEXT, "
            + BookColumns.VIP + " TEXT, "
            + BookColumns.TAG + " TEXT, "
            + BookColumns.PTAG + " TEXT, "
            + BookColumns.CATEGORY + " TEXT, "
            + BookColumns.STATISTICS + " TEXT, "
            + BookColumns.OPEN_TIME + " TEXT, "
            + BookColumns.ADD_TIME + " TEXT, "
            + BookColumns.IS_NEW + " INTEGER DEFAULT 0, "
            + BookColumns.ADD_TYPE + " TEXT, "
            + BookColumns.VIP_PRICE + " TEXT DEFAULT '0', "
            + BookColumns.TUSHU + " TEXT, "
            + "UNIQUE(" + BookColumns.BOOK_ID + ", " + BookColumns.BOOK_TYPE + "))";

    /**
     * Each chapter id is unique within a book id and type. BookType may be NULL here, and SQLite
     * treats NULLs in a UNIQUE constraint as distinct, so rows with a null type never conflict
     * with each other.
     */
    private static final String CREATE_CHAPTER_INFO = "CREATE TABLE IF NOT EXISTS " + BookColumns.TABLE_BOOK_CHAPTER_INFO + " ("
            + BookColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + BookColumns.CHAPTER_ID + " TEXT NOT NULL, "
            + BookColumns.BOOK_ID + " INTEGER NOT NULL, "
            + BookColumns.BOOK_TYPE + " TEXT, "
            + BookColumns.CHAPTER_TITLE + " TEXT, "
            + BookColumns.IS_VIP + " INTEGER DEFAULT 0, "
            + BookColumns.UPDATE_TIME + " INTEGER DEFAULT 0, "
            + BookColumns.WORDS + " INTEGER DEFAULT 0, "
            + BookColumns.PRICE + " INTEGER DEFAULT 0, "
            + BookColumns.BUY + " INTEGER DEFAULT 0, "
            + BookColumns.LEVEL + " INTEGER DEFAULT 0, "
            + "UNIQUE(" + BookColumns.CHAPTER_ID + ", " + BookColumns.BOOK_ID + ", " + BookColumns.BOOK_TYPE + "))";

    /**
     * Here id holds a chapter id as text, and the pair (comic_id, id) is the key, so a chapter
     * appears once per comic.
     */
    private static final String CREATE_COMIC_CHAPTERS = "CREATE TABLE IF NOT EXISTS " + BookColumns.TABLE_COMIC_CHAPTERS + " ("
            + BookColumns.ID + " TEXT NOT NULL, "
            + BookColumns.COMIC_ID + " TEXT NOT NULL, "
            + BookColumns.TITLE + " TEXT, "
            + "PRIMARY KEY(" + BookColumns.COMIC_ID + ", " + BookColumns.ID + "))";

    /**
     * Cached handle; it is read and replaced only inside the synchronized getDatabase and
     * closeDatabase.
     */
    private SQLiteDatabase database;

    public DataProvider(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BOOK_INFO);
        db.execSQL(CREATE_CHAPTER_INFO);
        db.execSQL(CREATE_COMIC_CHAPTERS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is dropped on upgrade, so stored rows survive; only missing tables get created.
        onCreate(db);
    }

    /** The open database (opened on first use). */
    public synchronized SQLiteDatabase getDatabase() {
        // Also covers a handle that was closed elsewhere, replacing it with a fresh writable one.
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
        return database;
    }

    public SQLiteCursor query(String table, String[] columns, String selection, String[] selectionArgs,
                              String groupBy, String having, String orderBy) {
        // The helper was built with a null cursor factory, so the database returns its default
        // SQLiteCursor and this cast holds.
        return (SQLiteCursor) getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public SQLiteCursor rawQuery(String sql) {
        // No bind arguments, so the sql must not contain ? placeholders.
        return rawQuery(sql, null);
    }

    public SQLiteCursor rawQuery(String sql, String[] selectionArgs) {
        return (SQLiteCursor) getDatabase().rawQuery(sql, selectionArgs);
    }

    public void execSql(String sql) {
        getDatabase().execSQL(sql);
    }

    public void execSql(String sql, Object[] bindArgs) {
        getDatabase().execSQL(sql, bindArgs);
    }

    /** Closes the database; the next getDatabase() opens it again. */
    public synchronized void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
        // The handle is nulled first and then the helper itself is closed, so getDatabase must
        // open a new handle.
        close();
    }
}
