/*
 * Lists rush tasks as buttons labelled with the program name and routes their clicks and long
 * clicks to the adapter's item-child listeners. What a press does is decided by the code that
 * registers those listeners.
 */
package com.sytavik.funxue.module.problem.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytavik.funxue.R;
import com.sytavik.funxue.module.problem.entity.RushTaskListEntity;

import java.util.List;

public class RushTaskListAdapter extends BaseQuickAdapter<RushTaskListEntity, BaseViewHolder> {

    public RushTaskListAdapter(int layoutResId, @Nullable List<RushTaskListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RushTaskListEntity item) {
        // Text, click and long click all go on the same btn_task view, so BaseQuickAdapter reports
        // both kinds of press with that view's id and the row position.
        helper.setText(R.id.btn_task, item.getProgram_name())
                .addOnClickListener(R.id.btn_task)
                .addOnLongClickListener(R.id.btn_task);
    }
}
