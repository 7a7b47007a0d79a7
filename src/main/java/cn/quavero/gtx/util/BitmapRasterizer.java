/*
 * Packs a bitmap into a bit raster using the same 128 grey threshold that doDither uses.
 */
package cn.quavero.gtx.util;

import android.graphics.Bitmap;

/**
 * 位图转打印点阵：每点 1 位（黑为 1，左边的点在高位），逐行排列，每行 (宽+7)/8 字节，不带宽高。
 * 结果以一字符一字节的串返回，交给 CharsetUtil.encode。
 */
public class BitmapRasterizer {

	public String rasterize(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Rows are padded to whole bytes: width 384 gives 48 bytes, and width 10 gives 2 bytes
		// whose last 6 bits stay 0.
		int rowBytes = (w + 7) / 8;
		int[] pixels = BitmapUtil2.getPixels(bitmap);
		char[] raster = new char[rowBytes * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (BitmapJniUtil.gray(pixels[y * w + x]) < 128) {
					// Example: x = 9 sets bit 0x40 in the second byte of its row.
					raster[y * rowBytes + x / 8] |= 0x80 >> (x % 8);
				}
			}
		}
		return new String(raster);
	}
}
