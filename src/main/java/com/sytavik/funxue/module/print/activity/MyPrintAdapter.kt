/*
 * Passes an already finished PDF file to Android's print framework without rendering anything
 * itself. onLayout reports a document named after the file with an unknown page count. onWrite
 * copies the file's bytes into the descriptor the framework supplies. A null path makes the write
 * fail with a waiting message.
 */
package com.sytavik.funxue.module.print.activity

import android.app.Activity
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import com.sytavik.funxue.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * A4 打印：把 path 处已生成的 PDF 原样交给系统打印服务
 */
class MyPrintAdapter(private val activity: Activity, private val path: String?) : PrintDocumentAdapter() {

    override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?,
                          cancellationSignal: CancellationSignal?, callback: LayoutResultCallback,
                          extras: Bundle?) {
        // A cancel that arrives before layout is reported as cancelled, and no document info is
        // sent.
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        // PDF 已排好版，页数由打印服务从文件里读
        val info = PrintDocumentInfo.Builder(File(path ?: "print.pdf").name)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build()
        // The second argument tells the framework whether the layout changed. When the attributes
        // are equal, it can keep the output it already has.
        callback.onLayoutFinished(info, newAttributes != oldAttributes)
    }

    override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor,
                         cancellationSignal: CancellationSignal?, callback: WriteResultCallback) {
        // PDF 还没生成（预览未加载完）
        if (path == null) {
            callback.onWriteFailed(activity.getString(R.string.toast_waiting_data))
            return
        }
        try {
            // use closes both streams even if the copy throws. The whole file is copied whatever
            // page ranges were requested.
            FileInputStream(path).use { input ->
                FileOutputStream(destination.fileDescriptor).use { input.copyTo(it) }
            }
            // Cancellation is checked only after the copy has ended, so a cancel during the copy
            // still copies every byte before it is reported.
            if (cancellationSignal?.isCanceled == true) {
                callback.onWriteCancelled()
            } else {
                // ALL_PAGES tells the framework that the written data covers every page.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            }
        } catch (e: IOException) {
            // Any IOException, such as no file at path, is reported as a print failure.
            callback.onWriteFailed(activity.getString(R.string.print_failed))
        }
    }
}
