/*
 * Writes and reads plain text on the system clipboard, using ClipData on API 11 and later and the
 * older text property below that.
 */
package com.seldato.modulecommon.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

object ClipboardUtil {

    /**
     * 设置剪切板内容
     */
    fun setText(context: Context, content: CharSequence) {
        val clipboard = context.getSystemService(
                Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Replaces the whole primary clip with a single plain-text item.
            clipboard.setPrimaryClip(ClipData.newPlainText("simple text", content))
        } else {
            clipboard.text = content
        }
    }

    /**
     * 获取剪切板内容
     */
    fun getText(context: Context): CharSequence {
        val sb = StringBuilder()
        val clipboard = context.getSystemService(
                Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!clipboard.hasPrimaryClip()) {
                // An empty clipboard yields an empty string, never null.
                return sb.toString()
            }
            val clipData = clipboard.primaryClip
            for (i in 0 until clipData!!.itemCount) {
                val item = clipData.getItemAt(i)
                // Each item is coerced to text and appended with no separator, so the text of
                // several items runs together.
                sb.append(item.coerceToText(context))
            }
        } else {
            sb.append(clipboard.text)
        }
        return sb.toString()
    }
}
