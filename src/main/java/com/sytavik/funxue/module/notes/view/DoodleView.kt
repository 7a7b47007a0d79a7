/*
 * Callbacks for a drawing screen: drag mode, a shape image resource, the pen color, the picked
 * color and a color drawable.
 */
package com.sytavik.funxue.module.notes.view

import android.graphics.drawable.Drawable

import com.seldato.modulecommon.base.BaseView

interface DoodleView : BaseView {
    fun setShapeImage(res: Int)

    fun dragMode()

    fun setPenColor(color: Int)

    fun setPickedColor(color: Int)

    fun setColor(drawable: Drawable)
}
