/*
 * Immutable carrier for the three values an image listener receives, for callers that want them
 * returned instead of called back.
 */
package cn.quavero.gtx.data;

import android.graphics.Bitmap;

/**
 * 同步图片处理的结果：Base64 点阵数据、处理后的图和结果码
 */
public class ImageData {

	public final String imageData;
	public final Bitmap bitmap;
	public final int code;

	public ImageData(String imageData, Bitmap bitmap, int code) {
		this.imageData = imageData;
		this.bitmap = bitmap;
		this.code = code;
	}
}
