/*
 * A bottom bar that shows the current font size and steps it down or up by one per tap.
 * createControlPanel builds the window once per activity and wires the shade, smaller and larger
 * buttons. show_ refreshes the label from the stored FontSize option. changeSize writes the
 * option, updates the label and has the activity reapply the size. createControlPanel must run
 * before show_ or changeSize, since both use sizeView.
 */
package org.geometerplus.android.fbreader;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretec.reader.R;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * The font size bar (opened by the menu's font button, action "control_font_size"): smaller and
 * larger text, saved in the reader's options and applied to the page at once.
 */
class FontSizePopup extends CustomPopupPanel {
    static final String ID = "control_font_size";
    private TextView sizeView;

    FontSizePopup(FBReaderApp application) {
        super(application);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        // The window is reused while the same activity hosts it; a different activity instance
        // gets a fresh window and layout, so the bar is rebuilt against the new activity.
        if (myWindow != null && activity == myWindow.getActivity()) {
            return;
        }
        mActivity = activity;
        myWindow = new CustomPopupWindow(activity, root, CustomPopupWindow.Location.Bottom);
        View layout = activity.getLayoutInflater().inflate(R.layout.reader_font, myWindow, false);
        myWindow.addView(layout);
        sizeView = (TextView) layout.findViewById(R.id.reader_font_size);
        layout.findViewById(R.id.reader_font_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the shaded area outside the bar closes it.
                Application.hideActivePopup();
            }
        });
        layout.findViewById(R.id.reader_font_smaller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSize(-1);
            }
        });
        layout.findViewById(R.id.reader_font_larger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSize(1);
            }
        });
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... params) {
        createControlPanel(activity, root);
    }

    @Override
    protected void show_() {
        // The size is read from the option on every show, because it may have changed since the
        // bar was last open.
        sizeView.setText(String.valueOf(mFbReaderApp.ViewOptions.FontSize.getValue()));
        super.show_();
    }

    private void changeSize(int delta) {
        // The label shows the value read back after setValue, not the computed sum. For example,
        // 18 with delta -1 stores 17, and the label shows whatever the option then holds.
        mFbReaderApp.ViewOptions.FontSize.setValue(mFbReaderApp.ViewOptions.FontSize.getValue() + delta);
        sizeView.setText(String.valueOf(mFbReaderApp.ViewOptions.FontSize.getValue()));
        // applyFontSize has the activity re-lay the open page with the new size.
        mActivity.applyFontSize();
    }
}
