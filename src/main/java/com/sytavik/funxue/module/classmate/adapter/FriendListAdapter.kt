/*
 * Binds the classmate list rows: it shows nickname and header word, loads the avatar with a
 * loading placeholder, and registers the row for clicks so the host gets them through the
 * adapter's child-click listener.
 */
package com.sytavik.funxue.module.classmate.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.classmate.entity.ClassmateListEntity

class FriendListAdapter(layoutResId: Int, data: List<ClassmateListEntity.ListBean>?) :
        BaseQuickAdapter<ClassmateListEntity.ListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ClassmateListEntity.ListBean) {
        helper.setText(R.id.tv_name, item.nickname).setText(R.id.tv_head, item.headerWord)
                .addOnClickListener(R.id.rl_item)
        // The header word shows only on the first row of each run of equal header words, so rows
        // sorted by it look grouped; with header words A, A, B, rows 0 and 2 show it and row 1
        // hides it.
        if (helper.layoutPosition != 0)
            helper.getView<TextView>(R.id.tv_head).visibility =
                    if (item.headerWord == getItem(helper.layoutPosition - 1)!!.headerWord)
                        View.GONE else View.VISIBLE
        else
            helper.getView<TextView>(R.id.tv_head).visibility = View.VISIBLE

        // The loading image serves both as the placeholder while the avatar loads and as the image
        // shown if loading fails.
        ImageLoadUtil.loadImageWithPlaceholder(mContext, item.headimgurl, helper.getView(R.id.img_avatar),
                R.mipmap.ic_loading, R.mipmap.ic_loading)
    }

}
