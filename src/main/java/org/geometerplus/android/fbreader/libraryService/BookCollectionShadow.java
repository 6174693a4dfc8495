/*
 * An in-process book collection: Book objects are cached by file path, while reading positions and
 * bookmarks persist in two private SharedPreferences files. Both stores key each book as bookId +
 * "_" + bookType, so the same id with a different type has separate entries. Positions are stored
 * as comma-separated text and bookmarks as a Gson JSON array. Writes use apply, so they return
 * before the data reaches disk.
 */
package org.geometerplus.android.fbreader.libraryService;

import android.content.Context;
import android.content.SharedPreferences;

import com.alretec.reader.app.MainApplication;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.IBookCollection;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's book collection for the engine: the books opened (by file), the reading position of
 * each book, kept in the preferences file "book_positions", and its bookmarks ("book_bookmarks").
 */
public class BookCollectionShadow implements IBookCollection {
    /**
     * Guarded by the synchronized getBookByFile and saveBook, and holds one Book per path.
     */
    private final Map<String, Book> books = new HashMap<String, Book>();

    /** The collection lives in this process, so it is ready at once. */
    public void bindToService(Context context, Runnable onBindAction) {
        // The callback runs at once on the calling thread, before bindToService returns.
        if (onBindAction != null) {
            onBindAction.run();
        }
    }

    @Override
    public synchronized Book getBookByFile(String path) {
        // A null path or a file that does not exist yields null and caches nothing.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        Book book = books.get(path);
        // The first call for a path creates and caches the Book; later calls return that same
        // instance.
        if (book == null) {
            book = new Book(path);
            books.put(path, book);
        }
        return book;
    }

    @Override
    public synchronized boolean saveBook(Book book) {
        if (book == null) {
            return false;
        }
        // Replaces any Book already cached under the same path.
        books.put(book.getPath(), book);
        return true;
    }

    private static SharedPreferences positions() {
        return MainApplication.getContext().getSharedPreferences("book_positions", Context.MODE_PRIVATE);
    }

    @Override
    public void deletePosition(String bookId, String bookType) {
        // For book "12" of type "3" the key is "12_3".
        positions().edit().remove(bookId + "_" + bookType).apply();
    }

    @Override
    public void storePosition(String bookId, String bookType, ZLTextPosition position) {
        // A null position writes nothing, so the previously stored one stays.
        if (position != null) {
            positions().edit().putString(bookId + "_" + bookType, position.getParagraphIndex() + ","
                    + position.getElementIndex() + "," + position.getCharIndex()).apply();
        }
    }

    @Override
    public ZLTextPosition getStoredPosition(String bookId, String bookType) {
        String value = positions().getString(bookId + "_" + bookType, null);
        if (value == null) {
            return null;
        }
        // "5,0,17" parses to paragraph 5, element 0, char 17. A value with too few parts or a
        // non-number throws, and the method answers null.
        String[] parts = value.split(",");
        try {
            return new ZLTextPosition(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static SharedPreferences bookmarkPrefs() {
        return MainApplication.getContext().getSharedPreferences("book_bookmarks", Context.MODE_PRIVATE);
    }

    @Override
    public List<Bookmark> bookmarks(String bookId, String bookType) {
        // A missing key reads as "[]", giving an empty list; the ArrayList copy lets callers add
        // or remove entries.
        String value = bookmarkPrefs().getString(bookId + "_" + bookType, "[]");
        return new ArrayList<Bookmark>(Arrays.asList(MainApplication.getGson().fromJson(value, Bookmark[].class)));
    }

    @Override
    public void saveBookmarks(String bookId, String bookType, List<Bookmark> bookmarks) {
        // The whole list replaces whatever was stored for the key.
        bookmarkPrefs().edit().putString(bookId + "_" + bookType, MainApplication.getGson().toJson(bookmarks)).apply();
    }
}
