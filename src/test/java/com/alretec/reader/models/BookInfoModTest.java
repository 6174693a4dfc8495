/*
 * Exercises BookInfoMod, the singleton over the app's local shelf database, in one sequence. The
 * sequence adds two books, looks them up, updates one by adding it again, toggles auto-buy and
 * changes an open time. The steps depend on each other, so each assertion sees the rows that the
 * earlier calls left.
 */
package com.alretec.reader.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.ShelfInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The local shelf on the app's real database: add, find, update.
 */
@RunWith(RobolectricTestRunner.class)
public class BookInfoModTest {

    /**
     * Builds a book with a fixed author, chapter 1001 第一章 and tag; only the id, type and title
     * vary.
     */
    private static BaseBook book(int id, String type, String title) {
        BaseBook book = new BaseBook();
        book.setId(id);
        book.setBookType(type);
        book.setTitle(title);
        book.setAuthor("林远");
        book.setChapterID("1001");
        book.setChapterName("第一章");
        book.setTag("热血,冒险");
        return book;
    }

    @Test
    public void addFindAndUpdateShelfBooks() {
        BookInfoMod mod = BookInfoMod.getInstance();
        // Both lookups must find nothing before any book is added.
        assertFalse(mod.isBookInDB("101", "0"));
        assertNull(mod.getBookInfo(101, "0"));

        mod.addBookToShelf(book(101, "0", "星河旅人"), BookInfoMod.TypeOfAddBook.Manual);
        // The second book goes through the overload that takes a boolean instead of a
        // TypeOfAddBook.
        mod.addBookToShelf(book(201, "2", "茶与时间"), false);

        assertTrue(mod.isBookInDB("101", "0"));
        assertTrue(mod.isBookInDB("101"));
        assertEquals(1, mod.isExistsInShelf(101));
        // isTushuExistsInShelf is true for 201, the type-2 book, and false for 101 of type 0.
        assertTrue(mod.isTushuExistsInShelf(201));
        assertFalse(mod.isTushuExistsInShelf(101));
        BaseBook stored = mod.getBookInfo(101, "0");
        assertNotNull(stored);
        assertEquals("星河旅人", stored.getTitle());
        assertEquals("1001", stored.getChapterID());
        assertEquals("热血,冒险", mod.searchTagbyBookid(101, "0"));

        // reading moves the position; the row stays one row
        BaseBook reading = book(101, "0", "星河旅人");
        reading.setChapterID("1003");
        reading.setChapterName("第三章");
        // Adding 101 again with Auto moves its chapter to 1003 without adding a row, so the shelf
        // still holds two books.
        mod.addBookToShelf(reading, BookInfoMod.TypeOfAddBook.Auto);
        assertEquals("1003", mod.getBookInfo(101, "0").getChapterID());
        List<ShelfInfo> shelf = mod.getShelfInfos();
        assertEquals(2, shelf.size());

        // auto-buy on, listed, then off again
        assertFalse(mod.isAutoBuyBook(101, "0"));
        // Status 1 turns auto-buy on, and the comma-ended id list 101, turns it off again.
        mod.updateBookAutoBuyStatus(101, "0", "1");
        assertTrue(mod.isAutoBuyBook(101, "0"));
        assertEquals(1, mod.getAutoBuyBooks().size());
        assertEquals("0", mod.getAutoBuy().get(0).getIsAutoBuyNext());
        mod.updateBookAutoBuyStatus(new StringBuffer("101,"));
        assertFalse(mod.isAutoBuyBook(101, "0"));

        // A large open time on 201 puts it first in the order queryBooksFromDB returns.
        mod.updateBookOpenTimeToDB(201, "2", "9999999999999");
        assertEquals(201, mod.queryBooksFromDB().get(0).getId());
    }
}
