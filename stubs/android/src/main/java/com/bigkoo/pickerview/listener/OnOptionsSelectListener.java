/*
 * Stand-in for Android-PickerView (not served here): told the chosen positions when the user confirms an
 * OptionsPickerView; levels the picker doesn't have report 0.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
