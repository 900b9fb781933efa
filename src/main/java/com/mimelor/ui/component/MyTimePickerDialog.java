package com.mimelor.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.mimelor.R;

import java.util.Calendar;

/** Picks a date and a time; the month given to the listener is 1 to 12. */
public class MyTimePickerDialog extends Dialog {
    public interface OnDateTimeSetListener {
        void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute);
    }

    public MyTimePickerDialog(Context context, int theme, int startYear, int endYear, String title,
                              final OnDateTimeSetListener listener) {
        super(context, theme);
        setTitle(title);
        setContentView(R.layout.layout_time_picker);
        final DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) findViewById(R.id.time_picker);
        // Only dates from the first day of startYear to the last day of endYear can be picked.
        Calendar calendar = Calendar.getInstance();
        calendar.set(startYear, Calendar.JANUARY, 1, 0, 0, 0);
        datePicker.setMinDate(calendar.getTimeInMillis());
        calendar.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        datePicker.setMaxDate(calendar.getTimeInMillis());
        timePicker.setIs24HourView(true);
        findViewById(R.id.ok_btn).setOnClickListener(v -> {
            listener.onDateTimeSet(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            dismiss();
        });
    }
}
