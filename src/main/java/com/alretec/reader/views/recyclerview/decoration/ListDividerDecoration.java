package com.alretec.reader.views.recyclerview.decoration;

import android.content.Context;

/**
 * Lines between the items of a list, none after the last item.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation, int size) {
        super(context, orientation, false, false, size);
    }
}
