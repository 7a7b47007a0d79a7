/*
 * Declares the view and model sides of a screen that manages three lists of TagBean: sources, tags
 * and question types. For each list the model offers get, add, edit by id and delete by id. The
 * view receives each list through its own setter.
 */
package com.sytavik.funxue.module.me.contract;

import com.sytavik.funxue.base.BaseView;
import com.sytavik.funxue.module.me.entity.TagBean;

import java.util.List;

public class ManageQuestionContract {
    public interface View extends BaseView {
        void initToolbar();
        void setSourceData(List<TagBean> sourceList);
        void setTagData(List<TagBean> tagList);
        void setQuestionTypeData(List<TagBean> typeList);
    }

    public interface Model {
        void getSourceData();
        void addSource(String name);
        void editSource(String id , String name);
        void deleteSource(String id);
        void getTagData();
        void addTag(String name);
        void editTag(String id , String name);
        void deleteTag(String id);
        void getQuestionTypeData();
        void addQuestionType(String name);
        void editQuestionType(String id , String name);
        void deleteQuestionType(String id);
    }

}
