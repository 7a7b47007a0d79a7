/*
 * Declares what a recite detail screen offers its presenter: filling itself from a
 * ReciteDetailEntity, showing content with or without sharing, and exposing its recite id, image
 * URI, activity and share view.
 */
package com.sytavik.funxue.module.recite.contract;

import androidx.fragment.app.FragmentActivity;

import com.sytavik.funxue.base.BaseView;
import com.sytavik.funxue.module.recite.entity.ReciteDetailEntity;

public class ReciteDetailContract {

    public interface Model {

    }

    public interface View extends BaseView {

        void finishActivity();

        int getReciteId();

        void initToolbar();

        void setView(ReciteDetailEntity entity);

        void showContent(Boolean shouldShare);

        String getImageUri();

        FragmentActivity getActivity();

        android.view.View getShareContentView();
    }

}
