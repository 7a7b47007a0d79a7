/*
 * Stand-in for OpenCV's Android bitmap bridge (the Android AAR's .so files can't load here), in Java over the desktop
 * OpenCV: bitmapToMat gives a CV_8UC4 RGBA Mat as on Android; matToBitmap takes an 8-bit Mat of 1 (gray), 3 (RGB)
 * or 4 (RGBA) channels the size of the bitmap and writes its pixels into the (mutable) bitmap.
 */
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    private Utils() {
    }

    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0, j = 0; i < pixels.length; i++) {
            int c = pixels[i];
            rgba[j++] = (byte) Color.red(c);
            rgba[j++] = (byte) Color.green(c);
            rgba[j++] = (byte) Color.blue(c);
            rgba[j++] = (byte) Color.alpha(c);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4)) {
            throw new CvException("matToBitmap needs an 8-bit Mat of 1, 3 or 4 channels, not " + CvType.typeToString(mat.type()));
        }
        if (mat.rows() != height || mat.cols() != width) {
            throw new CvException("Mat " + mat.cols() + "x" + mat.rows() + " doesn't match bitmap " + width + "x" + height);
        }
        Mat source = mat.isContinuous() ? mat : mat.clone();
        byte[] data = new byte[width * height * channels];
        source.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0, j = 0; i < pixels.length; i++, j += channels) {
            int r = data[j] & 0xff;
            if (channels == 1) {
                pixels[i] = Color.rgb(r, r, r);
            } else {
                int alpha = channels == 4 ? data[j + 3] & 0xff : 0xff;
                pixels[i] = Color.argb(alpha, r, data[j + 1] & 0xff, data[j + 2] & 0xff);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
