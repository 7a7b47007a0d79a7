/*
 * Pure-Java pixel filters over packed ARGB ints stored row by row, where pixel (x, y) is at index
 * y*w+x. ImageEnhance reads pixels and writes grey into an output array the caller supplies, while
 * doDither allocates its own result. Both go through gray, which BitmapRasterizer also uses to
 * decide which dots are black.
 */
package cn.quavero.gtx.util;

import android.graphics.Color;

/**
 * 图片增强与抖动（Java 实现）。输入输出均为 w*h 的 ARGB 像素，输出为灰度或黑白。
 */
public class BitmapJniUtil {

	private static final int BLACK = 0xFF000000;
	private static final int WHITE = 0xFFFFFFFF;

	/**
	 * 局部对比度增强：每点与其 (2*enhanceEffects+1)² 邻域均值的差放大 enhanceContrast 倍。
	 * 读 pixels，结果写入 output 并返回它。
	 */
	public int[] ImageEnhance(int[] pixels, int[] output, int w, int h, int enhanceContrast, int enhanceEffects) {
		// 灰度的积分图，(w+1)*(h+1)
		long[] sum = new long[(w + 1) * (h + 1)];
		for (int y = 0; y < h; y++) {
			long row = 0;
			for (int x = 0; x < w; x++) {
				row += gray(pixels[y * w + x]);
				// Entry (y+1, x+1) holds the grey total of the rectangle from (0,0) to (y,x),
				// built from the entry above plus this row's running sum. Row 0 and column 0 stay
				// 0, so the box sum below needs no edge checks.
				sum[(y + 1) * (w + 1) + x + 1] = sum[y * (w + 1) + x + 1] + row;
			}
		}
		int r = enhanceEffects;
		for (int y = 0; y < h; y++) {
			// The window is clipped at the image edges, so edge pixels average fewer points: with
			// r = 1, the top-left pixel uses a 2×2 box.
			int y0 = Math.max(0, y - r), y1 = Math.min(h, y + r + 1);
			for (int x = 0; x < w; x++) {
				int x0 = Math.max(0, x - r), x1 = Math.min(w, x + r + 1);
				// The four-corner lookup gives the window total in constant time, whatever r is.
				long area = sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0] + sum[y0 * (w + 1) + x0];
				int mean = (int) (area / ((y1 - y0) * (x1 - x0)));
				// Example: mean 100, pixel 120 and enhanceContrast 2 give 100 + 2*20 = 140;
				// results outside 0-255 are clamped on the next line.
				int g = mean + enhanceContrast * (gray(pixels[y * w + x]) - mean);
				g = Math.max(0, Math.min(255, g));
				output[y * w + x] = Color.rgb(g, g, g);
			}
		}
		return output;
	}

	/**
	 * Floyd–Steinberg 误差扩散抖动，输出黑白像素
	 */
	public int[] doDither(int[] pixels, int w, int h) {
		// Working copy of grey levels that takes in the spread error; values can leave 0-255 and
		// are only compared with 128.
		int[] level = new int[w * h];
		for (int i = 0; i < level.length; i++) {
			level[i] = gray(pixels[i]);
		}
		int[] result = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				int value = level[i] < 128 ? 0 : 255;
				int err = level[i] - value;
				result[i] = value == 0 ? BLACK : WHITE;
				// The error is spread 7, 3, 5 and 1 sixteenths to the right and to the three
				// pixels below. Java integer division truncates toward zero, so a small error such
				// as 2 spreads nothing.
				if (x + 1 < w) level[i + 1] += err * 7 / 16;
				if (y + 1 < h) {
					if (x > 0) level[i + w - 1] += err * 3 / 16;
					level[i + w] += err * 5 / 16;
					if (x + 1 < w) level[i + w + 1] += err / 16;
				}
			}
		}
		return result;
	}

	/**
	 * 亮度 0-255，透明部分按白纸计
	 */
	static int gray(int argb) {
		// Weights are 299, 587 and 114 per thousand, so pure red 255 gives 76.
		int g = (Color.red(argb) * 299 + Color.green(argb) * 587 + Color.blue(argb) * 114) / 1000;
		int a = Color.alpha(argb);
		// Blends toward 255 by transparency: alpha 0 gives 255 whatever the colour, and alpha 255
		// leaves g unchanged.
		return (g * a + 255 * (255 - a)) / 255;
	}
}
