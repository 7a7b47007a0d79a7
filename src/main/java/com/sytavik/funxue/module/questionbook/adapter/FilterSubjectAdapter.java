/*
 * Binds subject beans as rows of subject names and paints the background of the row at the stored
 * selected position yellow and every other row white. The selection starts at 0, so the first row
 * is highlighted until setSelect changes it and the list is rebound.
 */
package com.sytavik.funxue.module.questionbook.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytavik.funxue.R;
import com.sytavik.funxue.module.print.entity.FilterQuestionBean;

import java.util.List;

/**
 * 科目筛选类适配器
 */
public class FilterSubjectAdapter extends BaseQuickAdapter<FilterQuestionBean.SubjectBean, BaseViewHolder> {
    /**
     * 记录原来的点击的position
     */
    private int mSelect = 0;

    public FilterSubjectAdapter(int layoutResId, @Nullable List<FilterQuestionBean.SubjectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterQuestionBean.SubjectBean item) {
        helper.setText(R.id.tv_subject, item.getSubject_name());
        //选中时
        if (mSelect == helper.getAdapterPosition()){
            // Both branches set the background because a recycled row otherwise keeps the colour
            // of the item it showed before.
            helper.setBackgroundRes(R.id.lr_background, R.color.colorThemeYellow);
        }else{
            //未选中时
            helper.setBackgroundRes(R.id.lr_background, R.color.colorWhite);
        }
    }

    public int getSelect() {
        return mSelect;
    }

    public void setSelect(int mSelect) {
        this.mSelect = mSelect;
    }
}
