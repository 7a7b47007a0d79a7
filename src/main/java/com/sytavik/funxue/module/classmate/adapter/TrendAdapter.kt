/*
 * Binds each trend row. It parses the add time, turns it into a relative description through
 * DateUtil, fills name, time and title, and loads the avatar and content image. Clicks on the
 * name, avatar, user area, problem-list button and content image are registered so the host gets
 * them through the adapter's child-click listener.
 */
package com.sytavik.funxue.module.classmate.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.DateUtil
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.classmate.entity.TrendEntity
import java.util.Date

class TrendAdapter(layoutResId: Int, data: List<TrendEntity>?) : BaseQuickAdapter<TrendEntity, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: TrendEntity) {
        // add_time has to follow the yyyy-MM-dd HH:mm pattern, for example 2020-01-05 08:30,
        // because the parsed Date is turned into milliseconds and those give the relative time
        // text.
        val date: Date = DateUtil.stringToDate(item.add_time, "yyyy-MM-dd HH:mm")
        val timeDescription: String = DateUtil.getTimeDescription(DateUtil.dateToLong(date))
        helper.setText(R.id.tv_name, item.nickname)
                .setText(R.id.tv_time, timeDescription).addOnClickListener(R.id.tv_name)
                .addOnClickListener(R.id.img_avatar).addOnClickListener(R.id.rl_user)
                .addOnClickListener(R.id.tv_add_problem_list).addOnClickListener(R.id.img_content)
        if (item.title == null)
            helper.setText(R.id.tv_title, "")
        else
            helper.setText(R.id.tv_title, item.title)
        //头像
        ImageLoadUtil.loadImageWithPlaceholder(mContext, item.headimgurl, helper.getView(R.id.img_avatar), R.mipmap.ic_default_avatar)
        // Only a present content image URL is loaded with the loading placeholder.
        if (item.img_url != null)
            ImageLoadUtil.loadImageWithPlaceholder(mContext, item.img_url, helper.getView(R.id.img_content), R.mipmap.ic_loading)
        else
            ImageLoadUtil.loadImage(mContext, item.img_url, helper.getView(R.id.img_content))
    }
}
