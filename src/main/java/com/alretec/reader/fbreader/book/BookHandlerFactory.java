/*
 * Maps a book's type string to a handler: "0" gives XsChapterBook, "2" and "3" give TsChapterBook,
 * "1" gives ContentBook. A null book or any other type returns null, so callers must check.
 */
package com.alretec.reader.fbreader.book;

import com.alretec.reader.entities.BaseBook;

public class BookHandlerFactory {
    public static BookHandler create(BaseBook book) {
        BookHandler bookReadHandler = null;
        if (book != null) {
            String type = book.getBookType();
            if ("0".equals(type)) {
                bookReadHandler = new XsChapterBook(book);
            } else if ("2".equals(type) || "3".equals(type)) {
                bookReadHandler = new TsChapterBook(book);
            } else if ("1".equals(type)) {
                bookReadHandler = new ContentBook(book);
            }
        }
        return bookReadHandler;
    }
}
