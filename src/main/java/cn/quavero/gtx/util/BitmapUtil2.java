/*
 * Static bitmap helpers: proportional scaling to a target width, reading all pixels into one
 * array, and reading an image file's width and height without decoding its pixels.
 */
package cn.quavero.gtx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

public class BitmapUtil2 {

	public static Bitmap scaleToWidth(Bitmap src, int dstWidth) {

		// Same width returns src itself; otherwise a new filtered, scaled bitmap. Example: 800×600
		// to width 384 gives 600*384/800 = 288.
		if (src.getWidth() != dstWidth ) {

			/** 按宽度等比缩放 */
			int scaleHeight = (int) ((double) (src.getHeight() * dstWidth) / src.getWidth());

			// Very wide images can round the height to 0; then the original height is kept, so
			// 1000×1 to 384 stays 1 pixel high.
			scaleHeight = scaleHeight == 0 ? src.getHeight() : scaleHeight ;

			src = Bitmap.createScaledBitmap(src, dstWidth, scaleHeight, true);
		}

		return src;
	}

	public static int[] getPixels(Bitmap bitmap) {

		int nWidth = bitmap.getWidth();
		int nHeight = bitmap.getHeight();
		// Row-major, width as the stride, so pixel (x, y) sits at y*width + x.
		int[] pixData = new int[nWidth * nHeight];
		bitmap.getPixels(pixData, 0, nWidth, 0, 0, nWidth, nHeight);

		return pixData;
	}


	/**
	 * 获取图片宽高
	 * 
	 * @param file 路径
	 * @return [0]:宽度width [1]:高度height
	 */
	public static int[] getImageSize(File file) {

		// Stays {-1, -1} for a null, missing or directory file, or when reading throws.
		int[] result = { -1, -1 };
		if (file == null || !file.exists() || file.isDirectory()) {
			return result;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			/**
			 * 最关键在此，把options.inJustDecodeBounds = true; 这里再decodeFile()，返回的bitmap为空,
			 * 但此时调用options.outHeight时，已经包含了图片的高了
			 */
			options.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(file.getAbsolutePath());
			options.inInputShareable = false;
			BitmapFactory.decodeStream(fis, null, options);
			fis.close();
			result[0] = options.outWidth;
			result[1] = options.outHeight;

		} catch (Exception e) {
			// Any exception is only printed, and whatever result holds at that point is returned.
			e.printStackTrace();
		}
		return result;
	}


}
