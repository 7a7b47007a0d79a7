/*
 * Turns a bitmap into an enhanced, binarized or GPU-filtered copy, and optionally into dithered
 * pixel data. enhance picks the path by type: type 1 runs the untouched pixels through the native
 * ImageEnhance routine, type 2 applies contrast and brightness and then
 * AdaptiveThreshold.binarize, and any other type applies contrast and brightness and then one
 * GPUImage effect. Every non-empty result is converted to grayscale before the type-specific
 * effect. One GPUImage instance is reused for all steps, so its current image and filter are state
 * shared between calls, and each step sets the image before setting a filter. enhanceAndDither
 * chains enhance and dither.
 */
package cn.quavero.gtx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import cn.quavero.gtx.common.FilterParams;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class BitmapFilter {

	/**
	 * Used only to create the GPUImage instance in the constructor.
	 */
	private Context context ;
	/**
	 * Reused for every filter pass; each pass must call setImage before setFilter so it renders
	 * the intended input.
	 */
	private GPUImage gpuImage ;
	/**
	 * Native helper that supplies ImageEnhance and doDither.
	 */
	private BitmapJniUtil jniUtil ;

	public BitmapFilter(Context context ){
		this.context = context ;
		jniUtil = new BitmapJniUtil();
		gpuImage = new GPUImage(this.context);
	}


	/**
	 * 对比度，亮度调整
	 * @param filterBitmap
	 * @param type 滤镜类型，3时使用另一组参数
	 * @return
	 */
	private Bitmap applyContrastBrightness(Bitmap filterBitmap , int type){

		// A null or zero-width bitmap returns null before the GPU is touched.
		if(filterBitmap == null || filterBitmap.getWidth() <= 0 ){
			return null ;
		}

		/** 调整image的对比度 */
		gpuImage.setImage(filterBitmap);

		GPUImageContrastFilter contrastFilter  = null ;

		// Type 3 takes the graphic contrast value from FilterParams; every other type takes the
		// general contrast value.
		if(type == 3 ) {

			contrastFilter = new GPUImageContrastFilter(FilterParams.getGraphicContrast());

		}else {
			contrastFilter = new GPUImageContrastFilter(FilterParams.getContrast());
		}

		gpuImage.setFilter(contrastFilter);
		filterBitmap = gpuImage.getBitmapWithFilterApplied();

		// If rendering the contrast pass gave no usable bitmap, the brightness pass is skipped and
		// null is returned.
		if(filterBitmap == null || filterBitmap.getWidth() <= 0 ){
			return null ;
		}

		GPUImageBrightnessFilter brightnessFilter  = null ;

		/** 调整image的亮度 */
		if(type == 3 ) {

			brightnessFilter = new GPUImageBrightnessFilter(FilterParams.getGraphicBrightness());

		}else {

			brightnessFilter = new GPUImageBrightnessFilter(FilterParams.getBrightness());
		}

		// The contrast result must become the current image again; otherwise the brightness filter
		// would render from the original bitmap.
		gpuImage.setImage(filterBitmap);
		gpuImage.setFilter(brightnessFilter);
		filterBitmap = gpuImage.getBitmapWithFilterApplied();

		return filterBitmap ;
	}

	/**
	 * 增强，二级化，滤镜
	 * @param type 1：增强 2：二值化 其他：滤镜
	 * @param originBitmap
	 *
	 * @return
	 */
	public Bitmap enhance(int type , Bitmap originBitmap){

		// originBitmap must be non-null, because its size is read before any null check.
		int w = originBitmap.getWidth();
		int h = originBitmap.getHeight();

		// A zero width or height returns null at once.
		if (w == 0 || h == 0) {

			return null ;
		}

		Bitmap coinBitmap = originBitmap;

		int[] bwGrayPixels = null ;


		/** 类型1以外先调整对比度和亮度 */
		if(type != 1 ) {

			if(coinBitmap != null) {

				// Every type except 1 first gets contrast and brightness, which may yield null;
				// that null is returned at the later empty check.
				coinBitmap = applyContrastBrightness(coinBitmap,type);

			}
		}

		if ( type == 1 ) {

			if (coinBitmap != null && coinBitmap.getWidth() > 0) {
				// Type 1 reads the ARGB pixels of the original, unadjusted bitmap in row-major
				// order.
				bwGrayPixels = BitmapUtil2.getPixels(coinBitmap);
			}
		}

		if ( type == 1  ) {

			if (bwGrayPixels == null || bwGrayPixels.length == 0) {
				return null;
			}

			// The native call receives the same pixels twice, as two separate arrays.
			int[] pixDataAdjustLight = bwGrayPixels.clone() ;

			/** 增强处理 */
			int[] newGPixels = jniUtil.ImageEnhance(bwGrayPixels , pixDataAdjustLight, w, h ,
					FilterParams.getEnhanceContrast(),FilterParams.getEnhanceEffects()) ;

			// The native result is read as w×h ARGB ints and stored as RGB_565.
			coinBitmap = Bitmap.createBitmap(newGPixels, w, h, Bitmap.Config.RGB_565);


		}else if (  type == 2){

			/** 自适应二级化 */
			coinBitmap = new AdaptiveThreshold().binarize(coinBitmap);

		}

		// A null or zero-width bitmap from an earlier step is returned as is, skipping grayscale
		// and effects.
		if(coinBitmap == null || coinBitmap.getWidth() <= 0 ){
			return coinBitmap ;
		}
		/** 转为灰度图片 */
		gpuImage.setImage(coinBitmap);
		/** 将rgb转为256灰度 */
		GPUImageGrayscaleFilter grayscaleFilter  = new GPUImageGrayscaleFilter();
		gpuImage.setFilter(grayscaleFilter);
		// The grayscale render becomes the result for types 1 and 2; the switch has no case for
		// them, and they skip the final render.
		coinBitmap = gpuImage.getBitmapWithFilterApplied();

		/** 设置filter前，先setImage */
		gpuImage.setImage(coinBitmap);



		// Each case only sets a filter on the grayscale image; the render happens in the final
		// getBitmapWithFilterApplied. A type with no case renders again with the grayscale filter
		// that is still set.
		switch (type){
			case 3:
				LogUtil2.logDebug(" TYPE_WORD_ENHANCE ");

				gpuImage.setFilter(new GPUImageOverlayBlendFilter());

				break;

			case 4:

				gpuImage.setFilter(new GPUImageExposureFilter());

				break;
			case 5:


				gpuImage.setFilter(new GPUImageSketchFilter());

				break;
			case 6:


				gpuImage.setFilter(new GPUImageSobelEdgeDetection());

				break;
			case 7:

				gpuImage.setFilter(new GPUImageSmoothToonFilter());

				break;
			case 8:


				gpuImage.setFilter(new GPUImageEmbossFilter());

				break;
			case 9:


				gpuImage.setFilter(new GPUImageColorInvertFilter());

				break;
			case 10:

				GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
				// Sharpness is fixed at 0.5 for this type.
				sharpenFilter.setSharpness(0.5f);
				gpuImage.setFilter(sharpenFilter);

				break;
			case 11:

				/** 渐晕 */
				GPUImageVignetteFilter filterV11 = new GPUImageVignetteFilter();
				// Case 11 runs four vignette passes, each sharing the same gray colour. The first
				// three are rendered at once and fed back as the next input, and the fourth is
				// rendered by the final call. The first is centred at (0.25, 0.25), fading from
				// 0.8 to 1; the other three are centred outside the frame, near the corners, with
				// start 0.99 and end 0.
				filterV11.setVignetteCenter(new PointF(0.25f, 0.25f));
				filterV11.setVignetteColor(new float[]{0.4f, 0.4f, 0.4f});
				filterV11.setVignetteEnd(1f);
				filterV11.setVignetteStart(0.8f);
				gpuImage.setFilter(filterV11);
				coinBitmap = gpuImage.getBitmapWithFilterApplied();
				gpuImage.setImage(coinBitmap);

				GPUImageVignetteFilter filterV21 = new GPUImageVignetteFilter();
				filterV21.setVignetteCenter(new PointF(-0.3f, 1.3f));
				filterV21.setVignetteColor(new float[]{0.4f, 0.4f, 0.4f});
				filterV21.setVignetteEnd(0F);
				filterV21.setVignetteStart(0.99f);
				gpuImage.setFilter(filterV21);
				coinBitmap = gpuImage.getBitmapWithFilterApplied();
				gpuImage.setImage(coinBitmap);

				GPUImageVignetteFilter filterV31 = new GPUImageVignetteFilter();
				filterV31.setVignetteCenter(new PointF(-0.3f, -0.3f));
				filterV31.setVignetteColor(new float[]{0.4f, 0.4f, 0.4f});
				filterV31.setVignetteEnd(0F);
				filterV31.setVignetteStart(0.99f);
				gpuImage.setFilter(filterV31);
				coinBitmap = gpuImage.getBitmapWithFilterApplied();
				gpuImage.setImage(coinBitmap);

				GPUImageVignetteFilter filterV41 = new GPUImageVignetteFilter();
				filterV41.setVignetteCenter(new PointF(1.3f, -0.3f));
				filterV41.setVignetteColor(new float[]{0.4f, 0.4f, 0.4f});
				filterV41.setVignetteEnd(0F);
				filterV41.setVignetteStart(0.99f);
				gpuImage.setFilter(filterV41);

				break ;
			case 12:
				gpuImage.setFilter(new GPUImageToonFilter());
				break ;
			case 13:
				gpuImage.setFilter(new GPUImageSmoothToonFilter());
				break ;
		}

		/** 滤镜类型取滤镜处理后的图 */
		if(type != 1  && type != 2 ){

			// Applies the filter set by the switch for every type other than 1 and 2.
			coinBitmap = gpuImage.getBitmapWithFilterApplied();

		}

		return coinBitmap ;
	}

	/** 抖动处理 */
	public  int[] dither(Bitmap bitmap){
		// A null bitmap gives null; otherwise its w×h ARGB pixels go to the native doDither with
		// the size.
		int[] resultPix = null;
		if (bitmap != null ) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int[] bOrigPix = BitmapUtil2.getPixels(bitmap);
			resultPix = jniUtil.doDither(bOrigPix, w, h);
		}
		return resultPix ;
	}

	public  int[] enhanceAndDither(int type , Bitmap bitmap ) {

		int[] resultPix  = null;
		// Returns null whenever enhance does; otherwise returns the dithered pixels of the
		// enhanced bitmap.
		Bitmap newBitmap = enhance(type , bitmap);

		if(newBitmap != null){
			resultPix = dither(newBitmap);
		}
 		return resultPix ;
 	}
}
