/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.fbreader.formats;

public class BookReadingException extends Exception {
    public BookReadingException(String message) {
        super(message);
    }
}
