/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.fbreader.formats;

import org.geometerplus.fbreader.bookmodel.BookModel;

import java.io.IOException;

/**
 * Reads one file format into a book model.
 */
public abstract class FormatPlugin {
    public abstract void readModel(BookModel model) throws IOException;
}
