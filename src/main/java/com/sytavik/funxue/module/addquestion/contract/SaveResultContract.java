/*
 * Declares view callbacks for saving recognition results: editing one ResultBean, supplying the
 * question id, reporting whether another question follows, listing knowledge-point strings, and
 * loading indicators.
 */
package com.sytavik.funxue.module.addquestion.contract;

import com.sytavik.funxue.base.BaseView;
import com.sytavik.funxue.module.camera.entity.IdentifyResultsBean;

import java.util.List;

public class SaveResultContract {
    public interface View extends BaseView{
        void editQuestion(IdentifyResultsBean.ResultBean resultBean);

        String getQuestionId();

        void SaveResultComplete();

        Boolean hasNextQuestion();

        void setKnowledgePointAdapter(List<String> kpoints);

        void showLoading();

        void hideLoading();
    }
}
