/*
 * Shows a list of filter strings and draws one row, picked by a position index, in the theme
 * yellow colour and all the others in black.
 */
package com.sytavik.funxue.module.problem.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytavik.funxue.R;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Adapter positions are never negative, so the starting value of -1 means no row is
     * highlighted until a caller sets one.
     */
    private int mSelect = -1;//标记当前选中位置

    public FilterAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_filter, item);
        // Compares the row's current adapter position with the stored index, so the highlight
        // follows the position, not the string.
        if (mSelect == helper.getAdapterPosition()) {
            helper.setTextColor(R.id.tv_filter , mContext.getResources().getColor(R.color.colorThemeYellow));
        } else {
            helper.setTextColor(R.id.tv_filter , mContext.getResources().getColor( R.color.color_text_black));
        }
    }

    public int getSelect() {
        return mSelect;
    }

    /**
     * Stores the index only; the caller must notify the adapter afterwards, or the rows already
     * drawn keep their old colours.
     */
    public void setSelect(int mSelect) {
        this.mSelect = mSelect;
    }
}
