/*
 * Declares the view callbacks BookModePresenter drives: drawing scaled choose areas typed 0 to 2,
 * scanning a cropped bitmap, loading indicators and closing.
 */
package com.sytavik.funxue.module.addquestion.contract;

import android.graphics.Bitmap;

import com.sytavik.funxue.base.BaseView;

public class BookModeContract {
    public interface View extends BaseView{
        void addChooseAreaView(int type, int x, int y, int w, int h);

        void finishActivity();

        void scanQRCode(Bitmap bitmap);

        void showLoading();

        void hideLoading();
    }
}
