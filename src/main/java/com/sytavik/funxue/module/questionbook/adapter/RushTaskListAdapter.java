/*
 * Shows each rush task as a button labelled with its program name; taps on the button go to the
 * hosting screen as child clicks, and that screen decides what opening a task does.
 */
package com.sytavik.funxue.module.questionbook.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytavik.funxue.R;
import com.sytavik.funxue.module.problem.entity.RushTaskListEntity;

import java.util.List;

/**
 * 拼刷任务列表适配器
 */
public class RushTaskListAdapter extends BaseQuickAdapter<RushTaskListEntity, BaseViewHolder> {

    public RushTaskListAdapter(int layoutResId, @Nullable List<RushTaskListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RushTaskListEntity item) {


        helper.setText(R.id.btn_task,item.getProgram_name())
                .addOnClickListener(R.id.btn_task);

    }
}
