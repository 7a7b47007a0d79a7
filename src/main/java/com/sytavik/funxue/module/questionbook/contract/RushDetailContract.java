/*
 * Declares a Model that loads a task's content by id and saves a review result, and a View that
 * renders that content and supplies the id.
 */
package com.sytavik.funxue.module.questionbook.contract;

import com.sytavik.funxue.base.BaseView;
import com.sytavik.funxue.module.problem.entity.RushTaskContentEntity;

public class RushDetailContract {
    public interface Model {

        void getData(String rush_task_id);

        void saveReviewResult(String rush_task_id, String result);

    }

    public interface View extends BaseView {
        void initToolbar();

        void initRecyclerView(RushTaskContentEntity rushTaskContentEntity);

        void finishActivity();

        String getRushTaskId();
    }
}
