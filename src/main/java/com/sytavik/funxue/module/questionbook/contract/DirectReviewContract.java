/*
 * Declares the view side of a review screen that shows a list of ReviewEntity items; its Model
 * interface declares nothing.
 */
package com.sytavik.funxue.module.questionbook.contract;

import com.sytavik.funxue.base.BaseView;
import com.sytavik.funxue.module.questionbook.entity.ReviewEntity;

import java.util.List;

public class DirectReviewContract {
    public interface Model {

    }

    public interface View extends BaseView {
        void initToolbar();

        void initRecyclerView(List<ReviewEntity> reviewEntity );

        void finishActivity();
    }
}
