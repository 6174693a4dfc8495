/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.library;

/**
 * The engine's platform library: screen facts.
 */
public abstract class ZLibrary {
    private static ZLibrary ourImplementation;

    protected ZLibrary() {
        ourImplementation = this;
    }

    public static ZLibrary Instance() {
        return ourImplementation;
    }

    public abstract int getDisplayDPI();
}
