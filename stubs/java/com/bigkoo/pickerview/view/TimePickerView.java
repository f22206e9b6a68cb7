// Stand-in for the Android-PickerView TimePickerView: a dialog with a NumberPicker per enabled field.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Shows a platform AlertDialog holding one NumberPicker per enabled field, with OK and Cancel
 * buttons. The library shows its own wheel-view panel instead.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final TimePickerBuilder mBuilder;
    private final Calendar mCalendar = Calendar.getInstance();
    private final NumberPicker[] mPickers = new NumberPicker[6];
    private AlertDialog mDialog;

    public TimePickerView(TimePickerBuilder builder) {
        mBuilder = builder;
    }

    // Pickers come in the order year, month (1-12), day, hour, minute, second; OK reports the
    // picked values, the fields not shown keep those of the moment the picker was built.
    public void show() {
        if (mDialog == null) {
            LinearLayout row = new LinearLayout(mBuilder.context);
            row.setGravity(Gravity.CENTER);
            for (int i = 0; i < FIELDS.length; i++) {
                if (mBuilder.type[i]) {
                    NumberPicker picker = mPickers[i] = new NumberPicker(mBuilder.context);
                    picker.setMinValue(MIN[i]);
                    picker.setMaxValue(MAX[i]);
                    picker.setValue(mCalendar.get(FIELDS[i]) + (i == 1 ? 1 : 0));
                    picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    picker.setOnValueChangedListener((p, oldVal, newVal) -> read());
                    row.addView(picker);
                }
            }
            read();
            mDialog = new AlertDialog.Builder(mBuilder.context)
                    .setTitle(mBuilder.title)
                    .setView(row)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        read();
                        mBuilder.listener.onTimeSelect(mCalendar.getTime(), null);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        mDialog.show();
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mBuilder.submitColor);
        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mBuilder.cancelColor);
    }

    // Copies the pickers into the calendar, keeping the day within the chosen month.
    private void read() {
        int day = mPickers[2] != null ? mPickers[2].getValue() : mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i != 2 && mPickers[i] != null) {
                mCalendar.set(FIELDS[i], mPickers[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int max = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (mPickers[2] != null) {
            mPickers[2].setMaxValue(max);
        }
        mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, max));
        mCalendar.set(Calendar.MILLISECOND, 0);
    }
}
