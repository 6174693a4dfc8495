/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * A saved place in a book: the chapter, the position inside it, a text excerpt and when it was made.
 */
public class Bookmark {
    private final String text;
    private final int chapterIndex;
    private final String progress;
    private final long creationDate;
    private final ZLTextPosition position;

    public Bookmark(int chapterIndex, ZLTextPosition position, String text, String progress, long creationDate) {
        this.chapterIndex = chapterIndex;
        this.position = position;
        this.text = text;
        this.progress = progress;
        this.creationDate = creationDate;
    }

    public String getText() {
        return text;
    }

    public String getProgress() {
        return progress;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public ZLTextPosition getPosition() {
        return position;
    }
}
