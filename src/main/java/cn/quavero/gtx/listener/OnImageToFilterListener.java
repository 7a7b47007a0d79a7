/*
 * Filter results carry no raster data, only the bitmap and a code.
 */
package cn.quavero.gtx.listener;

import android.graphics.Bitmap;

/**
 * 滤镜任务结果：处理后的图和结果码
 */
public interface OnImageToFilterListener {
	void returnResult(Bitmap bitmap, int code);
}
