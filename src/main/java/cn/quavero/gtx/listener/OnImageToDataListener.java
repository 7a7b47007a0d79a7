/*
 * Same shape as the dither listener; ImageData holds these three values.
 */
package cn.quavero.gtx.listener;

import android.graphics.Bitmap;

/**
 * 图片处理任务结果：Base64 点阵数据、处理后的图和结果码
 */
public interface OnImageToDataListener {
	void returnResult(String imageData, Bitmap bitmap, int code);
}
