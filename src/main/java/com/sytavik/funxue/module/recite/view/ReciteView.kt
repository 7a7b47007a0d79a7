/*
 * Minimal screen contract whose only extra call closes the hosting activity.
 */
package com.sytavik.funxue.module.recite.view

import com.seldato.modulecommon.base.BaseView

interface ReciteView: BaseView {

    fun finishActivity()
}
