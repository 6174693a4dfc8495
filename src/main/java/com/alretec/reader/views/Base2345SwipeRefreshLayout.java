/*
 * Declares only the attribute-taking constructor, and that constructor sets the refresh spinner
 * colour to app_main_color.
 */
package com.alretec.reader.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.alretec.reader.R;

/**
 * Pull-to-refresh in the app's colour.
 */
public class Base2345SwipeRefreshLayout extends SwipeRefreshLayout {

    public Base2345SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.app_main_color);
    }
}
