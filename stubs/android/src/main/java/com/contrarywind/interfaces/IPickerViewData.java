/*
 * Stand-in for Android-PickerView's item interface (not served here): an item that names its own label in the
 * option pickers (com.bigkoo.pickerview.view.OptionsPickerView).
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
