/*
 * Print preview contract: reports its type and context, then previews a PDF by file path or URL,
 * or an A4 page.
 */
package com.sytavik.funxue.module.print.view

import android.content.Context
import com.seldato.modulecommon.base.BaseView

/**
 * 打印预览界面View
 */
interface PrintPreviewView : BaseView {

    fun getType(): String

    fun getContext(): Context

    fun setPdfFilePreview(path: String)

    fun setPdfUrlPreview(url: String?)

    fun setA4Preview()
}
