/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.fbreader.formats;

import org.geometerplus.fbreader.bookmodel.BookModel;

import java.io.IOException;

/**
 * A format read by another app; never turned into a model here.
 */
public class ExternalFormatPlugin extends FormatPlugin {
    @Override
    public void readModel(BookModel model) throws IOException {
        throw new IOException("external format");
    }
}
