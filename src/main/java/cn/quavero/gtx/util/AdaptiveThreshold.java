package cn.quavero.gtx.util;

import android.graphics.Bitmap;

import cn.quavero.gtx.common.FilterParams;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Binarizes an image by first normalizing uneven lighting, then applying OpenCV's adaptive mean
 * threshold.
 */
public class AdaptiveThreshold {

	private Mat normalizeIllumination(Mat grayImage, int adaptiveMethod) {

		/**
		 * Utility function - returns illumination normalized image
		 *
         */
		Mat illumination = new Mat();
		Mat normalized = new Mat();
		Mat out = new Mat();

		// The blur estimates background light: a 31x31 Gaussian for method 1, otherwise a 101x101
		// box blur.
		if (adaptiveMethod == 1) {
			Imgproc.GaussianBlur(grayImage, illumination, new Size(31,31), 0,0, Core.BORDER_DEFAULT);
		} else {
			Imgproc.blur(grayImage, illumination, new Size(101, 101));
		}

		// Dividing by the background gives values near 1 wherever lighting is even. These are
		// scaled by 255 to 8-bit below.
		Core.divide(grayImage, illumination, normalized);

		illumination.release();
		Mat divided = normalized;
		normalized = sharpen(normalized, 101);
		divided.release();
		normalized.convertTo(out, CvType.CV_8UC1, 255);
		normalized.release();

		return out;
	}

	private Mat sharpen(Mat source, int intAmount){

		Mat destination = new Mat();

		Mat filtered_data = new Mat() ;
		Imgproc.GaussianBlur(source, filtered_data, new Size(7, 7), 3, 3, Core.BORDER_DEFAULT);

		Mat temp = new Mat() ;

		Core.subtract(source, filtered_data, temp);

		// Unsharp mask: an amount of 101 gives a weight of 1.01, so the result is src + 1.01*(src
		// - blurred).
		double dbAmount = intAmount / 100.0f;

		Core.addWeighted(source, 1.0f, temp, dbAmount, 0.0f, destination);
		filtered_data.release();
		temp.release();

		return destination ;
}

	public Bitmap binarize(Bitmap bitmap) {

		Mat mat = new Mat();
		Bitmap bmp32 = bitmap;
		Utils.bitmapToMat(bmp32, mat);

		// gray and data are the same Mat as mat, so each conversion overwrites it in place.
		Mat gray = mat;

		Imgproc.cvtColor(mat, gray, Imgproc.COLOR_BGR2GRAY);

		Mat data = gray;

		// Scales 0–255 to 0–1 floats, the range the normalization expects.
		gray.convertTo(data, CvType.CV_32FC1, 1.0 / 255);

		Mat temp = normalizeIllumination(data, 0);

		// thresholdImage is the same Mat as temp, so the blur and the threshold both write into
		// temp, which is copied back below.
		Mat thresholdImage = temp ;

		Size size = new Size() ;
		// With sigma 0, OpenCV requires an odd, positive kernel size for the Gaussian blur.
		size.width = FilterParams.wordEnhanceWidth ;
		size.height = FilterParams.wordEnhanceWidth ;

		Imgproc.GaussianBlur(temp, thresholdImage, size , 0, 0, Core.BORDER_DEFAULT);

		/**
		 * src — Source 8-bit single-channel image.
		dst — Destination image of the same size and the same type as src.
		maxValue — Non-zero value assigned to the pixels for which the condition is satisfied. See the details below.
		adaptiveMethod — Adaptive thresholding algorithm to use, ADAPTIVE_THRESH_MEAN_C or ADAPTIVE_THRESH_GAUSSIAN_C . See the details below.
		thresholdType — Thresholding type that must be either THRESH_BINARY or THRESH_BINARY_INV .
		blockSize — Size of a pixel neighborhood that is used to calculate a threshold value for the pixel: 3, 5, 7, and so on.
		C — Constant subtracted from the mean or weighted mean (see the details below). Normally, it is positive but may be zero or negative as well.
		 */
		Imgproc.adaptiveThreshold(temp, thresholdImage, 255,
				Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 31,
				FilterParams.wordEnhanceC);

		// Writes the result into the input bitmap; the returned object is the argument.
		Utils.matToBitmap(temp,bitmap);
		mat.release();
		temp.release();

		return bitmap ;
	}

}
