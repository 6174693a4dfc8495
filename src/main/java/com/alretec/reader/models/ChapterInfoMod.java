/*
 * Stores and reads a book's chapter list in the app database's chapter table, keyed by book id and
 * book type. It also keeps a per-book list version string in its own preferences file. Each batch
 * write wraps the whole list in one transaction, and the list reads return rows in ascending row
 * id order. Comic books (type "4") keep their chapters in a separate table, which only
 * getLatestChapterId consults.
 */
package com.alretec.reader.models;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.db.BookColumns;
import com.alretec.reader.db.DataProvider;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;

import java.util.ArrayList;

public class ChapterInfoMod {

    public final static String TAG = "ChapterInfoMod";

    public static ChapterInfoMod instance = null;

    public static ChapterInfoMod getInstance() {
        if (instance == null) {
            instance = new ChapterInfoMod();
        }
        return instance;
    }

    private ChapterInfoMod() {
    }

    /**
     * Uses insert, so each chapter is added as a new row. insertOrUpdateChapterCatalog uses
     * replace instead.
     */
    public synchronized void insertChapterInfo(ArrayList<ChapterInfo> chapterInfos, int book_id,
                                               String book_type) {
        if (chapterInfos == null) {
            return;
        }
        // The transaction starts before the loop. setTransactionSuccessful is reached only if no
        // iteration throws; otherwise endTransaction rolls the batch back.
        MainApplication.DataProvider.getDatabase().beginTransaction();
        try
        {
            for (int i = 0; i < chapterInfos.size(); i++)
            {
                ChapterInfo chapterInfo = chapterInfos.get(i);
                ContentValues args = new ContentValues();
                args.put(BookColumns.CHAPTER_ID, chapterInfo.getId());
                args.put(BookColumns.BOOK_ID, book_id);
                args.put(BookColumns.BOOK_TYPE, book_type);
                args.put(BookColumns.CHAPTER_TITLE, chapterInfo.getTitle());
                args.put(BookColumns.IS_VIP, chapterInfo.getIs_vip());
                args.put(BookColumns.UPDATE_TIME, chapterInfo.getUpdate_time());
                args.put(BookColumns.WORDS, chapterInfo.getWords());
                args.put(BookColumns.PRICE, chapterInfo.getPrice());
                args.put(BookColumns.BUY, chapterInfo.getBuy());
                args.put(BookColumns.LEVEL, chapterInfo.getLevel());
                MainApplication.DataProvider.getDatabase().insert(BookColumns.TABLE_BOOK_CHAPTER_INFO, null, args);
            }
            MainApplication.DataProvider.getDatabase().setTransactionSuccessful();
        }
        finally
        {
            try
            {
                // If ending the transaction throws SQLiteException, the database is reopened and
                // the exception is not passed on.
                MainApplication.DataProvider.getDatabase().endTransaction();
            }
            catch (SQLiteException e)
            {
                MainApplication.reOpenDatabase();
            }
        }
    }

    /**
     * Same as insertChapterInfo but uses replace, so a row that conflicts with a table constraint
     * is deleted and written again with the new values.
     */
    public synchronized void insertOrUpdateChapterCatalog(ArrayList<ChapterCatalogEntity> chapterCatalogs, int book_id,
                                               String book_type) {
        if (chapterCatalogs == null) {
            return;
        }
        MainApplication.DataProvider.getDatabase().beginTransaction();
        try
        {
            for (int i = 0; i < chapterCatalogs.size(); i++)
            {
                ChapterCatalogEntity chapterCatalog = chapterCatalogs.get(i);
                ContentValues args = new ContentValues();
                args.put(BookColumns.CHAPTER_ID, chapterCatalog.getId());
                args.put(BookColumns.BOOK_ID, book_id);
                args.put(BookColumns.BOOK_TYPE, book_type);
                args.put(BookColumns.CHAPTER_TITLE, chapterCatalog.getTitle());
                args.put(BookColumns.IS_VIP, chapterCatalog.getIs_vip());
                args.put(BookColumns.UPDATE_TIME, chapterCatalog.getUpdate_time());
                args.put(BookColumns.WORDS, chapterCatalog.getWords());
                args.put(BookColumns.PRICE, chapterCatalog.getPrice());
                args.put(BookColumns.BUY, chapterCatalog.getBuy());
                args.put(BookColumns.LEVEL, chapterCatalog.getLevel());
                MainApplication.DataProvider.getDatabase().replace(BookColumns.TABLE_BOOK_CHAPTER_INFO, null, args);
            }
            MainApplication.DataProvider.getDatabase().setTransactionSuccessful();
        }
        finally
        {
            try
            {
                MainApplication.DataProvider.getDatabase().endTransaction();
            }
            catch (SQLiteException e)
            {
                MainApplication.reOpenDatabase();
            }
        }
    }

    public ArrayList<ChapterInfo> loadChapters(int bookID, String bookType) {

        ArrayList<ChapterInfo> list = new ArrayList<ChapterInfo>();

        // The book id is put in as a quoted literal and the type is escaped. DISTINCT drops rows
        // that are identical in the six selected columns.
        String sql = "select DISTINCT ChapterID, ChapterTitle, price,is_vip, buy, level from Chapter_Info  where BookID = '"
                + bookID + "' AND BookType=" + DatabaseUtils.sqlEscapeString(String.valueOf(bookType))
                + " ORDER BY id ASC";

        SQLiteCursor cursor = MainApplication.DataProvider.rawQuery(sql);
        if (cursor.getCount() > 0)
        {
            String ChapterID = "";
            String title = "";
            int price = 0;
            int is_vip = 0;
            int buy = 0;
            int level = 0;
            // update_time and words are not selected, so every ChapterInfo built here gets 0 for
            // both.
            long update_time = 0;
            int words = 0;
            while (cursor.moveToNext())
            {
                ChapterID = cursor.getString(0);
                title = cursor.getString(1);
                price = cursor.getInt(2);
                is_vip = cursor.getInt(3);
                buy = cursor.getInt(4);
                level = cursor.getInt(5);

                ChapterInfo chapter = new ChapterInfo(ChapterID, bookID, title, is_vip, update_time, words, price, buy, level);
                list.add(chapter);
            }
        }
        if(cursor != null){
            cursor.close();
        }

        return list;
    }

    public ArrayList<ChapterCatalogEntity> getChapterCatalogList(int bookID, String bookType) {
        ArrayList<ChapterCatalogEntity> list = new ArrayList<ChapterCatalogEntity>();

        String sql = "select DISTINCT ChapterID, ChapterTitle, price,is_vip, update_time, words, buy, level from Chapter_Info  where BookID = '"
                + bookID + "' AND BookType=" + DatabaseUtils.sqlEscapeString(String.valueOf(bookType))
                + " ORDER BY id ASC";

        SQLiteCursor cursor = MainApplication.DataProvider.rawQuery(sql);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Columns are looked up by name through BookColumns, so those constants must equal
                // the column names in the SELECT.
                String chapterId = cursor.getString(cursor.getColumnIndex(BookColumns.CHAPTER_ID));
                String title = cursor.getString(cursor.getColumnIndex(BookColumns.CHAPTER_TITLE));
                int is_vip = cursor.getInt(cursor.getColumnIndex(BookColumns.IS_VIP));
                int hasBuy = cursor.getInt(cursor.getColumnIndex(BookColumns.BUY));
                int price = cursor.getInt(cursor.getColumnIndex(BookColumns.PRICE));
                int updateTime = cursor.getInt(cursor.getColumnIndex(BookColumns.UPDATE_TIME));
                int words = cursor.getInt(cursor.getColumnIndex(BookColumns.WORDS));
                int level = cursor.getInt(cursor.getColumnIndex(BookColumns.LEVEL));
                ChapterCatalogEntity chapterCatalog = new ChapterCatalogEntity(chapterId, title, is_vip,
                        updateTime, words, price, hasBuy, level);
                list.add(chapterCatalog);
            }
        }
        cursor.close();
        return list;
    }

    public void deleteChapterFromDB(String book_id, String book_type) {
        DataProvider provider = MainApplication.DataProvider;
        // An empty id does nothing. The type is escaped, and String.valueOf turns a null type into
        // the text null.
        if(!TextUtils.isEmpty(book_id))
            provider.execSql("DELETE FROM " + BookColumns.TABLE_BOOK_CHAPTER_INFO + " WHERE BookID = " +
                DatabaseUtils.sqlEscapeString(book_id) + " AND BookType=" +
                DatabaseUtils.sqlEscapeString(String.valueOf(book_type)));
    }

    public void deleteChaptersFromDB(String book_ids) {
        DataProvider provider = MainApplication.DataProvider;
        // book_ids must be a ready-made comma-separated list such as "3,7,9", which goes inside IN
        // ( ). Rows of every book type for those ids are removed.
        if(!TextUtils.isEmpty(book_ids))
            provider.execSql("DELETE FROM " + BookColumns.TABLE_BOOK_CHAPTER_INFO +
                " WHERE BookID in ( " + book_ids + " )");
    }

    public String getLatestChapterId(int book_id, String book_type) {
        SQLiteCursor cursor = null;
        String sql = "";
        // Type "4" reads the comic table, where id*1 sorts numerically so "10" ranks above "9".
        // Other types take the ChapterID of the row with the highest row id in the chapter table.
        if ("4".equals(book_type)) {
            sql = "select DISTINCT id from tb_comic_chapters where comic_id= '" + book_id +
                    "' ORDER BY id * 1 desc" + " limit 0,1";
        } else {
            sql = "select DISTINCT ChapterID from Chapter_Info where BookID= '" + book_id + "' and BookType= " +
                    DatabaseUtils.sqlEscapeString(String.valueOf(book_type)) + " ORDER BY id desc" +
                    " limit 0,1";
        }
        try {
            cursor = MainApplication.DataProvider.rawQuery(sql);
            // Returns null when the book has no chapter rows; the cursor is closed in either case.
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(0);
            } else {
                return null;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }

    public String getChapterListVersion(String bookId) {
        // Versions live in the chapter_list_version preferences file keyed by book id. A book with
        // no stored version reads as an empty string.
        SharedPreferences shareprefer = MainApplication.getContext().getSharedPreferences("chapter_list_version", Context.MODE_PRIVATE);
        return shareprefer.getString(bookId, "");
    }

    public void setChapterListVersion(String bookId, String version) {
        SharedPreferences shareprefer = MainApplication.getContext().getSharedPreferences("chapter_list_version", Context.MODE_PRIVATE);
        // commit writes synchronously, so a getChapterListVersion call made afterwards sees the
        // new value.
        shareprefer.edit().putString(bookId, version).commit();
    }

    public void clearChapterListVersion(String bookId) {
        SharedPreferences shareprefer = MainApplication.getContext().getSharedPreferences("chapter_list_version", Context.MODE_PRIVATE);
        // Removing the key makes the next getChapterListVersion return an empty string.
        shareprefer.edit().remove(bookId).commit();
    }
}
