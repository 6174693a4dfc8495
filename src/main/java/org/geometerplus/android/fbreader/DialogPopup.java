/*
 * Popup panel that shows a text message in a floating window inflated from reader_dialog. The
 * message comes from the first show parameter.
 */
package org.geometerplus.android.fbreader;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretec.reader.R;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * The progress message over the reader ("show_dialog_popup", e.g. while a purchase runs); closed
 * by hiding the active popup.
 */
class DialogPopup extends CustomPopupPanel {
    static final String ID = "show_dialog_popup";
    private TextView textView;

    DialogPopup(FBReaderApp application) {
        super(application);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        // Building is skipped when the window already belongs to this activity, so repeated
        // preparePopup calls reuse one window; a new activity gets a fresh window in its own root.
        if (myWindow != null && activity == myWindow.getActivity()) {
            return;
        }
        mActivity = activity;
        myWindow = new CustomPopupWindow(activity, root, CustomPopupWindow.Location.Floating);
        View layout = activity.getLayoutInflater().inflate(R.layout.reader_dialog, myWindow, false);
        myWindow.addView(layout);
        textView = (TextView) layout.findViewById(R.id.reader_dialog_text);
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... params) {
        createControlPanel(activity, root);
    }

    @Override
    protected void show_(Object... params) {
        // textView is set only in createControlPanel, so the panel must be prepared before it is
        // shown; a missing or null first parameter clears the text.
        textView.setText(params.length > 0 && params[0] != null ? params[0].toString() : "");
        super.show_(params);
    }
}
