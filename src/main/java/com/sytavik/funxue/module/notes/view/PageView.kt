/*
 * Callbacks that PagePresenter drives: page data, opening and closing the OCR text dialog, and
 * delete or edit success.
 */
package com.sytavik.funxue.module.notes.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.notes.entity.NotePageEntity

interface PageView : BaseView {
    fun setPageData(data: NotePageEntity)

    fun showOcrResultDialog(content: String)

    fun hideOcrResultDialog()

    fun deletePageSucceed()

    fun editPageSucceed()
}
