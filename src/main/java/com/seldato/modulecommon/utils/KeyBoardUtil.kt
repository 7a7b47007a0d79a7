/*
 * Hides the soft keyboard for an Activity's window, and focuses an EditText and asks the input
 * method to show the keyboard for it.
 */
package com.seldato.modulecommon.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 软键盘
 */
object KeyBoardUtil {
    /** 收起软键盘 */
    @JvmStatic
    fun closeKeyboard(activity: Activity) {
        // With nothing focused, the decor view's window token still identifies the window to hide
        // the keyboard from.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** 让输入框获得焦点并弹出软键盘 */
    fun openKeyboard(editText: EditText, context: Context) {
        // Both flags are set so requestFocus can succeed even on an EditText that was made
        // non-focusable.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
