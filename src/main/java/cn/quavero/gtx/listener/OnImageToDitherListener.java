/*
 * GTX.doImageToDither calls this with two nulls and the state code when checkState fails.
 */
package cn.quavero.gtx.listener;

import android.graphics.Bitmap;

/**
 * 抖动任务结果：Base64 点阵数据、处理后的图和结果码
 */
public interface OnImageToDitherListener {
	void returnResult(String imageData, Bitmap bitmap, int code);
}
