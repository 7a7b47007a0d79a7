/*
 * Declares both sides of the print list screen: a model that loads paged list data filtered by
 * dates, grade and book, and a view that shows the results.
 */
package com.sytavik.funxue.module.print.contract;

import com.sytavik.funxue.base.BaseView;
import com.sytavik.funxue.module.problem.entity.QuestionListEntity;

public class PrintListContract {

    public interface Model {

        void getPrintListData(int pageIndex, int type, String sd, String ed, String time, String grade, String book);

        void getFilterData();

    }

    public interface View extends BaseView {

        int getType();

        void setQuestionData(QuestionListEntity data);

        void setReciteData(QuestionListEntity data);

        void hideSwipeLoading();

        void setCurrentPage(int position);

        void openPrintMode();
    }

}
