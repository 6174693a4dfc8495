package org.geometerplus.android.fbreader;

import android.graphics.Color;

import org.geometerplus.fbreader.fbreader.options.ViewOptions;

/**
 * The end-of-book page's colours.
 */
public class BookOverPopup {

    /** Text colour on the reader's background: light on the dark profiles, dark on the others. */
    public static int getBackgroundModeColor() {
        String name = new ViewOptions().ColorProfileName.getValue();
        if ("defaultDark".equals(name) || "defaultBrown".equals(name) || "defaultNewDark".equals(name)) {
            return Color.parseColor("#ebebeb");
        }
        return Color.parseColor("#666666");
    }
}
