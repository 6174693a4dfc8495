/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.fbreader.bookmodel;

import com.alretec.reader.entities.DescrBookWithBookModel;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.formats.FormatPlugin;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

/**
 * A book read into memory: its text model and TOC, plus the app's description of the chapter it
 * holds (which chapter, and whether it is loading, shown, a preview or failed).
 */
public class BookModel implements Cloneable {
    public final Book Book;
    public TOCTree TOCTree = new TOCTree();
    private ZLTextModel textModel;
    private DescrBookWithBookModel descrBook;

    private BookModel(Book book) {
        this.Book = book;
    }

    /** An empty model (no text) for a book, or for no book at all. */
    public static BookModel createModel(Book book) {
        return new BookModel(book);
    }

    public static BookModel createModel(Book book, FormatPlugin plugin) throws Exception {
        BookModel model = new BookModel(book);
        plugin.readModel(model);
        return model;
    }

    public ZLTextModel getTextModel() {
        return textModel;
    }

    public void setTextModel(ZLTextModel textModel) {
        this.textModel = textModel;
    }

    public DescrBookWithBookModel getDescrBook() {
        return descrBook;
    }

    public void setDescrBook(DescrBookWithBookModel descrBook) {
        this.descrBook = descrBook;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
