/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.text.hyphenation;

/**
 * Hyphenation patterns by language; this stand-in wraps lines by characters and loads none.
 */
public class ZLTextHyphenator {
    private static final ZLTextHyphenator ourInstance = new ZLTextHyphenator();

    public static ZLTextHyphenator Instance() {
        return ourInstance;
    }

    public void load(String language) {
    }
}
