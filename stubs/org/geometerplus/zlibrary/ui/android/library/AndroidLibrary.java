/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.ui.android.library;

import android.content.Context;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

/**
 * The engine's library on Android: display options of the reader.
 */
public class AndroidLibrary extends ZLibrary {
    public final ZLBooleanOption showStatusBarOption = new ZLBooleanOption("LookNFeel", "ShowStatusBar", false);
    public final ZLIntegerRangeOption dayBrightnessOption = new ZLIntegerRangeOption("LookNFeel", "DayBrightness", 0, 255, 0);
    public final ZLIntegerRangeOption nightBrightnessOption = new ZLIntegerRangeOption("LookNFeel", "NightBrightness", 0, 255, 0);
    private final Context context;

    public AndroidLibrary(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int getDisplayDPI() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
