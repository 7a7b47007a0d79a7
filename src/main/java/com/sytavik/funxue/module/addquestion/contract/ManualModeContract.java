/*
 * Declares the view callbacks ManualModePresenter uses: loading indicators and closing the
 * activity.
 */
package com.sytavik.funxue.module.addquestion.contract;

import com.sytavik.funxue.base.BaseView;

public class ManualModeContract {
    public interface View extends BaseView{
        void finishActivity();

        void showLoading();

        void hideLoading();
    }
}
