package org.geometerplus.android.fbreader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The layer a reader popup draws in: a full-size layout over the page, added to the reader's root,
 * hidden until its popup is shown.
 */
public class CustomPopupWindow extends RelativeLayout {
    private final FBReader activity;

    /** Where the popup's content sits. */
    public enum Location {
        Bottom, BottomTopMenu, Floating
    }

    public CustomPopupWindow(FBReader activity, RelativeLayout root, Location location) {
        super(activity);
        this.activity = activity;
        setVisibility(View.GONE);
        root.addView(this, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FBReader getActivity() {
        return activity;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
