/*
 * Callbacks a search screen implements to receive results: one for search entries and one for note
 * entries, each list possibly null.
 */
package com.sytavik.funxue.module.main.view

import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.main.entity.SearchEntity
import com.sytavik.funxue.module.main.entity.SearchNoteEntity

interface SearchView : BaseView{
    fun initRecyclerView(data: List<SearchEntity>?)

    fun initNotePageRecyclerView(data: List<SearchNoteEntity>?)
}
