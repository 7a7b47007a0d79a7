/*
 * Loads print preview data from the server, turns a rendered web page into a PDF in the cache
 * folder, then prints, shares or logs that file. Both loaders store their bean and ask the view
 * for the A4 preview, but only the question loader also keeps the id that addPrintRecord needs.
 * convertWebToPdf drives the WebView's print adapter through proxied layout and write callbacks
 * and returns the file path through setPdfFilePreview. printPdf and sharePdf both read
 * pdfFilePath, so they depend on a conversion having started.
 */
package com.sytavik.funxue.module.print.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.webkit.WebView

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider

import com.android.dx.stock.ProxyBuilder
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.BuildConfig
import com.sytavik.funxue.R
import com.sytavik.funxue.module.print.activity.MyPrintAdapter
import com.sytavik.funxue.module.print.entity.PrintPreviewBean
import com.sytavik.funxue.module.print.entity.PrintPreviewWebBean
import com.sytavik.funxue.module.print.view.PrintPreviewView
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationHandler

class PrintPreviewPresenter : BasePresenter<PrintPreviewView>() {

    var pdfFilePath: String? = null
    var mPdfBean: PrintPreviewBean? = null
    var mWebBean: PrintPreviewWebBean? = null
    /**
     * Set only by getQuestionPrintData. While it is null, addPrintRecord sends nothing.
     */
    private var mPID: Int? = null

    fun getRecitePrintData(ids: String) {
        getView().showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().getRecitePrintPreview(ids).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe({
            getView().hideLoading()
            // A statue of 1 is the success code. Any other value shows the server's info message
            // and leaves the stored bean unchanged.
            if (it.statue == 1) {
                mPdfBean = it.data
                getView().setA4Preview()
            } else {
                ToastUtil.showError(it.info)
            }
        }, { e ->
            getView().hideLoading()
            ThrowableDispose.requestFailed(e)
        }))
    }

    fun getQuestionPrintData(ids: String) {
        getView().showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().getQuestionPrintWeb(ids).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe({
            getView().hideLoading()
            if (it.statue == 1) {
                mWebBean = it.data
                // A null pid clears mPID, so a later addPrintRecord does nothing.
                mPID = it.data.pid?.toInt()
                getView().setA4Preview()
            } else {
                ToastUtil.showError(it.info)
            }
        }, { e ->
            getView().hideLoading()
            ThrowableDispose.requestFailed(e)
        }))
    }

    fun convertWebToPdf(context: Context, webView: WebView, mediaSize: PrintAttributes.MediaSize) {
        // Every conversion reuses one cache file name and so replaces the previous PDF. The path
        // is stored before the write, so it is non-null even while the write is still pending.
        val pdfFile = File(context.cacheDir, "print.pdf")
        this.pdfFilePath = pdfFile.absolutePath
        if (pdfFile.exists()) {
            pdfFile.delete()
        }
        pdfFile.createNewFile()
        val fd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_WRITE)
        // Below KitKat the descriptor is closed at once and the new file stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val attributes = PrintAttributes.Builder().setMediaSize(mediaSize).setResolution(
                PrintAttributes.Resolution(
                    "id",
                    Context.PRINT_SERVICE,
                    500,
                    500
                )
            ).setColorMode(PrintAttributes.COLOR_MODE_COLOR).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
            // The last page index is contentHeight times 500 divided by the page height in mils,
            // with integer division. For contentHeight 2339 and heightMils 11690 it is 1169500 /
            // 11690 = 100, so pages 0 through 100 are requested.
            val bih = webView.contentHeight * 500 / mediaSize.heightMils
            val array = arrayOf(PageRange(0, bih))
            val adapter = webView.createPrintDocumentAdapter()
            adapter.onStart()
            // The layout and write callbacks have package-private constructors, so they are built as dexmaker proxies
            adapter.onLayout(
                attributes,
                attributes,
                CancellationSignal(),
                getLayoutResultCallback(InvocationHandler { _, method, _ ->
                    if (method.name == "onLayoutFinished") {
                        // The write starts only after layout reports finished, so pages are
                        // produced against the completed layout.
                        adapter.onWrite(
                            array,
                            fd, CancellationSignal(),
                            getWriteResultCallback(InvocationHandler { _, method1, _ ->
                                if (method1.name == "onWriteFinished") {
                                    getView().setPdfFilePreview(pdfFilePath!!)
                                } else {
                                    ToastUtil.showError(R.string.print_failed)
                                }
                                // Finished, failed and cancelled write callbacks all end the
                                // adapter session and close the descriptor. Other proxied calls
                                // only show the toast.
                                if (method1.name.startsWith("onWrite")) {
                                    adapter.onFinish()
                                    fd.close()
                                }
                                null
                            })
                        )
                    } else {
                        // When layout fails or is cancelled, no write follows, so the session is
                        // finished and the descriptor closed here.
                        ToastUtil.showError(R.string.print_failed)
                        if (method.name.startsWith("onLayout")) {
                            adapter.onFinish()
                            fd.close()
                        }
                    }
                    null
                }), Bundle()
            )
        } else {
            fd.close()
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @Throws(IOException::class)
    fun getLayoutResultCallback(invocationHandler: InvocationHandler): PrintDocumentAdapter.LayoutResultCallback {
        // ProxyBuilder generates a subclass at runtime that sends the callback's methods to the
        // handler. Generating it can throw IOException.
        return ProxyBuilder.forClass(PrintDocumentAdapter.LayoutResultCallback::class.java).handler(invocationHandler)
            .build() as PrintDocumentAdapter.LayoutResultCallback
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @Throws(IOException::class)
    fun getWriteResultCallback(invocationHandler: InvocationHandler): PrintDocumentAdapter.WriteResultCallback {
        return ProxyBuilder.forClass(PrintDocumentAdapter.WriteResultCallback::class.java).handler(invocationHandler)
            .build() as PrintDocumentAdapter.WriteResultCallback
    }

    fun addPrintRecord() {
        // A request goes out only when a question preview supplied an id. A failure only shows a
        // toast.
        mPID?.let { id ->
            mCompositeDisposable.add(RetrofitHelper.getApi().addPrintRecord(id).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe({
                if (it.statue != 1) {
                    ToastUtil.showError(it.info)
                }
            }, { e ->
                ThrowableDispose.requestFailed(e)
            }))
        }
    }

    fun printPdf(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val printManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
            // The job is named "Test Document" and is given pdfFilePath, which is null if no
            // conversion has run. Below KitKat nothing happens.
            printManager.print("Test Document", MyPrintAdapter(activity, pdfFilePath), null)
        }
    }

    fun sharePdf(context: Context) {
        // pdfFilePath stays null until convertWebToPdf has run.
        if (pdfFilePath == null) {
            ToastUtil.showInfo(R.string.toast_waiting_data)
            return
        }
        val file = File(pdfFilePath)
        val intent = Intent(Intent.ACTION_SEND)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // From API 22 up, the file is shared through the FileProvider whose authority is the
        // application id plus ".provider", and the receiver gets a read grant. Older versions send
        // a plain file URI.
        val uri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                FileProvider.getUriForFile(
                    context.applicationContext,
                    BuildConfig.APPLICATION_ID + ".provider",
                    file
                )
            } else {
                Uri.fromFile(file)
            }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // NEW_TASK lets a context that is not an activity start the receiving app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.type = "application/pdf"
        // When no app accepts a PDF share, a toast is shown and startActivity is not called.
        if (intent.resolveActivity(context.packageManager) == null) {
            ToastUtil.show("没有找到符合要求的应用")
        } else {
            context.startActivity(intent)
        }
    }
}
