/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.text.view;

/**
 * A place in a text model: paragraph, element and character.
 */
public class ZLTextPosition {
    private final int paragraphIndex;
    private final int elementIndex;
    private final int charIndex;

    public ZLTextPosition(int paragraphIndex, int elementIndex, int charIndex) {
        this.paragraphIndex = paragraphIndex;
        this.elementIndex = elementIndex;
        this.charIndex = charIndex;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public int getCharIndex() {
        return charIndex;
    }
}
