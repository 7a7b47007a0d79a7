/*
 * Stand-in for Android-PickerView (not served here): a dialog with one NumberPicker per level (one to three,
 * as setPicker was given). Each level's list follows the choice above it; confirming reports the chosen
 * positions to OnOptionsSelectListener. Labels are IPickerViewData.getPickerViewText(), else toString().
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final int dividerColor;
    private final int textColorCenter;
    private final int contentTextSize;
    private final int[] selected;
    private List<T> options1Items = Collections.emptyList();
    private List<? extends List<? extends T>> options2Items;
    private List<? extends List<? extends List<? extends T>>> options3Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int dividerColor,
                             int textColorCenter, int contentTextSize, int[] selectOptions) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.dividerColor = dividerColor;
        this.textColorCenter = textColorCenter;
        this.contentTextSize = contentTextSize;
        this.selected = selectOptions;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    /** Level 2 holds one list per level-1 item, level 3 one list per level-2 item. */
    public void setPicker(List<T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        this.options1Items = options1Items == null ? Collections.<T>emptyList() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Here the divider colour paints thin vertical lines between the level columns; in
        // Android-PickerView, setDividerColor colours the lines above and below each wheel's
        // selected item.
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(dividerColor);
        divider.setSize(Math.max(1, dp(1)), 1);
        row.setDividerDrawable(divider);
        row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        final NumberPicker picker1 = addPicker(row);
        final NumberPicker picker2 = options2Items != null ? addPicker(row) : null;
        final NumberPicker picker3 = options2Items != null && options3Items != null ? addPicker(row) : null;

        fill(picker1, options1Items, selected[0]);
        fill(picker2, level2(picker1.getValue()), selected[1]);
        fill(picker3, level3(picker1.getValue(), picker2 == null ? 0 : picker2.getValue()), selected[2]);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(picker2, level2(newVal), picker2 == null ? 0 : picker2.getValue());
                fill(picker3, level3(newVal, picker2 == null ? 0 : picker2.getValue()),
                        picker3 == null ? 0 : picker3.getValue());
            }
        });
        if (picker2 != null) {
            picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(picker3, level3(picker1.getValue(), newVal), picker3 == null ? 0 : picker3.getValue());
                }
            });
        }

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Positions are read against the lists of the levels above, so a level left
                    // behind by a change above it still reports a position inside its list.
                    int option1 = clamp(picker1.getValue(), options1Items.size());
                    int option2 = picker2 == null ? 0 : clamp(picker2.getValue(), level2(option1).size());
                    int option3 = picker3 == null ? 0 : clamp(picker3.getValue(), level3(option1, option2).size());
                    selected[0] = option1;
                    selected[1] = option2;
                    selected[2] = option3;
                    listener.onOptionsSelect(option1, option2, option3, row);
                })
                .show();
    }

    private NumberPicker addPicker(LinearLayout row) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Text colour and size are applied only on API 29 and up, because NumberPicker gained
        // those setters there; on older devices the picker keeps the platform's look, while
        // Android-PickerView applies both on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(textColorCenter);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private List<?> level2(int option1) {
        return options2Items == null || option1 >= options2Items.size() || options2Items.get(option1) == null
                ? Collections.emptyList() : options2Items.get(option1);
    }

    private List<?> level3(int option1, int option2) {
        if (options3Items == null || option1 >= options3Items.size() || options3Items.get(option1) == null) {
            return Collections.emptyList();
        }
        List<? extends List<? extends T>> areas = options3Items.get(option1);
        return option2 >= areas.size() || areas.get(option2) == null ? Collections.emptyList() : areas.get(option2);
    }

    private static void fill(NumberPicker picker, List<?> items, int select) {
        if (picker == null) {
            return;
        }
        String[] labels = new String[Math.max(1, items.size())];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = label(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(clamp(select, items.size()));
    }

    private static String label(Object item) {
        String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                : item == null ? null : item.toString();
        return text == null ? "" : text;
    }

    private static int clamp(int position, int size) {
        return Math.max(0, Math.min(position, size - 1));
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
