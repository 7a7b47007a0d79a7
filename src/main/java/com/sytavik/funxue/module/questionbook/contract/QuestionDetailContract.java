/*
 * Declares the view callbacks for a question detail screen that displays a ProblemDetailEntity and
 * exposes a view to share; its Model interface is empty.
 */
package com.sytavik.funxue.module.questionbook.contract;

import androidx.fragment.app.FragmentActivity;

import com.sytavik.funxue.base.BaseView;
import com.sytavik.funxue.module.problem.entity.ProblemDetailEntity;

public class QuestionDetailContract {
    public interface Model {

    }

    public interface View extends BaseView {
        void setView(ProblemDetailEntity entity);

        int getQuestionId();

        void finishActivity();

        /**
         * Fully qualified because the nested View interface shadows android.view.View inside this
         * contract.
         */
        android.view.View getShareContentView();

        FragmentActivity getActivity();
    }
}
