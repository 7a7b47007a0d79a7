/*
 * Binds each PrintQuestionBean to a row used to mark a printed question. The title is wrapped in
 * an HTML page and shown in one WebView. The solution is loaded as a URL in a second WebView, and
 * an optional picture appears between them. tv_false and tv_true are registered as child click
 * targets, so the screen hosting this adapter receives those taps. Rows already annotated hide the
 * selector and show a mistake or correct label instead.
 */
package com.sytavik.funxue.module.print.adapter

import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.print.entity.PrintQuestionBean

class PrintCorrectAdapter(
    layoutResId: Int,
    data: List<PrintQuestionBean>?
) : BaseQuickAdapter<PrintQuestionBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: PrintQuestionBean) {
        helper.addOnClickListener(R.id.tv_false)
            .addOnClickListener(R.id.tv_true)
        val problem = helper.getView<WebView>(R.id.wv_problem)
        if (!TextUtils.isEmpty(item.title)) {
            val webSettings = problem.settings
            webSettings.javaScriptEnabled = true
            // The charset is given in the MIME type, and the encoding argument is null.
            problem.loadData(getHtmlData(item.title), "text/html; charset=UTF-8", null)
        } else {
            // Rows are recycled, so an empty title clears the WebView; otherwise it would keep an
            // earlier question's content.
            problem.loadUrl("about:blank")
        }
        val picture = helper.getView<ImageView>(R.id.img_picture)
        if (!TextUtils.isEmpty(item.img_url)) {
            //显示图片
            ImageLoadUtil.loadImage(mContext, item.img_url, picture)
            picture.visibility = View.VISIBLE
        } else {
            picture.visibility = View.GONE
        }
        val answer = helper.getView<WebView>(R.id.wv_answer)
        if (!TextUtils.isEmpty(item.positive_solution)) {
            val webSettings = answer.settings
            webSettings.javaScriptEnabled = true
            // Unlike the title, positive_solution is treated as a URL, not HTML.
            answer.loadUrl(item.positive_solution)
        } else {
            answer.loadUrl("about:blank")
        }
        // All three views are reset to the unmarked state before the annotation is applied,
        // because a recycled row may still show another item's label.
        helper.getView<TextView>(R.id.tv_mistake).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_correct).visibility = View.GONE
        helper.getView<LinearLayout>(R.id.ll_selector).visibility = View.VISIBLE
        if (item.annotation != 0) {
            val selector = helper.getView<LinearLayout>(R.id.ll_selector)
            selector.visibility = View.GONE
            // A result other than 0 or 1 leaves both labels hidden while the selector also stays
            // hidden.
            when (item.result) {
                0 -> {
                    val mistake = helper.getView<TextView>(R.id.tv_mistake)
                    mistake.visibility = View.VISIBLE
                }
                1 -> {
                    val correct = helper.getView<TextView>(R.id.tv_correct)
                    correct.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The viewport meta fits the page to the device width and turns off zoom, and the img rule
     * keeps images no wider than the page.
     */
    private fun getHtmlData(bodyHTML: String): String {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>" + bodyHTML + "</body></html>"
    }
}
