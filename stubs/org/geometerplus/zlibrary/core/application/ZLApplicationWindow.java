/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.application;

/**
 * The screen that shows the application (the reader activity).
 */
public interface ZLApplicationWindow {
}
