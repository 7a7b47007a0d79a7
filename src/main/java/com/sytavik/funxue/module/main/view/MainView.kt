/*
 * Marker view contract for the main screen, adding no members to BaseView.
 */
package com.sytavik.funxue.module.main.view

import com.seldato.modulecommon.base.BaseView

interface MainView : BaseView{
}
