/*
 * Shows each SubjectBean as a label, with its name as text and a selected or normal background
 * chosen from getSelected. Clicks on tv_item are reported as child clicks, so the owner must
 * change the selection and refresh the row for the background to change.
 */
package com.sytavik.funxue.module.addquestion.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytavik.funxue.R;
import com.sytavik.funxue.module.addquestion.entity.SubjectBean;

import java.util.List;

public class SubjectAdapter extends BaseQuickAdapter<SubjectBean, BaseViewHolder> {


    public SubjectAdapter(int layoutResId, @Nullable List<SubjectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectBean item) {
        helper.setText(R.id.tv_item, item.getName())
                .addOnClickListener(R.id.tv_item);
        // The background is set on every bind in both branches, so a recycled row never keeps an
        // old highlight.
        if (item.getSelected()) {
            helper.setBackgroundRes(R.id.tv_item, R.drawable.label_selected);
        } else {
            helper.setBackgroundRes(R.id.tv_item, R.drawable.label_normal);
        }
    }
}
