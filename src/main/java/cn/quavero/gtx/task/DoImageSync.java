/*
 * Synchronous image helpers that wrap their result and a status code in ImageData. doImageDither
 * scales a bitmap to the device pixel width, optionally dithers it, then rasterizes and encodes it
 * into a printable string. doImageFilter only applies an enhancement filter and returns the bitmap
 * with an empty string.
 */
package cn.quavero.gtx.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import cn.quavero.gtx.data.ImageData;
import cn.quavero.gtx.util.BitmapFilter;
import cn.quavero.gtx.util.BitmapRasterizer;
import cn.quavero.gtx.util.BitmapUtil2;
import cn.quavero.gtx.util.CharsetUtil;
import cn.quavero.gtx.util.LogUtil2;

/**
 * 图片处理
 */
public class DoImageSync {

	public static ImageData doImageDither(Context context, Bitmap mBitmapSource,Dialog mDialog, int mDeviceImgPixel,boolean isDither) {
		// The status code follows this path: -1007 for a null or zero-width source, -1009 if
		// scaling throws, -1010 for empty data and 1 on success. -1000 is returned only if
		// scaleToWidth yields null without throwing.
		int	resultCode = -1009;
		Bitmap bitmap384Px = null;
		Bitmap	bitmapTempAfterProcess = null;
		if (mBitmapSource != null && mBitmapSource.getWidth() > 0) {
			try {
				bitmap384Px = BitmapUtil2.scaleToWidth(mBitmapSource, mDeviceImgPixel);
				resultCode = -1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			resultCode = -1007;
		}
		
		String	imageData = null;
		if(bitmap384Px != null){
			int width384Px = bitmap384Px.getWidth();
			int height384Px = bitmap384Px.getHeight();
			BitmapFilter bitmapFilter = new BitmapFilter(context);
			if(isDither){
				LogUtil2.logInfo("");
				// Builds an RGB_565 bitmap the same size as the scaled one from whatever dither
				// returns.
				Bitmap bitmapAfterProcess = Bitmap.createBitmap(bitmapFilter.dither(bitmap384Px), width384Px, height384Px, Bitmap.Config.RGB_565);
				bitmapTempAfterProcess = bitmapAfterProcess;
			}else{
				bitmapTempAfterProcess = bitmap384Px;
			}

			BitmapRasterizer bitmapRasterizer = new BitmapRasterizer();
			imageData = bitmapRasterizer.rasterize(bitmapTempAfterProcess);
			
			imageData = CharsetUtil.encode(imageData);
			// A null string, an empty string, or a string that is exactly a single newline counts
			// as no image data.
			if(imageData == null || imageData.compareTo("\n") == 0 || imageData.length() == 0){
				resultCode = -1010;
			}else{
				resultCode = 1;
			}	
		}
		ImageData data = new ImageData(imageData, bitmapTempAfterProcess, resultCode);
		return data;
	}
	
	public static ImageData doImageFilter(Context context, Bitmap mBitmapSource,int imageFilterType,Dialog mDialog) {
		int	resultCode = -1009;
		Bitmap bitmapTempAfterProcess = null;
		if (mBitmapSource != null) {
			BitmapFilter bitmapFilter = new BitmapFilter(context);
			bitmapTempAfterProcess = bitmapFilter.enhance(imageFilterType,mBitmapSource);
			if(bitmapTempAfterProcess != null){
				// A null from enhance leaves -1009 in place.
				resultCode = 1;
			}
		} else {
			resultCode = -1007;
		}
		LogUtil2.logInfo("doImageFilter after "+bitmapTempAfterProcess+"  resultCode "+resultCode);
		ImageData data = new ImageData("", bitmapTempAfterProcess, resultCode);
		return data;
	}
}
