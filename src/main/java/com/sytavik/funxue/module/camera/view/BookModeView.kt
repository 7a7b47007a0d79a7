package com.sytavik.funxue.module.camera.view

import com.seldato.modulecommon.base.BaseView

/**
 * Callbacks a presenter uses to drive the book-mode screen.
 */
interface BookModeView : BaseView {

    //set crop imageView
    fun setCropImageView(path :String)


    // show searchGif
    fun showSearchGif()

    // hide searchGif
    fun hideSearchGif()

    // Finish activity
    fun finishActivity()

}
