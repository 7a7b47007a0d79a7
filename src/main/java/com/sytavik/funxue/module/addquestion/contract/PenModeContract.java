/*
 * Declares view callbacks for pen mode: adding a ChooseArea together with four subject and answer
 * points, toggling a loading indicator, and closing the activity.
 */
package com.sytavik.funxue.module.addquestion.contract;

import android.graphics.Point;

import com.sytavik.funxue.base.BaseView;
import com.sytavik.funxue.widget.ChooseArea;

public class PenModeContract {
    public interface View extends BaseView {
        void  addChooseAreaView(ChooseArea chooseArea, Point subjectLd, Point subjectRd, Point answerLd, Point answerRd);

        void finishActivity();

        void showLoading();

        void hideLoading();
    }
}
