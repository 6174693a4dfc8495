/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.fbreader.fbreader;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.DescrBookWithBookModel;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.IBookCollection;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.util.SystemInfo;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextView;

import java.util.List;

/**
 * Stand-in for the book engine's application object (the engine is outside code that no registry
 * serves). Only the members the app calls. There is one instance while the reader has one: it
 * holds the model shown, the text view that pages it and the book collection (positions and
 * bookmarks of each book).
 */
public class FBReaderApp extends ZLApplication {
    public final ViewOptions ViewOptions = new ViewOptions();
    public final ZLTextView BookTextView = new ZLTextView();
    public final SystemInfo SystemInfo;
    public final IBookCollection Collection;
    public volatile BookModel Model;
    private ZLTextPosition savedPosition;
    private boolean savedPositionRead;

    public FBReaderApp() {
        this(null, null);
    }

    public FBReaderApp(SystemInfo systemInfo, IBookCollection collection) {
        SystemInfo = systemInfo;
        Collection = collection;
        setView(BookTextView);
    }

    public static FBReaderApp Instance() {
        return (FBReaderApp) ZLApplication.Instance();
    }

    /** The auto-buy flag of a book changed in the settings; the open model keeps no such flag. */
    public void notifyUpdateAutoBuyInfo(BaseBook book) {
    }

    public ZLTextView getTextView() {
        return (ZLTextView) getCurrentView();
    }

    public BookModel getCurrentBookModel() {
        return Model;
    }

    public int getBookId() {
        DescrBookWithBookModel descr = Model != null ? Model.getDescrBook() : null;
        return descr != null ? descr.getBookId() : 0;
    }

    public String getBookType() {
        DescrBookWithBookModel descr = Model != null ? Model.getDescrBook() : null;
        return descr != null ? descr.getBookType() : null;
    }

    private int getChapterIndex() {
        DescrBookWithBookModel descr = Model != null ? Model.getDescrBook() : null;
        return descr != null ? descr.getChapterIndex() : 0;
    }

    /** Saves the position of the page shown for the book shown. */
    public void storePosition() {
        if (Collection != null && Model != null && Model.getDescrBook() != null) {
            ZLTextPosition start = BookTextView.getStartCursor();
            savedPosition = start;
            savedPositionRead = true;
            Collection.storePosition(getBookId() + "", getBookType(), start);
        }
    }

    /** The position saved for the book shown (read once from the collection, then cached). */
    public ZLTextPosition getCurrentSavePosition() {
        if (!savedPositionRead && Collection != null && Model != null && Model.getDescrBook() != null) {
            savedPosition = Collection.getStoredPosition(getBookId() + "", getBookType());
            savedPositionRead = true;
        }
        return savedPosition;
    }

    public void resetPositionCache() {
        savedPosition = null;
        savedPositionRead = false;
    }

    /** The bookmarks of the book shown. */
    public List<Bookmark> getBookmarks() {
        return Collection.bookmarks(getBookId() + "", getBookType());
    }

    /** Whether a bookmark stands on the page shown. */
    public boolean isSameBookmark() {
        return getSameBookmark() != null;
    }

    public Bookmark getSameBookmark() {
        if (BookTextView.getModel() == null) {
            return null;
        }
        int chapter = getChapterIndex();
        ZLTextView.PagePosition page = BookTextView.pagePosition();
        for (Bookmark bookmark : getBookmarks()) {
            if (bookmark.getChapterIndex() == chapter && bookmark.getPosition() != null) {
                if (pageOf(bookmark.getPosition()) == page.Current) {
                    return bookmark;
                }
            }
        }
        return null;
    }

    private int pageOf(ZLTextPosition position) {
        ZLTextPosition current = BookTextView.getStartCursor();
        int page = BookTextView.pagePosition().Current;
        BookTextView.gotoPosition(position);
        int result = BookTextView.pagePosition().Current;
        BookTextView.gotoPosition(current);
        BookTextView.gotoPage(page);
        return result;
    }

    /** Adds a bookmark for the page shown: its first line as text, its progress in the chapter. */
    public Bookmark addInvisibleBookmark() {
        if (BookTextView.getModel() == null) {
            return null;
        }
        List<String> lines = BookTextView.getPageLines();
        String text = lines.isEmpty() ? "" : lines.get(0).trim();
        ZLTextView.PagePosition page = BookTextView.pagePosition();
        String progress = (page.Current * 100 / Math.max(1, page.Total)) + "%";
        Bookmark bookmark = new Bookmark(getChapterIndex(), BookTextView.getStartCursor(), text, progress,
                System.currentTimeMillis());
        List<Bookmark> bookmarks = getBookmarks();
        bookmarks.add(bookmark);
        Collection.saveBookmarks(getBookId() + "", getBookType(), bookmarks);
        return bookmark;
    }

    public void deleteBookmark(Bookmark bookmark) {
        List<Bookmark> bookmarks = getBookmarks();
        for (int i = bookmarks.size() - 1; i >= 0; i--) {
            if (bookmarks.get(i).getCreationDate() == bookmark.getCreationDate()) {
                bookmarks.remove(i);
            }
        }
        Collection.saveBookmarks(getBookId() + "", getBookType(), bookmarks);
    }
}
