/*
 * Fills each row of a message list, showing the leading part of add_time on its own beside the
 * full add_time, title and intro.
 */
package com.sytavik.funxue.module.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.entity.MessageListBean

class MessageAdapter(layoutResId: Int, data: List<MessageListBean.ListBean>?) : BaseQuickAdapter<MessageListBean.ListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: MessageListBean.ListBean) {
        // Splits add_time on single spaces and drops trailing empty pieces, so "A B" becomes ["A",
        // "B"] and array[0] is "A".
        val array = item.add_time.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        helper.setText(R.id.tv_date, array[0])
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_date_time, item.add_time)
                .setText(R.id.tv_intro, item.intro)
    }


}
