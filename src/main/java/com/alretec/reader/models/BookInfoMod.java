package com.alretec.reader.models;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.db.BookColumns;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.ShelfInfo;
import com.alretec.reader.entities.Tushu;
import com.alretec.reader.util.StatisticsUtil;

import java.util.ArrayList;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The local shelf: books stored in BookColumns.TABLE_NAME, one row per book id and type, with
 * the reading position, the auto-buy flag and the open/add times. Also pushes books to the cloud
 * shelf of the signed-in user and keeps the shelf banner state.
 */
public class BookInfoMod {

    public static final String TAG = "BookInfoMod";

    /** How a book came to the shelf: by the user, or by reading it. */
    public enum TypeOfAddBook {
        Manual, Auto
    }

    private static final String PREF_SHELF_AD = "bookshelf_ad";
    private static final String PREF_SHELF_AD_REMOVED = "bookshelf_ad_removed";
    private static final String PREF_SHELF_AD_MODIFIED = "bookshelf_ad_modified";

    private static BookInfoMod instance;

    public static synchronized BookInfoMod getInstance() {
        if (instance == null) {
            instance = new BookInfoMod();
        }
        return instance;
    }

    private BookInfoMod() {
    }

    private SQLiteDatabase db() {
        return MainApplication.DataProvider.getDatabase();
    }

    // ---------------------------------------------------------------- adding

    public void addBookToShelf(BaseBook book) {
        addBookToShelf(book, TypeOfAddBook.Manual);
    }

    /**
     * Stores the book (insert, or update of the stored row with the values the book carries).
     * A book added by reading (Auto) does not turn a row the user added into an automatic one.
     */
    public synchronized void addBookToShelf(BaseBook book, TypeOfAddBook type) {
        if (book == null || TextUtils.isEmpty(book.getBookType())) {
            return;
        }
        BaseBook stored = getBookInfo(book.getId(), book.getBookType());
        ContentValues values = toValues(book);
        String now = String.valueOf(System.currentTimeMillis());
        if (stored == null) {
            values.put(BookColumns.ADD_TYPE, type.name());
            if (!values.containsKey(BookColumns.ADD_TIME)) {
                values.put(BookColumns.ADD_TIME, now);
            }
            if (!values.containsKey(BookColumns.OPEN_TIME)) {
                values.put(BookColumns.OPEN_TIME, now);
            }
            db().insert(BookColumns.TABLE_NAME, null, values);
        } else {
            if (type == TypeOfAddBook.Manual) {
                values.put(BookColumns.ADD_TYPE, type.name());
            }
            db().update(BookColumns.TABLE_NAME, values, BookColumns.BOOK_ID + "=? AND " + BookColumns.BOOK_TYPE + "=?",
                    new String[]{String.valueOf(book.getId()), book.getBookType()});
        }
    }

    /** Stores the book; syncToCloud also adds it to the signed-in user's cloud shelf. */
    public void addBookToShelf(BaseBook book, boolean syncToCloud) {
        addBookToShelf(book, TypeOfAddBook.Manual);
        if (syncToCloud) {
            addBookToCloudBookShelf(book);
        }
    }

    /** Stores several books (local imports, cloud shelf) in one transaction. */
    public void addBookToShelf(List<BaseBook> books) {
        if (books == null || books.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (BaseBook book : books) {
                addBookToShelf(book, TypeOfAddBook.Manual);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Adds the book to the cloud shelf when a user is signed in and cloud sync is on. */
    public void addBookToCloudBookShelf(BaseBook book) {
        if (book == null || !StatisticsUtil.isLogin() || !StatisticsUtil.isCloudEnabled()) {
            return;
        }
        if ("1".equals(book.getBookType())) {
            // local files have no copy on the server
            return;
        }
        ApiClient.addToCloudShelf(String.valueOf(book.getId()), null);
    }

    private ContentValues toValues(BaseBook book) {
        ContentValues v = new ContentValues();
        v.put(BookColumns.BOOK_ID, book.getId());
        v.put(BookColumns.BOOK_TYPE, book.getBookType());
        putIfSet(v, BookColumns.TITLE, book.getTitle());
        putIfSet(v, BookColumns.AUTHOR, book.getAuthor());
        putIfSet(v, BookColumns.IMAGE_LINK, book.getImage_link());
        putIfSet(v, BookColumns.CHAPTER_ID, book.getChapterID());
        putIfSet(v, BookColumns.CHAPTER_NAME, book.getChapterName());
        putIfSet(v, BookColumns.IS_AUTO_BUY_NEXT, book.getIsAutoBuyNext());
        putIfSet(v, BookColumns.BOOK_PATH, book.getBookPath());
        if (book.getUrl_id() != 0) {
            v.put(BookColumns.URL_ID, book.getUrl_id());
        }
        putIfSet(v, BookColumns.LATEST_CHAPTER, book.getLatest_chapter());
        putIfSet(v, BookColumns.OVER, book.getOver());
        putIfSet(v, BookColumns.WORD, book.getWord());
        putIfSet(v, BookColumns.VIP, book.getVip());
        putIfSet(v, BookColumns.TAG, book.getTag());
        putIfSet(v, BookColumns.PTAG, book.getPtag());
        putIfSet(v, BookColumns.CATEGORY, book.getCategory());
        putIfSet(v, BookColumns.STATISTICS, book.getStatistics());
        putIfSet(v, BookColumns.OPEN_TIME, book.getOpenTime());
        putIfSet(v, BookColumns.ADD_TIME, book.getAddTime());
        if (book.getIs_new() != 0) {
            v.put(BookColumns.IS_NEW, book.getIs_new());
        }
        if (book.getTushu() != null) {
            v.put(BookColumns.TUSHU, MainApplication.getGson().toJson(book.getTushu()));
        }
        return v;
    }

    private static void putIfSet(ContentValues v, String column, String value) {
        if (value != null) {
            v.put(column, value);
        }
    }

    private BaseBook fromCursor(Cursor c) {
        BaseBook book = new BaseBook();
        book.setId(c.getInt(c.getColumnIndexOrThrow(BookColumns.BOOK_ID)));
        book.setBookType(string(c, BookColumns.BOOK_TYPE));
        book.setTitle(string(c, BookColumns.TITLE));
        book.setAuthor(string(c, BookColumns.AUTHOR));
        book.setImage_link(string(c, BookColumns.IMAGE_LINK));
        book.setChapterID(string(c, BookColumns.CHAPTER_ID));
        book.setChapterName(string(c, BookColumns.CHAPTER_NAME));
        book.setIsAutoBuyNext(string(c, BookColumns.IS_AUTO_BUY_NEXT));
        book.setBookPath(string(c, BookColumns.BOOK_PATH));
        book.setUrl_id(c.getInt(c.getColumnIndexOrThrow(BookColumns.URL_ID)));
        book.setLatest_chapter(string(c, BookColumns.LATEST_CHAPTER));
        book.setOver(string(c, BookColumns.OVER));
        book.setWord(string(c, BookColumns.WORD));
        book.setVip(string(c, BookColumns.VIP));
        book.setTag(string(c, BookColumns.TAG));
        book.setPtag(string(c, BookColumns.PTAG));
        book.setCategory(string(c, BookColumns.CATEGORY));
        book.setStatistics(string(c, BookColumns.STATISTICS));
        book.setOpenTime(string(c, BookColumns.OPEN_TIME));
        book.setAddTime(string(c, BookColumns.ADD_TIME));
        book.setIs_new(c.getInt(c.getColumnIndexOrThrow(BookColumns.IS_NEW)));
        String tushu = string(c, BookColumns.TUSHU);
        if (!TextUtils.isEmpty(tushu)) {
            book.setTushu(MainApplication.getGson().fromJson(tushu, Tushu.class));
        }
        return book;
    }

    private static String string(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private List<BaseBook> queryBooks(String selection, String[] args, String orderBy) {
        List<BaseBook> books = new ArrayList<BaseBook>();
        Cursor c = null;
        try {
            c = db().query(BookColumns.TABLE_NAME, null, selection, args, null, null, orderBy);
            while (c.moveToNext()) {
                books.add(fromCursor(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return books;
    }

    // ---------------------------------------------------------------- reading the shelf

    /** The stored book, or null. */
    public BaseBook getBookInfo(int bookId, String bookType) {
        List<BaseBook> books = queryBooks(BookColumns.BOOK_ID + "=? AND " + BookColumns.BOOK_TYPE + "=?",
                new String[]{String.valueOf(bookId), String.valueOf(bookType)}, null);
        return books.isEmpty() ? null : books.get(0);
    }

    public boolean isBookInDB(String bookId, String bookType) {
        return count(BookColumns.BOOK_ID + "=? AND " + BookColumns.BOOK_TYPE + "=?",
                new String[]{String.valueOf(bookId), String.valueOf(bookType)}) > 0;
    }

    /** Stored under any type. */
    public boolean isBookInDB(String bookId) {
        return count(BookColumns.BOOK_ID + "=?", new String[]{String.valueOf(bookId)}) > 0;
    }

    public boolean isExsitInShelf(int bookId, String bookType) {
        return isBookInDB(String.valueOf(bookId), bookType);
    }

    /** 1 when a book with the id is on the shelf, else 0. */
    public int isExistsInShelf(int bookId) {
        return isBookInDB(String.valueOf(bookId)) ? 1 : 0;
    }

    /** Is the published book (type 2 or 3) on the shelf? */
    public boolean isTushuExistsInShelf(int bookId) {
        return count(BookColumns.BOOK_ID + "=? AND " + BookColumns.BOOK_TYPE + " IN ('2','3')",
                new String[]{String.valueOf(bookId)}) > 0;
    }

    private int count(String selection, String[] args) {
        Cursor c = null;
        try {
            c = db().query(BookColumns.TABLE_NAME, new String[]{BookColumns.ID}, selection, args, null, null, null);
            return c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** All shelf books, the last opened first. */
    public List<BaseBook> queryBooksFromDB() {
        return queryBooks(null, null, "CAST(" + BookColumns.OPEN_TIME + " AS INTEGER) DESC");
    }

    /** The shelf as the shelf views show it, the last opened first. */
    public List<ShelfInfo> getShelfInfos() {
        List<ShelfInfo> infos = new ArrayList<ShelfInfo>();
        for (BaseBook book : queryBooksFromDB()) {
            infos.add(new ShelfInfo(book));
        }
        return infos;
    }

    /** Paths of the local files on the shelf under dirPath, with their book ids. */
    public Map<String, Integer> getBookPathInDB(Context context, String dirPath) {
        Map<String, Integer> paths = new HashMap<String, Integer>();
        Cursor c = null;
        try {
            c = db().query(BookColumns.TABLE_NAME, new String[]{BookColumns.BOOK_PATH, BookColumns.BOOK_ID},
                    BookColumns.BOOK_TYPE + "='1' AND " + BookColumns.BOOK_PATH + " IS NOT NULL", null, null, null, null);
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && (TextUtils.isEmpty(dirPath) || path.startsWith(dirPath))) {
                    paths.put(path, c.getInt(1));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return paths;
    }

    /** The stored tags of the book ("" when none). */
    public String searchTagbyBookid(int bookId, String bookType) {
        BaseBook book = getBookInfo(bookId, bookType);
        return book == null || book.getTag() == null ? "" : book.getTag();
    }

    /** Stores the statistics keys the cloud shelf gives: {"bookId": "statistics", ...} for novels. */
    public void updateBookStatistics(JSONObject statistics) {
        if (statistics == null) {
            return;
        }
        Iterator<String> keys = statistics.keys();
        while (keys.hasNext()) {
            String bookId = keys.next();
            ContentValues v = new ContentValues();
            v.put(BookColumns.STATISTICS, statistics.optString(bookId));
            db().update(BookColumns.TABLE_NAME, v, BookColumns.BOOK_ID + "=? AND " + BookColumns.BOOK_TYPE + "='0'",
                    new String[]{bookId});
        }
    }

    public void updateBookOpenTimeToDB(int bookId, String bookType, String openTime) {
        ContentValues v = new ContentValues();
        v.put(BookColumns.OPEN_TIME, openTime);
        db().update(BookColumns.TABLE_NAME, v, BookColumns.BOOK_ID + "=? AND " + BookColumns.BOOK_TYPE + "=?",
                new String[]{String.valueOf(bookId), String.valueOf(bookType)});
    }

    // ---------------------------------------------------------------- auto-buy

    /** Books whose next chapters are bought automatically. */
    public List<BaseBook> getAutoBuyBooks() {
        return queryBooks(BookColumns.IS_AUTO_BUY_NEXT + "='1'", null, null);
    }

    /**
     * The auto-buy books for the auto-buy settings list; there isAutoBuyNext marks the selection,
     * so every book comes unmarked ("0").
     */
    public ArrayList<BaseBook> getAutoBuy() {
        ArrayList<BaseBook> books = new ArrayList<BaseBook>(getAutoBuyBooks());
        for (BaseBook book : books) {
            book.setIsAutoBuyNext("0");
        }
        return books;
    }

    public boolean isAutoBuyBook(int bookId, String bookType) {
        BaseBook book = getBookInfo(bookId, bookType);
        return book != null && "1".equals(book.getIsAutoBuyNext());
    }

    public void updateBookAutoBuyStatus(int bookId, String bookType, String autoBuy) {
        ContentValues v = new ContentValues();
        v.put(BookColumns.IS_AUTO_BUY_NEXT, "1".equals(autoBuy) ? "1" : "0");
        db().update(BookColumns.TABLE_NAME, v, BookColumns.BOOK_ID + "=? AND " + BookColumns.BOOK_TYPE + "=?",
                new String[]{String.valueOf(bookId), String.valueOf(bookType)});
    }

    /** Turns auto-buy off for the books of "id,id," (any type). */
    public void updateBookAutoBuyStatus(StringBuffer bookIds) {
        if (bookIds == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(BookColumns.IS_AUTO_BUY_NEXT, "0");
        for (String id : bookIds.toString().split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                db().update(BookColumns.TABLE_NAME, v, BookColumns.BOOK_ID + "=?", new String[]{id.trim()});
            }
        }
    }

    // ---------------------------------------------------------------- shelf banner

    private SharedPreferences prefs() {
        return MainApplication.getSharePrefer();
    }

    /** The banner entries shown on the shelf ("" when none). */
    public String getBookShelfADs() {
        return prefs().getString(PREF_SHELF_AD, "");
    }

    /** Is there a banner that was not removed? */
    public boolean getBookShelfADDisplay() {
        String ads = getBookShelfADs();
        return !TextUtils.isEmpty(ads) && !ads.equals(prefs().getString(PREF_SHELF_AD_REMOVED, ""));
    }

    /** Hides the given banner entries. */
    public void removeBookShelfAD(String ads) {
        prefs().edit().putString(PREF_SHELF_AD_REMOVED, ads == null ? "" : ads).apply();
    }

    /** Remembers the banner version the shelf has seen ("" resets it, e.g. after a login). */
    public void saveBookShelfADModified(String modified) {
        prefs().edit().putString(PREF_SHELF_AD_MODIFIED, modified == null ? "" : modified).apply();
    }
}
