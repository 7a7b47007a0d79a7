/*
 * Stand-in for Android-PickerView (not served here): a DatePickerDialog limited to the builder's range. The day
 * the user confirms goes to OnTimeSelectListener as a Date at 00:00 and is where the next show() starts.
 */
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar startDate;
    private final Calendar endDate;
    private Calendar chosen;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar startDate, Calendar endDate) {
        this.context = context;
        this.listener = listener;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void show() {
        Calendar initial = chosen != null ? (Calendar) chosen.clone() : Calendar.getInstance();
        if (startDate != null && initial.before(startDate)) {
            initial = (Calendar) startDate.clone();
        }
        if (endDate != null && initial.after(endDate)) {
            initial = (Calendar) endDate.clone();
        }
        // Only year, month and day are picked here. Android-PickerView's time picker can also show
        // hour, minute and second wheels, chosen with setType on its builder, which this stub does
        // not offer.
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(year, month, dayOfMonth);
            chosen = day;
            listener.onTimeSelect(day.getTime(), view);
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        if (startDate != null) {
            dialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            dialog.getDatePicker().setMaxDate(endDate.getTimeInMillis());
        }
        dialog.show();
    }
}
