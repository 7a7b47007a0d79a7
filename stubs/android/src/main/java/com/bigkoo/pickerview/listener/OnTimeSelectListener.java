/*
 * Stand-in for Android-PickerView (not served here): told the chosen day (at 00:00) when the user confirms a
 * TimePickerView.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
