/*
 * Builds an in-page year picker panel in code: a centred row of NumberPickers above cancel and
 * confirm buttons. The panel starts hidden, and show and dismiss only switch its visibility.
 * Confirm hides it and then calls onConfirm, which sends the picked year to the Handler given to
 * setHandler. Subclasses add pickers through addPicker and override onConfirm.
 */
package com.alretec.reader.views.popup.viewdialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年份选择框 (a panel in the page): picks a year and sends it to the handler as message 1003 with the text
 * "yyyy年".
 */
public class YearViewDialog extends LinearLayout {
    /** Records start in 2014. */
    protected static final int FIRST_YEAR = 2014;
    /**
     * Holds every picker in one row, so pickers a subclass adds appear after the year.
     */
    protected final LinearLayout pickers;
    protected final NumberPicker yearPicker;
    protected Handler handler;

    public YearViewDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
        pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        addView(pickers);
        // The range runs from FIRST_YEAR to the current year and starts on the current year.
        yearPicker = addPicker(FIRST_YEAR, Calendar.getInstance().get(Calendar.YEAR));
        LinearLayout buttons = new LinearLayout(context);
        addView(buttons);
        Button cancel = new Button(context);
        cancel.setText("取消");
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(context);
        ok.setText("确定");
        buttons.addView(ok, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm();
            }
        });
    }

    protected NumberPicker addPicker(int min, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        // The maximum is at least min, so a value below min still leaves a valid range.
        picker.setMaxValue(Math.max(min, value));
        picker.setValue(value);
        pickers.addView(picker);
        return picker;
    }

    protected void onConfirm() {
        if (handler != null) {
            // For a picked 2020 the message object is the string "2020年"; without a handler
            // nothing is sent.
            Message msg = handler.obtainMessage(1003, yearPicker.getValue() + "年");
            handler.sendMessage(msg);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
