package com.alretec.reader.fbreader.util;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.IBookCollection;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

/**
 * Looks book files up in the engine's book collection.
 */
public class BookCollectionUtil {

    /** The collection's book for a file, or null when there is no collection or no such file. */
    public static Book getBook(IBookCollection collection, ZLFile file) {
        if (collection == null || file == null || !file.exists()) {
            return null;
        }
        return collection.getBookByFile(file.getPath());
    }

    /** Readies a book before its model is built: marks it as being read. */
    public static void initBook(Book book) {
        if (book != null) {
            book.addNewLabel("read");
        }
    }
}
