package com.alretec.reader.listener;

import android.view.View;

/**
 * Clicks on the title bar's left (back) and right buttons.
 */
public interface TitleBarListener {
    void btnLeftListener(View view);

    void btnRightListener(View view);
}
