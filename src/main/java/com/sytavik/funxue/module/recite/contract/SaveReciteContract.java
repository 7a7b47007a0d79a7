/*
 * Pairs a save-recite screen with a model: the screen supplies the image file, recite id, subject,
 * importance and points and receives tag and source lists, while the model supplies subject, tag
 * and source data.
 */
package com.sytavik.funxue.module.recite.contract;

import com.sytavik.funxue.base.BaseView;
import com.sytavik.funxue.module.camera.entity.SubjectBean;

import java.io.File;
import java.util.List;

public class SaveReciteContract {

    public interface Model {

        List initSubjectData();

        void getTagData();

        void getSourceData();

    }

    public interface View extends BaseView {

        File getImgFile();

        String getReciteId();

        String getSubject();

        String getImportance();

        String getPoints();

        void setSubject();

        void setTagData(List<SubjectBean> data);

        void setSourceData(List<SubjectBean> data);

        void finishActivity();

    }

}
