/*
 * Interface for the pen camera screen, which the presenter can close.
 */
package com.sytavik.funxue.module.camera.view

import com.seldato.modulecommon.base.BaseView

interface PenModeView : BaseView {
    //Finish activity
    fun finishActivity()
}
