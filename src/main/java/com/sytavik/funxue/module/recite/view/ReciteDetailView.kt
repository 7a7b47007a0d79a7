/*
 * Contract a recite detail screen fulfils: it supplies its activity, shows one recite entry and
 * confirms a deletion.
 */
package com.sytavik.funxue.module.recite.view

import androidx.fragment.app.FragmentActivity
import com.seldato.modulecommon.base.BaseView
import com.sytavik.funxue.module.recite.entity.ReciteListEntity

interface ReciteDetailView: BaseView {

    fun getContext(): FragmentActivity

    fun setReciteData(data: ReciteListEntity.Recite)

    fun deleteSucceed()

}
