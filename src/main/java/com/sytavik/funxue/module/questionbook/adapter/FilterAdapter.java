/*
 * Shows filter option strings as text rows, colouring the row whose adapter position equals the
 * stored selection yellow and every other row black. Binding only reads the selection, so after
 * setSelect the caller has to refresh the list before the new colour shows.
 */
package com.sytavik.funxue.module.questionbook.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytavik.funxue.R;

import java.util.List;

/**
 *题目筛选类适配器
 */
public class FilterAdapter extends BaseQuickAdapter<String, BaseViewHolder>         {

    /**
     * Starts at -1, which matches no adapter position, so no row is highlighted at first.
     */
    private int mSelect = -1;

    public FilterAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_filter, item);

        if (mSelect == helper.getAdapterPosition()) {
            //点击状态
            helper.setTextColor(R.id.tv_filter, mContext.getResources().getColor(R.color.colorThemeYellow));

        } else {
            helper.setTextColor(R.id.tv_filter, mContext.getResources().getColor(R.color.colorTextBlack));
        }
    }

    public int getSelect() {
        return mSelect;
    }

    public void setSelect(int select) {
        mSelect = select;
    }
}
