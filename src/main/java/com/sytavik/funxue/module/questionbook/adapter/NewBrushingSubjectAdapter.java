/*
 * Plain RecyclerView adapter over a list of subject beans that inflates one subject item per
 * entry, loads its icon from the bean's image value and shows its name. A single selected
 * position, set from outside, shows a check mark on that item only. Each click is forwarded to the
 * registered OnItemClickListener with the position from the last bind, so setOnItemClickListener
 * has to be called before items can be clicked.
 */
package com.sytavik.funxue.module.questionbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytavik.funxue.R;
import com.sytavik.funxue.module.addquestion.entity.SubjectBean;
import com.sytavik.funxue.utils.ImageLoadUtil;

import java.util.List;

/**
 * 新刷题适配器
 */

public class NewBrushingSubjectAdapter extends RecyclerView.Adapter<NewBrushingSubjectAdapter.ViewHolder> {



    List<SubjectBean> mNewBrushingList;

    /**
     * -1 matches no position, so no item shows the mark until setSelect is called and the list is
     * rebound.
     */
    private int mSelect = -1;

    Context mContext;

    private OnItemClickListener onItemClickListener = null ;

    public interface OnItemClickListener {
        void onItemClick(View view , int postion);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView mImgIcon;
        ImageView mImgSelected;
        TextView mTvName;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgIcon = itemView.findViewById(R.id.img_subject);
            mImgSelected = itemView.findViewById(R.id.img_selected);
            mTvName = itemView.findViewById(R.id.tv_subject);
        }
    }

    public NewBrushingSubjectAdapter(List<SubjectBean> list, Context context) {
        mNewBrushingList = list;
        mContext = context;
    }

    public int getSelect() {
        return mSelect;
    }

    public void setSelect(int select) {
        mSelect = select;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final SubjectBean item = mNewBrushingList.get(position);

        //图标
        ImageLoadUtil.loadImage(mContext,item.getImg(),viewHolder.mImgIcon);

        //标题
        viewHolder.mTvName.setText(item.getName());

        //选中状态
        if (position == mSelect){
            // INVISIBLE rather than GONE keeps the mark's space in the layout, so an item has the
            // same layout whether it is selected or not.
            viewHolder.mImgSelected.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mImgSelected.setVisibility(View.INVISIBLE);
        }

        //点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(viewHolder.itemView, position);
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent and attachToRoot false gives the item the parent's layout
        // params without adding it to the parent, which RecyclerView does itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subject, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mNewBrushingList.size();
    }
}
