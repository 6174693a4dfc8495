/*
 * Extends the year panel with month and day pickers, added to the same row after the year. The day
 * picker's maximum follows the selected year and month through daysInMonth and is updated when the
 * month changes. setDialogType switches between month selection, which sends a two-item list to
 * the Handler, and birthday selection, which shows the day picker and posts an EventBus event.
 */
package com.alretec.reader.views.popup.viewdialog;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.alretec.reader.activity.user.MyUserEditActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 年月选择框: type 1 picks a month and sends [yyyy, MM] to the handler as message 1003; type 2 picks a birthday
 * and posts it as MyUserEditActivity.BirthdayEvent ("yyyy-MM-dd").
 */
public class YearsViewDialog extends YearViewDialog {
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private int dialogType = 1;

    public YearsViewDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        monthPicker = addPicker(1, now.get(Calendar.MONTH) + 1);
        // addPicker set the maximum to the current month, so it is widened to 12 here.
        monthPicker.setMaxValue(12);
        dayPicker = addPicker(1, now.get(Calendar.DAY_OF_MONTH));
        dayPicker.setMaxValue(daysInMonth());
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayPicker.setMaxValue(daysInMonth());
            }
        });
        dayPicker.setVisibility(GONE);
    }

    /**
     * Only type 2 changes the pickers: the year range becomes 1900 to the current year, starting
     * at 1990. Any other type only changes what onConfirm sends.
     */
    public void setDialogType(int type) {
        dialogType = type;
        if (type == 2) {
            yearPicker.setMinValue(1900);
            yearPicker.setValue(1990);
            dayPicker.setMaxValue(daysInMonth());
            dayPicker.setVisibility(VISIBLE);
        }
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months are zero-based, hence the minus one, and clear drops the current time so
        // only this date counts: year 2024, month 2 gives 29.
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onConfirm() {
        String month = String.format("%02d", monthPicker.getValue());
        if (dialogType == 2) {
            Bundle bundle = new Bundle();
            // The day is clamped because a year change does not reset the day picker's maximum:
            // day 29 with February 2001 becomes "2001-02-28".
            bundle.putString(MyUserEditActivity.BirthdayEvent.KEY_BIRTHDAY,
                    yearPicker.getValue() + "-" + month + "-" + String.format("%02d", Math.min(dayPicker.getValue(), daysInMonth())));
            EventBus.getDefault().post(new MyUserEditActivity.BirthdayEvent(bundle));
        } else if (handler != null) {
            ArrayList<String> date = new ArrayList<>();
            date.add(String.valueOf(yearPicker.getValue()));
            date.add(month);
            // For March 2020 the list is ["2020", "03"].
            handler.sendMessage(handler.obtainMessage(1003, date));
        }
    }
}
