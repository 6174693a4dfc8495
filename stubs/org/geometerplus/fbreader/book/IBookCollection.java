/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

import java.util.List;

/**
 * The library of books the engine knows, with the reading positions and bookmarks it keeps for them.
 */
public interface IBookCollection {
    Book getBookByFile(String path);

    boolean saveBook(Book book);

    void deletePosition(String bookId, String bookType);

    void storePosition(String bookId, String bookType, ZLTextPosition position);

    ZLTextPosition getStoredPosition(String bookId, String bookType);

    List<Bookmark> bookmarks(String bookId, String bookType);

    void saveBookmarks(String bookId, String bookType, List<Bookmark> bookmarks);
}
