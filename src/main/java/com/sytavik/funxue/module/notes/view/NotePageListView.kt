/*
 * Single callback that receives a note's page list, which may be null.
 */
package com.sytavik.funxue.module.notes.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.notes.entity.NotePageEntity

interface NotePageListView : BaseView {
    fun setPageListData(data: List<NotePageEntity>?)
}
