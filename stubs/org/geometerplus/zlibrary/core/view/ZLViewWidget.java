/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.view;

/**
 * The Android widget that draws the current view.
 */
public interface ZLViewWidget {
    void reset();

    void repaint();
}
