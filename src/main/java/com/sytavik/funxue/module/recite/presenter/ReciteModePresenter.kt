/*
 * Saves a recite image together with its mask rectangles. Each RectView region becomes x, y, width
 * and height as fractions of the bitmap size, and these go into a JSON array string. The bitmap is
 * then written to a file, and the file path and the string are passed to ReciteSaveActivity before
 * the current activity closes.
 */
package com.sytavik.funxue.module.recite.presenter

import android.content.Context
import android.graphics.Bitmap

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.recite.activity.ReciteSaveActivity
import com.sytavik.funxue.module.recite.view.ReciteView
import com.sytavik.funxue.widget.RectView

class ReciteModePresenter : BasePresenter<ReciteView>() {

    /**
     * 保存背题信息
     */
    fun saveRecite(context: Context, bitmap: Bitmap, list: List<RectView>) {
        //将遮罩的位置信息拼接成字符串
        val jsonArray = JsonArray()
        //转换坐标为比例位置
        for (rectView in list) {
            val jo = JsonObject()
            // Point 0 gives the origin and point 2 the far corner; for example, on an 800-wide
            // bitmap a span from 200 to 600 gives x 0.25 and width 0.5.
            val x = (rectView.mRegion[0].x.toFloat()) / bitmap.width
            val y = (rectView.mRegion[0].y.toFloat()) / bitmap.height
            val width = (rectView.mRegion[2].x - rectView.mRegion[0].x).toFloat() / bitmap.width
            val height = (rectView.mRegion[2].y - rectView.mRegion[0].y).toFloat() / bitmap.height
            jo.addProperty("x", x)
            jo.addProperty("y", y)
            jo.addProperty("width", width)
            jo.addProperty("height", height)
            jsonArray.add(jo)
        }
        val maskStr = jsonArray.toString()

        //保存
        val file = BitmapUtil.getFile(context, bitmap, "recite")
        // If the file cannot be written, an error toast is shown and the screen stays open.
        if (file == null) {
            ToastUtil.showError(R.string.toast_save_bitmap_failure)
        } else {
            val path = file.absolutePath
            ReciteSaveActivity.newInstance(context, path, maskStr)
            // The current activity closes only after the save screen has been started.
            view.finishActivity()
        }
    }
}
