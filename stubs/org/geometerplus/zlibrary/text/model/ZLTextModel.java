/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.text.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of a book as paragraphs.
 */
public class ZLTextModel {
    private final List<String> paragraphs = new ArrayList<String>();

    public void addParagraph(String text) {
        paragraphs.add(text);
    }

    public int getParagraphsNumber() {
        return paragraphs.size();
    }

    public String getParagraph(int index) {
        return paragraphs.get(index);
    }
}
