/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.util;

/**
 * Where the engine keeps its files; only passed around by the app.
 */
public interface SystemInfo {
    String tempDirectory();
}
