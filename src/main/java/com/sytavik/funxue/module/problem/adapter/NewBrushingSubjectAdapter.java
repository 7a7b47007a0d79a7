/*
 * A plain RecyclerView adapter that lists SubjectBean items, each with an icon loaded through
 * ImageLoadUtil, a name, and a tick image shown only on the selected position. Row clicks are not
 * handled here: each row hands its view and position to an OnItemClickListener set from outside,
 * and that listener decides what selection means. A listener usually calls setSelect and then
 * refreshes the adapter, because onBindViewHolder reads mSelect only while a row is being bound.
 */
package com.sytavik.funxue.module.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldato.modulecommon.utils.ImageLoadUtil;
import com.sytavik.funxue.R;
import com.sytavik.funxue.module.camera.entity.SubjectBean;

import java.util.List;

public class NewBrushingSubjectAdapter extends RecyclerView.Adapter<NewBrushingSubjectAdapter.ViewHolder> {

    /**
     * Kept by reference, so changes made to the caller's list show after the adapter is notified,
     * and getItemCount follows its size.
     */
    List<SubjectBean> mNewBrushingList;
    Context mContext;
    /**
     * -1 matches no position, so no tick is shown at first.
     */
    private int mSelect = -1;//标记当前选中位置
    private OnItemClickListener onItemClickListener = null;

    public NewBrushingSubjectAdapter(List<SubjectBean> mNewBrushingList, Context mContext) {
        this.mNewBrushingList = mNewBrushingList;
        this.mContext = mContext;
    }

    public int getSelect() {
        return mSelect;
    }

    /**
     * Does not redraw anything; rows pick up the new index only when they are bound again.
     */
    public void setSelect(int mSelect) {
        this.mSelect = mSelect;
    }

    /**
     * Receives the row's item view and the position it had when it was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public NewBrushingSubjectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject, parent, false);
        return new NewBrushingSubjectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewBrushingSubjectAdapter.ViewHolder holder, final int position) {
        SubjectBean subjectBean = mNewBrushingList.get(position);
        ImageLoadUtil.INSTANCE.loadImage(mContext, subjectBean.getImg(), holder.mImgIcon);
        holder.mTvName.setText(subjectBean.getName());
        if (position == mSelect) {
            holder.mImgSelected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the tick's space, so selected and unselected rows have
            // the same layout.
            holder.mImgSelected.setVisibility(View.INVISIBLE);
        }

        // A new listener replaces the old one on each bind, so a recycled row always reports its
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener without checking it, so setOnItemClickListener must be called
                // before any row can be clicked; the field starts null.
                onItemClickListener.onItemClick(holder.itemView,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNewBrushingList.size();
    }

    /**
     * Looks up the three child views once per inflated row so that binding does not search the
     * view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgIcon;
        TextView mTvName;
        ImageView mImgSelected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgIcon = itemView.findViewById(R.id.img_subject);
            mImgSelected = itemView.findViewById(R.id.img_selected);
            mTvName = itemView.findViewById(R.id.tv_subject);
        }
    }
}
