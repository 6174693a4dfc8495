/*
 * Wraps a popup menu with comic detail and comment entries, shown below an anchor view and
 * dismissed by a touch outside it. Both entries report to one shared click listener, so the caller
 * tells them apart by view id.
 */
package com.alretec.reader.comic.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alretec.reader.R;

/**
 * 漫画阅读页“更多”菜单：漫画详情、书评区
 */
public class MenuPopup {

    private PopupWindow popupWindow;
    private View contentView;

    public MenuPopup(Activity activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.comic_menu_popup, null);
        // Created focusable, so while it is showing it takes touches and the back key.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so touches outside the popup dismiss it, which older
        // platform versions require.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnMenuClickListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.ll_comic_detail).setOnClickListener(listener);
        contentView.findViewById(R.id.ll_comic_comment).setOnClickListener(listener);
    }

    public void showMenu(View anchor, int xOff, int yOff) {
        // Showing again while already visible is skipped.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor, xOff, yOff);
        }
    }

    public void dismissMenu() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
