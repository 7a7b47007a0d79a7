/*
 * Adds only a constructor taking a Context to RectReciteBlack.
 */
package com.sytavik.funxue.widget;

import android.content.Context;

/**
 * 复习时盖住背诵内容的遮罩框，同 RectReciteBlack（未选中时涂黑，选中时只画边框）
 */
public class ReciteRectView extends RectReciteBlack {
    public ReciteRectView(Context context) {
        super(context);
    }
}
