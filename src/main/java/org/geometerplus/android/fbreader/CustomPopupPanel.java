package org.geometerplus.android.fbreader;

import android.widget.RelativeLayout;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

/**
 * A reader popup: registered with the engine app under its id, it builds its window over the
 * reader's root (createControlPanel) and shows or hides it.
 */
public abstract class CustomPopupPanel extends ZLApplication.PopupPanel {
    protected FBReaderApp mFbReaderApp;
    protected FBReader mActivity;
    protected CustomPopupWindow myWindow;

    CustomPopupPanel(FBReaderApp application) {
        super(application);
        mFbReaderApp = application;
    }

    @Override
    protected void show_() {
        if (myWindow != null) {
            myWindow.show();
        }
    }

    @Override
    protected void show_(Object... params) {
        show_();
    }

    @Override
    protected void hide_() {
        if (myWindow != null) {
            myWindow.hide();
        }
    }

    @Override
    protected void update() {
    }

    public abstract void createControlPanel(FBReader activity, RelativeLayout root);

    public abstract void createControlPanel(FBReader activity, RelativeLayout root, Object... params);

    /** Closes a menu the popup holds open; none by default. */
    public void hideActiveMenu() {
    }
}
