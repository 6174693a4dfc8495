/*
 * Adds to the shared popup panel a check on whether its window is visible, plus access to the
 * engine app it was created with.
 */
package org.geometerplus.android.fbreader;

import android.view.View;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * A reader popup of buttons (menu, purchase, exit).
 */
abstract class ButtonsPopupPanel extends CustomPopupPanel {

    ButtonsPopupPanel(FBReaderApp application) {
        super(application);
    }

    /**
     * Returns false until createControlPanel has built a window.
     */
    public boolean isMenuShowing() {
        return myWindow != null && myWindow.getVisibility() == View.VISIBLE;
    }

    public FBReaderApp getReader() {
        return mFbReaderApp;
    }
}
