/*
 * A dialog whose content is a single spinning ProgressBar on a transparent window, so only the
 * spinner shows. A touch outside does not close it.
 */
package com.seldato.modulecommon.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 加载对话框：透明背景上的一个转圈进度条
 */
class LoadingDialog extends Dialog {

    LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
        // getWindow can be null, so the background is only changed when a window exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
