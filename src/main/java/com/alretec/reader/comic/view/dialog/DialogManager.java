/*
 * Keeps one dialog instance per name for an activity and tracks the ones on screen, in the order
 * they were shown. Each instance is built by reflection from a class in this package. A name must
 * go through addDialog before getDialog, showDialog or dismissDialog will act on it. The showing
 * list can go stale when a dialog hides itself, so getCurrentDialog drops such entries while it
 * searches.
 */
package com.alretec.reader.comic.view.dialog;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按名称管理页面内浮层：名称即本包内浮层类名（该类需有 (Activity) 构造方法）
 */
public class DialogManager {

    private Activity mActivity;
    private HashMap<String, BaseDialog> mDialogs = new HashMap<>();
    /**
     * 按显示顺序记录正在显示的浮层
     */
    private ArrayList<BaseDialog> mShowingDialogs = new ArrayList<>();

    public DialogManager(Activity activity) {
        mActivity = activity;
    }

    public void addDialog(String name) {
        if (mDialogs.containsKey(name)) {
            return;
        }
        try {
            // For example, the name "RechargeDialog" resolves to RechargeDialog in this package. A
            // missing class, a class with no (Activity) constructor or one that is not a
            // BaseDialog throws here; the error is only printed and the name stays unregistered,
            // so a later call tries again.
            Class<?> cls = Class.forName(DialogManager.class.getPackage().getName() + "." + name);
            BaseDialog dialog = (BaseDialog) cls.getConstructor(Activity.class).newInstance(mActivity);
            mDialogs.put(name, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BaseDialog getDialog(String name) {
        return mDialogs.get(name);
    }

    public void showDialog(String name) {
        BaseDialog dialog = mDialogs.get(name);
        if (dialog == null) {
            return;
        }
        dialog.show();
        // Removing the dialog before adding it again moves an already showing dialog to the end,
        // so it counts as the last one shown. A show() that leaves it hidden keeps it off the
        // list.
        mShowingDialogs.remove(dialog);
        if (dialog.isShowing()) {
            mShowingDialogs.add(dialog);
        }
    }

    public void dismissDialog(String name) {
        BaseDialog dialog = mDialogs.get(name);
        if (dialog != null) {
            dialog.hide();
            mShowingDialogs.remove(dialog);
        }
    }

    public void dismissAllDialog() {
        for (BaseDialog dialog : mDialogs.values()) {
            if (dialog.isShowing()) {
                dialog.hide();
            }
        }
        // Only registered dialogs are hidden, and only those that report themselves as showing.
        mShowingDialogs.clear();
    }

    public boolean isShowing() {
        return getCurrentDialog() != null;
    }

    /**
     * 最后显示且仍在显示的浮层
     */
    public BaseDialog getCurrentDialog() {
        for (int i = mShowingDialogs.size() - 1; i >= 0; i--) {
            BaseDialog dialog = mShowingDialogs.get(i);
            if (dialog.isShowing()) {
                return dialog;
            }
            // This entry was hidden some other way, for example by its own close button calling
            // hide(), so it is dropped and the walk goes on to the next older entry.
            mShowingDialogs.remove(i);
        }
        return null;
    }

    public void dismissLastShowDialog() {
        BaseDialog dialog = getCurrentDialog();
        if (dialog != null) {
            dialog.hide();
            mShowingDialogs.remove(dialog);
        }
    }
}
