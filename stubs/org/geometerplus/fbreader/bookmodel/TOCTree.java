/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a book's table of contents, with the paragraph it starts at.
 */
public class TOCTree {
    private final List<TOCTree> children = new ArrayList<TOCTree>();
    private final String text;
    private final int paragraphIndex;

    public TOCTree() {
        this(null, null, 0);
    }

    public TOCTree(TOCTree parent, String text, int paragraphIndex) {
        this.text = text;
        this.paragraphIndex = paragraphIndex;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public List<TOCTree> subtrees() {
        return children;
    }

    public String getText() {
        return text;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }
}
