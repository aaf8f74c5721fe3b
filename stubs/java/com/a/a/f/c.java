/*
 * Stand-in for Android-PickerView 4.x (not served): com.a.a.f.c = view.TimePickerView, shown as a
 * dialog with one wheel per field the type array turns on (year, month, day, hours, minutes,
 * seconds). Submit hands the picked time (the set date with the wheels' fields) to the listener.
 */
package com.a.a.f;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.a.a.d.g;

import java.util.Calendar;

public class c extends PickerDialog {
    private static final String[] FIELDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] CALENDAR_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final g listener;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Calendar date = Calendar.getInstance();

    public c(Context context, g listener, boolean[] type, String submitText, String cancelText, int submitColor,
             int cancelColor, String titleText, int titleColor, int titleBgColor) {
        super(context, submitText, cancelText, submitColor, cancelColor, titleText, titleColor, titleBgColor);
        this.listener = listener;
        int[][] ranges = {{1970, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (type == null || type[i]) {
                pickers[i] = wheel(FIELDS[i], ranges[i][0], ranges[i][1], ranges[i][0]);
            }
        }
        b(date);
    }

    /** setDate: the wheels show this time. */
    public void b(Calendar calendar) {
        date = (Calendar) calendar.clone();
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) {
                pickers[i].setValue(date.get(CALENDAR_FIELDS[i]) + (i == 1 ? 1 : 0));
            }
        }
    }

    @Override
    void onSubmit(View v) {
        Calendar picked = (Calendar) date.clone();
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) {
                picked.set(CALENDAR_FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        if (listener != null) {
            listener.a(picked.getTime(), v);
        }
    }
}
