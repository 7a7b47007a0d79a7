/*
 * Passes only a Context to RectView, so no XML attributes are read.
 */
package com.sytavik.funxue.widget;

import android.content.Context;

/**
 * 旧界面用的名字：可拖动、可缩放的矩形框，同 RectView
 */
public class RectRecite extends RectView {
    public RectRecite(Context context) {
        super(context);
    }
}
