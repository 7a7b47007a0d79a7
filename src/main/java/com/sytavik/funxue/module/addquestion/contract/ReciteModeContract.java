/*
 * Declares a single view callback that receives a rectangle as first and last coordinates.
 */
package com.sytavik.funxue.module.addquestion.contract;

import com.sytavik.funxue.base.BaseView;

public class ReciteModeContract {
    public interface View extends BaseView{
        void addReciteRect(int firstX, int firstY, int lastX, int lastY);
    }
}
