/*
 * Supports the doodle screen with three helpers: a colour dialog built from a fixed palette, a
 * renderer that draws text into a bitmap, and a wrapper that dims the window. Inside the dialog a
 * local picked colour is updated by each swatch tap, and each tap also previews the colour through
 * the view. Only the positive button turns that colour into the pen colour. Apart from the
 * palette, the presenter keeps no state between calls.
 */
package com.sytavik.funxue.module.notes.presenter

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.GridLayout
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.notes.view.DoodleView

/**
 * 涂鸦：选画笔颜色、文字转图片、弹框时窗口变暗
 */
class DoodlePresenter : BasePresenter<DoodleView>() {

    //可选的画笔颜色
    private val mColors = intArrayOf(Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800.toInt(),
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0.toInt())

    /**
     * 颜色选择框：点色块选中（view.setPickedColor），确定后设为画笔颜色（view.setPenColor）
     */
    fun showColorPicker(activity: Activity) {
        // This stays null until a swatch is tapped, so confirming without a pick leaves the pen
        // colour unchanged.
        var pickedColor: Int? = null
        // Swatch diameter and spacing in pixels. The selected ring is half the margin wide: 6dp at
        // density 2 gives a 12 px margin and a 6 px ring.
        val size = ScreenInfoUtil.dp2px(activity, 32f)
        val margin = ScreenInfoUtil.dp2px(activity, 6f)
        val grid = GridLayout(activity)
        // Five columns lay the ten palette colours out in two rows.
        grid.columnCount = 5
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2)
        // Each view is added to the grid as it is built, so swatches keeps the index order of
        // mColors, which the click lookup relies on.
        val swatches = mColors.map { color ->
            View(activity).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(color)
                    // A 1 px light gray outline keeps white and pale swatches visible against the
                    // dialog.
                    setStroke(1, Color.LTGRAY)
                }
                grid.addView(this, GridLayout.LayoutParams().apply {
                    width = size
                    height = size
                    setMargins(margin, margin, margin, margin)
                })
            }
        }
        swatches.forEachIndexed { index, swatch ->
            swatch.setOnClickListener {
                // 选中的色块描粗边
                swatches.forEach { (it.background as GradientDrawable).setStroke(1, Color.LTGRAY) }
                (swatch.background as GradientDrawable).setStroke(margin / 2, Color.DKGRAY)
                // The local var is captured by every listener and by the positive button, so the
                // last tap before confirming wins.
                pickedColor = mColors[index]
                view.setPickedColor(mColors[index])
            }
        }
        // A negative button with a null listener only closes the dialog.
        AlertDialog.Builder(activity, R.style.BDAlertDialog)
                .setTitle(R.string.doodle_pick_color)
                .setView(grid)
                .setPositiveButton(R.string.confirm) { _, _ -> pickedColor?.let { view.setPenColor(it) } }
                .setNegativeButton(R.string.cancel, null)
                .create().show()
    }

    /**
     * 把文字画成透明底的图片，宽 width、高 height，文字大小 size（px），垂直居中
     */
    fun textToBitmap(width: Int, height: Int, size: Float, text: String, color: Int): Bitmap {
        // 空文字宽度为 0，createBitmap 不接受
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = size
        paint.color = color
        val fontMetrics = paint.fontMetrics
        // ascent is negative and descent positive, so their mean is the offset from the baseline
        // to the text's vertical middle, and subtracting it centres the text. For example, height
        // 100, ascent -40 and descent 10 give 50 + 15 = 65.
        val baseline = bitmap.height / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2f
        // Text starts at x 0 and is not wrapped, so anything wider than the bitmap is cut off at
        // its right edge.
        Canvas(bitmap).drawText(text, 0f, baseline, paint)
        return bitmap
    }

    /**
     * 设置窗口透明度，弹框时变暗（如 0.6f），1f 恢复
     */
    fun setActivityDark(activity: Activity, alpha: Float) {
        // The alpha is passed unchanged to the shared screen helper.
        ScreenInfoUtil.setActivityAlpha(activity, alpha)
    }
}
