/*
 * Declares what the review screen offers its presenter, namely building its list from review
 * entries and closing itself, beside a Model that declares nothing.
 */
package com.sytavik.funxue.module.recite.contract;

import com.sytavik.funxue.base.BaseView;
import com.sytavik.funxue.module.recite.entity.ReciteReviewEntity;

import java.util.List;

public class ReciteEnhancementMemoryContract {


    public interface Model {

    }

    public interface View extends BaseView {

        void initRecyclerView(List<ReciteReviewEntity> list);
        void finishActivity();

    }

}
