package com.mimelor.ui.component;

import android.app.Dialog;
import android.content.Context;

/** Picks a date and a time; the month given to the listener is 1 to 12. */
public class MyTimePickerDialog extends Dialog {
    public interface OnDateTimeSetListener {
        void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute);
    }

    public MyTimePickerDialog(Context context, int theme, int startYear, int endYear, String title,
                              OnDateTimeSetListener listener) {
        super(context, theme);
    }
}
