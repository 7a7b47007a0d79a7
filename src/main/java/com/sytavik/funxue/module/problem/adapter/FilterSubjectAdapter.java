/*
 * Shows subject names from FilterQuestionBean.SubjectBean items and gives the row at the selected
 * index a theme yellow background and every other row a white one.
 */
package com.sytavik.funxue.module.problem.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytavik.funxue.R;
import com.sytavik.funxue.module.print.entity.FilterQuestionBean;

import java.util.List;

public class FilterSubjectAdapter extends BaseQuickAdapter<FilterQuestionBean.SubjectBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first subject is highlighted before any selection is made; on an empty
     * list nothing is highlighted.
     */
    private int mSelect = 0;//标记当前选中位置

    public FilterSubjectAdapter(int layoutResId, @Nullable List<FilterQuestionBean.SubjectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterQuestionBean.SubjectBean item) {
        helper.setText(R.id.tv_subject, item.getSubject_name());
        if (mSelect == helper.getAdapterPosition()) {
            // Both branches set a background, so a recycled row never keeps the colour from its
            // earlier position.
            helper.setBackgroundRes(R.id.lr_background, R.color.colorThemeYellow);
        } else {
            helper.setBackgroundRes(R.id.lr_background, R.color.white);
        }
    }

    public int getSelect() {
        return mSelect;
    }

    /**
     * Only stores the index; the change shows once the adapter is notified and the rows are
     * rebound.
     */
    public void setSelect(int mSelect) {
        this.mSelect = mSelect;
    }
}
