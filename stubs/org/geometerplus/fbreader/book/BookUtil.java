/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.fbreader.book;

import org.geometerplus.fbreader.formats.BookReadingException;
import org.geometerplus.fbreader.formats.FormatPlugin;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

public abstract class BookUtil {

    public static FormatPlugin getPlugin(PluginCollection collection, Book book) throws BookReadingException {
        FormatPlugin plugin = collection.getPlugin(ZLFile.createFileByPath(book.getPath()));
        if (plugin == null) {
            throw new BookReadingException("unknown format: " + book.getPath());
        }
        return plugin;
    }
}
