/*
 * Pairs a Model that loads paged, filtered question lists and filter options with a View that
 * renders them, tracks the current page and reports its default subject.
 */
package com.sytavik.funxue.module.questionbook.contract;

import com.sytavik.funxue.base.BaseView;
import com.sytavik.funxue.module.problem.entity.QuestionListEntity;

public class QuestionListContract {
    public interface Model {

        /**
         * Returns nothing, so the loaded list reaches the screen by another route, such as
         * setRecyclerViewData.
         */
        void getQuestionListData(int page, String subject, String kpoint, String qsource, String tag, String order_key);

        void getFilterData();

    }

    public interface View extends BaseView {
        void initToolBar();

        void initRecyclerView();

        void setRecyclerViewData(QuestionListEntity questionListEntity);

        void hideSwipeLoading();

        String getDefaultSubject();

        void setCurrentPage(int page);

        void openPrintMode();

        String getClassmateId();
    }
}
