/*
 * Binds each SubjectBean row of this BaseQuickAdapter list by showing the subject name as text and
 * loading the subject image into the row's image view through ImageLoadUtil.
 */
package com.sytavik.funxue.module.classmate.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.entity.SubjectBean

class ClassmateInfoSubjectAdapter(layoutResId: Int, data: List<SubjectBean>?) : BaseQuickAdapter<SubjectBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SubjectBean) {
        helper.setText(R.id.tv_subject_name, item.name)
        ImageLoadUtil.loadImage(mContext, item.img, helper.getView(R.id.img_subject))
    }
}
