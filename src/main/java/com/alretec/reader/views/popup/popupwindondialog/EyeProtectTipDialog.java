/*
 * Builds a focusable, full-width popup from a layout; its OK button writes true to the shared
 * preference "is_eye_protect_setted_in_miui" and then dismisses the window.
 */
package com.alretec.reader.views.popup.popupwindondialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;

/**
 * MIUI 上打开护眼模式时的提示；点 "知道了" 后不再提示（偏好 "is_eye_protect_setted_in_miui"）
 */
public class EyeProtectTipDialog extends PopupWindow {

    public EyeProtectTipDialog(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.eye_protect_tip_dialog, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background drawable set and outside touches allowed, a touch outside the popup
        // closes it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.eye_protect_tip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes the flag asynchronously, so the dismiss that follows does not wait
                // on storage.
                MainApplication.getSharePrefer().edit()
                        .putBoolean("is_eye_protect_setted_in_miui", true).apply();
                dismiss();
            }
        });
    }
}
