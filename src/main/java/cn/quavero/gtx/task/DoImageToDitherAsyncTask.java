/*
 * A bitmap-only variant of the image-to-data task. On a worker thread it scales the source to
 * mDeviceImgPixel width, dithers it when isDither is set or otherwise uses the scaled bitmap as it
 * is, then rasterizes and encodes it into a string. The main-thread callbacks show and close the
 * dialog. They then hand the string, the processed bitmap and resultCode to the listener, after
 * which GTX's reference to the task is cleared.
 */
package cn.quavero.gtx.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnImageToDitherListener;
import cn.quavero.gtx.util.BitmapFilter;
import cn.quavero.gtx.util.BitmapRasterizer;
import cn.quavero.gtx.util.BitmapUtil2;
import cn.quavero.gtx.util.CharsetUtil;

public class DoImageToDitherAsyncTask extends AsyncTask<Void, Void, String>{

	private Context mContext;
	private Dialog mDialog;

	private Bitmap mBitmapSource;
	private Bitmap mBitmap384Px;

	/**
	 * Stays -1000 when scaling throws. It becomes -1007 for a null or zero-width source, -1009 if
	 * processing throws, -1010 for empty data and 1 on success.
	 */
	private int	resultCode = -1000;
	
	private OnImageToDitherListener taskReturnListener;
	
	boolean isDither;
	Bitmap bitmapTempAfterProcess = null;
	
	int mDeviceImgPixel = 0;

	public void setOnTaskReturnListener(OnImageToDitherListener taskReturnListener)
	{
		this.taskReturnListener = taskReturnListener;
	}
	
	public DoImageToDitherAsyncTask(Context context, Bitmap bitmapSource, Dialog dialog,int mDeviceImgPixel,boolean isDither) {
		this.mContext = context;
		this.mDialog = dialog;
		this.mBitmapSource = bitmapSource;
		this.mDeviceImgPixel = mDeviceImgPixel;
		this.isDither = isDither;
	}


	/**
	 * 	图片处理
	 * @return
	 */
	private String doImageProcess(){
		resultCode = -1009;
		int width384Px = mBitmap384Px.getWidth();
		int height384Px = mBitmap384Px.getHeight();
		
		BitmapFilter bitmapFilter = new BitmapFilter(mContext);
		// With isDither false, the scaled bitmap itself is rasterized and is also the bitmap
		// returned to the listener.
		if(isDither){
			Bitmap bitmapAfterProcess = Bitmap.createBitmap(bitmapFilter.dither(mBitmap384Px), width384Px, height384Px, Bitmap.Config.RGB_565);
			bitmapTempAfterProcess = bitmapAfterProcess;
		}else{
			bitmapTempAfterProcess = mBitmap384Px;
		}
		
		 if(bitmapTempAfterProcess == null){
			 return null;
		 }
		 BitmapRasterizer bitmapRasterizer = new BitmapRasterizer();
		 String imageData = bitmapRasterizer.rasterize(bitmapTempAfterProcess);
		 imageData = CharsetUtil.encode(imageData);
		 // A null string, an empty string, or a lone newline counts as no data and gives -1010.
		 if(imageData == null || imageData.compareTo("\n") == 0 || imageData.length() == 0){
			 resultCode = -1010;
			 return null;
		 }
		resultCode = 1;
		return imageData;
	}
	
	private Bitmap resizeImage(){
	
			if (mBitmapSource != null && mBitmapSource.getWidth() > 0) {
				try {
					mBitmap384Px = BitmapUtil2.scaleToWidth(mBitmapSource,mDeviceImgPixel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				resultCode = -1007;
				return null;
			}
		
		return mBitmap384Px;
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		if(resizeImage() != null){
			try {
				return doImageProcess();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		return null;

	}
	
	public void exitTask() {
		this.taskReturnListener = null;
	}
	
	@Override
    protected void onCancelled() {
		// The dialog is cancelled whenever it exists, without checking isShowing.
		if (mDialog != null) {
			mDialog.cancel();
		}
	}

	@Override
	protected void onPostExecute(String imageData) {
		if (mDialog != null) {
			mDialog.cancel();
		}
		// If exitTask has cleared the listener, the result is dropped and GTX's reference is left
		// as it is.
		if(taskReturnListener != null)
		{
			taskReturnListener.returnResult(imageData, bitmapTempAfterProcess, resultCode);	
			GTX.setDoImageToDitherAsyncTask(null);
		}
	}

	@Override
	protected void onPreExecute() {
		// show is called whenever a dialog was given, even if it is already showing.
		if (mDialog != null) {
			mDialog.show();
		}
		super.onPreExecute();
	}


	
}
