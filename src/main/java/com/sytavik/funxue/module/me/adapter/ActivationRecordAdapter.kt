/*
 * Fills each row of an activation record list through BaseQuickAdapter's convert, which the
 * adapter calls for every visible item. The icon is picked from the item's type, and the order
 * number and activation time are set together with the item's name in one chained update.
 */
package com.sytavik.funxue.module.me.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.GetResourcesUtil
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.entity.ActivationRecordBean

class ActivationRecordAdapter(layoutResId: Int, data: List<ActivationRecordBean.ListBean>?) : BaseQuickAdapter<ActivationRecordBean.ListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ActivationRecordBean.ListBean) {

        // The raw number and activate_time values are inserted into the order_number and
        // activate_time string resources before they reach the row.
        val number = GetResourcesUtil.getStringReplace(mContext, R.string.order_number, item.number)
        val activateTime = GetResourcesUtil.getStringReplace(mContext, R.string.activate_time, item.activate_time)
        val img = helper.getView<ImageView>(R.id.img_icon)
        // A type of "1" loads the book icon and "2" loads the pen icon; other type values load no
        // image here.
        if(item.type == "1"){
            ImageLoadUtil.loadImage(mContext, R.mipmap.ic_activation_record_book, img)
        }
        if(item.type == "2"){
            ImageLoadUtil.loadImage(mContext, R.mipmap.ic_activation_record_pen, img)
        }
        helper.setText(R.id.tv_number, number).setText(R.id.tv_name, item.name)
                .setText(R.id.tv_activate_time, activateTime)
    }


}
