/*
 * No-op cancel handler for the edit dialog; AlertDialog closes itself.
 */
package com.sytavik.funxue.module.me.presenter

import android.content.DialogInterface

internal object EditDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {}
}
