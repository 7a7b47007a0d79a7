/*
 * Page callbacks like those in PageView, except page data arrives as a list with the id of the
 * page to show, plus optional link data.
 */
package com.sytavik.funxue.module.notes.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.link.entity.NoteLinkEntity
import com.sytavik.funxue.module.notes.entity.NotePageEntity

interface PageDetailView : BaseView {
    fun setPageListData(data: List<NotePageEntity>?, pageId: String)

    fun setLinkData(data: NoteLinkEntity?)

    fun showOcrResultDialog(content: String)

    fun hideOcrResultDialog()

    fun deletePageSucceed()

    fun editPageSucceed()
}
