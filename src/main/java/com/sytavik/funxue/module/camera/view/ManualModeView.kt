/*
 * Interface for the manual camera screen, which the presenter can close.
 */
package com.sytavik.funxue.module.camera.view

import com.seldato.modulecommon.base.BaseView

interface ManualModeView : BaseView {

    //Finish activity
    fun finishActivity()

}
