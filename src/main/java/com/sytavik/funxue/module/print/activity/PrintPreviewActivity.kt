/*
 * Shows a print preview for one question or recite item, chosen by the "type" and "id" extras,
 * with an A4 mode and a paste mode. In A4 mode a question's web page is loaded and handed to the
 * presenter to become an A4 PDF, while a recite item's PDF URL is downloaded by
 * RemotePDFViewPager, which reports back through this activity's DownloadFile.Listener callbacks.
 * Paste mode loads the presenter's paster page, snapshots the WebView to an image file and hands
 * its path to BluetoothActivity. The presenter holds the fetched URLs and the downloaded PDF path,
 * and it does the sharing, printing and print records. A loading dialog is shown before each load
 * and hidden when the load finishes or fails.
 */
package com.sytavik.funxue.module.print.activity

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.print.PrintAttributes
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.quavero.gtx.GTX

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.print.presenter.PrintPreviewPresenter
import com.sytavik.funxue.module.print.view.PrintPreviewView

import es.voghdev.pdfviewpager.library.PDFViewPager
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.util.FileUtil

class PrintPreviewActivity :
    BaseActivity<PrintPreviewView, PrintPreviewPresenter>(), PrintPreviewView,
    DownloadFile.Listener {

    companion object {
        /**
         * Intent extra keys: type selects the data branch in initData and setA4Preview, and id is
         * passed to the presenter's fetch.
         */
        private const val sTYPE = "type"
        private const val sID = "id"
        /**
         * The two type values understood by initData and setA4Preview; any other type fetches
         * nothing.
         */
        const val sQUESTION = "question"
        const val sRecite = "recite"
        private const val REQUEST_CODE_SHARE = 100

        /**
         * Callers should pass sQUESTION or sRecite as type so that initData fetches data.
         */
        fun newInstance(context: Context, type: String, id: String) {
            context.startActivity(Intent(context, PrintPreviewActivity::class.java).apply {
                putExtra(sTYPE, type)
                putExtra(sID, id)
            })
        }

    }

    override fun bindLayout(): Int {
        return R.layout.activity_print_preview;
    }

    override fun createPresenter(): PrintPreviewPresenter? {
        return PrintPreviewPresenter()
    }

    /**
     * Adapter for the downloaded PDF; it is closed before being replaced and again in onDestroy.
     */
    private var mPDFPagerAdapter: PDFPagerAdapter? = null
    /**
     * Created in setPdfUrlPreview but only placed into rl_pdf_content once onSuccess reports the
     * finished download.
     */
    private var mRemotePDFViewPager: RemotePDFViewPager? = null

    override fun initView() {
        addEvent(this,"print_preview")

        // GTX is initialised only when getDefaultAdapter returns a Bluetooth adapter, which it
        // does not on devices without Bluetooth.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            GTX.init(applicationContext, "YOUR_GTX_APP_KEY");
        }
        val tvToolbarTitle = findViewById<TextView>(R.id.tv_toolbar_title)
        tvToolbarTitle.text = resources.getString(R.string.print_preview)
        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener {
            finish()
        }
        // The A4 tab shows the share and print actions, hides the paste print button and rebuilds
        // the A4 preview.
        findViewById<FrameLayout>(R.id.rl_a4).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_action_a4).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_print_paste).visibility=View.GONE
            setSelectImage(findViewById(R.id.img_selected_a4))
            setA4Preview()
        }
        findViewById<FrameLayout>(R.id.rl_paste).setOnClickListener {
            showLoading()
            findViewById<LinearLayout>(R.id.ll_action_a4).visibility=View.GONE
            findViewById<TextView>(R.id.tv_print_paste).visibility=View.VISIBLE
            setSelectImage(findViewById(R.id.img_selected_paste))
            // Setting this client replaces the one from setA4Preview, so a finished paste page is
            // shown as is instead of being converted to PDF.
            findViewById<WebView>(R.id.wv_print).webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    findViewById<WebView>(R.id.wv_print).visibility = View.VISIBLE
                    findViewById<RemotePDFViewPager>(R.id.remotePdfViewPager).visibility = View.INVISIBLE
                    findViewById<PDFViewPager>(R.id.pdfViewPager).visibility = View.INVISIBLE
                    hideLoading()
                }
            }
            // The URL is null until the presenter has fetched mWebBean.
            findViewById<WebView>(R.id.wv_print).loadUrl(mPresenter?.mWebBean?.paster)
        }
        // Sharing and printing both log a print record after handing off to the presenter.
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            mPresenter?.sharePdf(this)
            //增加记录
            mPresenter?.addPrintRecord();
        }
        findViewById<TextView>(R.id.tv_print_a4).setOnClickListener {
            //打开打印
            mPresenter?.printPdf(this)
            //增加记录
            mPresenter?.addPrintRecord();
        }
        findViewById<TextView>(R.id.tv_print_paste).setOnClickListener {
           // The path is null when the snapshot could not be written, and in that case
           // BluetoothActivity is not opened.
           var path=captureWebView(findViewById<WebView>(R.id.wv_print));
            if (path != null) {
                BluetoothActivity.newInstance(this@PrintPreviewActivity, path)
            }
        }
        findViewById<WebView>(R.id.wv_print).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

    }

    override fun initData() {
        if (intent.getStringExtra(sTYPE).equals(sQUESTION)) {
            mPresenter?.getQuestionPrintData(intent.getStringExtra(sID))
        } else if (intent.getStringExtra(sTYPE).equals(sRecite)) {
            // Recite items have no paste layout, so only the A4 tab stays available.
            findViewById<FrameLayout>(R.id.rl_paste).visibility = View.GONE
            mPresenter?.getRecitePrintData(intent.getStringExtra(sID))
        }
    }

    /**
     * Hides both selection markers, then shows only the one for the tapped tab.
     */
    fun setSelectImage(view: View) {
        findViewById<ImageView>(R.id.img_selected_a4).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_selected_paste).visibility = View.INVISIBLE
        view.visibility = View.VISIBLE
    }

    override fun getType(): String {
        return intent.getStringExtra(sTYPE)
    }

    override fun setPdfFilePreview(path: String) {
        hideLoading()
        (findViewById<PDFViewPager>(R.id.pdfViewPager).adapter as PDFPagerAdapter?)?.close()
        findViewById<PDFViewPager>(R.id.pdfViewPager).adapter = PDFPagerAdapter(this, path)
    }

    override fun setA4Preview() {
        showLoading()
        when (getType()) {
            sQUESTION -> {
                // Converting the page to PDF is only done on API 19 and above, so lower versions
                // load nothing here.
                if (Build.VERSION.SDK_INT >= 19) {
                    findViewById<WebView>(R.id.wv_print).webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView, url: String) {
                            super.onPageFinished(view, url)
                            // Conversion starts only after the page has fully loaded, so the PDF
                            // holds the rendered content rather than a blank page.
                            mPresenter?.convertWebToPdf(getContext(), view, PrintAttributes.MediaSize.ISO_A4)
                            findViewById<WebView>(R.id.wv_print).visibility = View.INVISIBLE
                            findViewById<RemotePDFViewPager>(R.id.remotePdfViewPager).visibility = View.VISIBLE
                            findViewById<PDFViewPager>(R.id.pdfViewPager).visibility = View.VISIBLE


                            hideLoading()
                        }
                    }
                    findViewById<WebView>(R.id.wv_print).loadUrl(mPresenter?.mWebBean?.aurl)
                }
            }
            sRecite -> {
                // Recite items already have a PDF URL in the presenter's mPdfBean, so no web
                // conversion is needed.
                setPdfUrlPreview(mPresenter?.mPdfBean?.a4)
            }
        }
    }

    override fun setPdfUrlPreview(url: String?) {
        hideLoading()
        // A null URL does nothing. Otherwise the new pager reports its download through onSuccess
        // or onFailure, and the id lets findViewById locate it once it is added.
        url?.let {
            mRemotePDFViewPager = RemotePDFViewPager(mContext, url, this)
            mRemotePDFViewPager?.id = R.id.remotePdfViewPager
        }
    }

    override fun onSuccess(url: String, destinationPath: String) {
        mLoadingDialog.hide()
        // The presenter keeps the local file path so that sharing and printing use the downloaded
        // file.
        mPresenter?.pdfFilePath = destinationPath
        mPDFPagerAdapter?.close()
        mPDFPagerAdapter = PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url))
        mRemotePDFViewPager?.adapter = mPDFPagerAdapter
        // Clears any earlier pager before adding the new one, so only one PDF view is ever shown.
        findViewById<FrameLayout>(R.id.rl_pdf_content).removeAllViewsInLayout()
        findViewById<FrameLayout>(R.id.rl_pdf_content).addView(
            mRemotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onFailure(e: Exception?) {
        mLoadingDialog.hide()
        // With a null exception or message, the toast shows the text "null".
        ToastUtil.showError(e?.message.toString())
    }

    /**
     * Download progress is not shown, and the loading dialog stays up until success or failure.
     */
    override fun onProgressUpdate(progress: Int, total: Int) {

    }

    override fun onDestroy() {
        mPDFPagerAdapter?.close()
        // Also releases the adapter that setPdfFilePreview attached, if it ever ran.
        if (findViewById<PDFViewPager>(R.id.pdfViewPager) != null && findViewById<PDFViewPager>(R.id.pdfViewPager).adapter != null) {
            (findViewById<PDFViewPager>(R.id.pdfViewPager).adapter as PDFPagerAdapter).close()
        }
        GTX.onDestroy()
        GTX.exitApp()
        super.onDestroy()
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Coming back from another activity hides the loading dialog and then cancels it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE_SHARE == REQUEST_CODE_SHARE) {
            mLoadingDialog.hide()
            mLoadingDialog.cancel()
        }
    }

    private fun captureWebView(webView: WebView): String? {
        // Measuring with UNSPECIFIED lets the WebView report its full content height and not just
        // the visible part, and laying it out at that size lets the whole page be drawn.
        webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        webView.layout(0, 0, webView.measuredWidth, webView.measuredHeight)
        webView.isDrawingCacheEnabled = true
        webView.buildDrawingCache()
        // The bitmap covers the full measured page, so a 1080 by 5000 pixel page takes 1080 × 5000
        // × 4 = 21,600,000 bytes at ARGB_8888.
        val bitmap = Bitmap.createBitmap(webView.measuredWidth, webView.measuredHeight,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()

        canvas.drawBitmap(bitmap, 0f, webView.measuredHeight.toFloat(), paint)
        webView.draw(canvas)
        webView.isDrawingCacheEnabled = false
        // Returns the saved file's absolute path, or null when BitmapUtil returns no file.
        var mImagePath = BitmapUtil.getFile(this, bitmap, "captureWebView")?.absolutePath
       return mImagePath
    }
}
