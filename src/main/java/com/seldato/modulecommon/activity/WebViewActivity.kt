/*
 * Full-screen WebView page opened through newInstance with a URL extra. JavaScript is enabled, the
 * back key steps through page history before the screen closes, and the view is destroyed along
 * with the activity.
 */
package com.seldato.modulecommon.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * 网页页面：在应用内打开一个链接
 */
class WebViewActivity : AppCompatActivity() {

    private lateinit var mWebView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWebView = WebView(this)
        setContentView(mWebView)
        mWebView.settings.javaScriptEnabled = true
        // 链接在本页面内打开，不跳转浏览器
        mWebView.webViewClient = WebViewClient()
        mWebView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        mWebView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "extra_url"

        /**
         * Builds the intent and starts the page at once; it returns nothing.
         */
        fun newInstance(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }
    }
}
