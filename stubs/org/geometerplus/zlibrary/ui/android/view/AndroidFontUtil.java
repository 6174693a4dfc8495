/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.ui.android.view;

/**
 * Typefaces the engine has loaded; this stand-in draws with the default typeface and caches none.
 */
public final class AndroidFontUtil {
    public static void clearFontCache() {
    }
}
