/*
 * Declares the callbacks a recite list screen exposes, covering data and page updates, loading and
 * swipe-refresh indicators, print mode, toolbar setup, and the classmate id and default subject it
 * supplies.
 */
package com.sytavik.funxue.module.recite.contract;

import com.sytavik.funxue.base.BaseView;
import com.sytavik.funxue.module.recite.entity.ReciteListEntity;

public class ReciteListContract {


    public interface Model {

    }

    public interface View extends BaseView {

        void setData(ReciteListEntity entity);
        void initRecyclerView();
        void setCurrentPage(int currentPage);
        void showLoading();
        void hideLoading();
        void hideSwipeLoading();
        void openPrintMode();
        void initToolBar();
        String getClassmateId();
        String getDefaultSubject();

    }

}
