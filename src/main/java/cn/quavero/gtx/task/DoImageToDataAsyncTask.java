/*
 * Converts an image into printable data off the main thread. resizeImage loads the image from a
 * file, or takes the given bitmap, and scales it to mDeviceImgPixel width. doImageProcess then
 * applies enhanceAndDither with imageFilterType and rasterizes and encodes the result. AsyncTask
 * runs onPreExecute and onPostExecute on the main thread around doInBackground, so the dialog is
 * shown before the work starts and closed when it ends. The string, bitmapTempAfterProcess and
 * resultCode go to the listener together, after which the task reference held by GTX is cleared.
 */
package cn.quavero.gtx.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnImageToDataListener;
import cn.quavero.gtx.util.BitmapFilter;
import cn.quavero.gtx.util.BitmapRasterizer;
import cn.quavero.gtx.util.BitmapUtil2;
import cn.quavero.gtx.util.CharsetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理任务
 */
public class DoImageToDataAsyncTask extends AsyncTask<Void, Void, String>{

	private Context mContext;
	private Dialog mDialog;

	private Bitmap mBitmapSource;
	private Bitmap mBitmap384Px;

	/**
	 * Starts at -1000 and is overwritten by each failing or finishing step. It stays -1000 if
	 * scaling the given bitmap throws.
	 */
	private int	resultCode = -1000;
	private int imageFilterType = 0;
	
	private File imageFile;
	
	private OnImageToDataListener taskReturnListener;
	
	Bitmap bitmapTempAfterProcess = null;
	
	int mDeviceImgPixel = 0;

	public void setOnTaskReturnListener(OnImageToDataListener taskReturnListener)
	{
		this.taskReturnListener = taskReturnListener;
	}
	
	public DoImageToDataAsyncTask(Context context, Bitmap bitmapSource, int imageFilterType, Dialog dialog,int mDeviceImgPixel) {
		this.mContext = context;
		this.mDialog = dialog;
		this.mBitmapSource = bitmapSource;
		this.imageFilterType = imageFilterType;
		this.mDeviceImgPixel = mDeviceImgPixel;
	}

	public DoImageToDataAsyncTask(Context context, File imageFile, int imageFilterType, Dialog dialog,int mDeviceImgPixel) {
		this.mContext = context;
		this.mDialog = dialog;
		this.imageFile = imageFile;
		this.imageFilterType = imageFilterType;
		this.mDeviceImgPixel = mDeviceImgPixel;
	}

	/**
	 * 	图片处理
	 * @return
	 */
	private String doImageProcess(){
		// Set to -1009 first, so an exception thrown inside this method and caught in
		// doInBackground leaves that code for the listener.
		resultCode = -1009;
		int width384Px = mBitmap384Px.getWidth();
		int height384Px = mBitmap384Px.getHeight();
		
		BitmapFilter bitmapFilter = new BitmapFilter(mContext);
		Bitmap bitmapAfterProcess = Bitmap.createBitmap(bitmapFilter.enhanceAndDither(imageFilterType, mBitmap384Px), width384Px, height384Px, Bitmap.Config.RGB_565);
		bitmapTempAfterProcess = bitmapAfterProcess;
		
		 if(bitmapTempAfterProcess == null){
			 return null;
		 }
		 BitmapRasterizer bitmapRasterizer = new BitmapRasterizer();
		 String imageData = bitmapRasterizer.rasterize(bitmapTempAfterProcess);
		 imageData = CharsetUtil.encode(imageData);
		 if(imageData == null || imageData.compareTo("\n") == 0 || imageData.length() == 0){
			 resultCode = -1010;
			 return null;
		 }
		resultCode = 1;
		return imageData;
	}
	
	private Bitmap resizeImage(){
		// A file that is null or does not exist falls through to the bitmap branch, where a null
		// bitmap gives -1007.
		if (imageFile != null && imageFile.exists())
		{
			try
			{
				int[] imageSize = BitmapUtil2.getImageSize(imageFile);
				// A -1 in either dimension from getImageSize ends the task with -1005 before any
				// decoding.
				if (imageSize[0] == -1 || imageSize[1] == -1)
				{
					resultCode = -1005;
					return null ;
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution, and the scaling step below sets
				// the final width.
				opts.inSampleSize = 1;
				
				InputStream	inputStream = new FileInputStream(imageFile.getAbsolutePath());
				try {
					mBitmap384Px = BitmapFactory.decodeStream(inputStream, null, opts);
				} finally {
					// The stream is closed whether or not decoding throws.
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (mBitmap384Px != null)
				{
					mBitmap384Px = BitmapUtil2.scaleToWidth(mBitmap384Px, mDeviceImgPixel);
					int	resultHeight = mBitmap384Px.getHeight();
					// Scaled heights above 10000 pixels are refused with -1006. For example, an
					// image ten times taller than it is wide passes only if the target width is at
					// most 1000.
					if (resultHeight > 10000){
						resultCode = -1006;
						return null;
					}
				}
				else
				{
					resultCode = -1008;
				}
			}catch (FileNotFoundException e)
			{
				e.printStackTrace();
				// Opening the stream failed, so mBitmap384Px stays null and no processing follows.
				resultCode = -1007;
			}
		}
		else
		{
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
	
	/**
	 * Cancellation only closes the dialog, and the listener hears nothing.
	 */
	@Override
    protected void onCancelled() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
	}

	@Override
	protected void onPostExecute(String imageData) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
		// Once exitTask has cleared the listener, the result is dropped and GTX keeps its
		// reference to this task.
		if(taskReturnListener != null)
		{
			taskReturnListener.returnResult(imageData, bitmapTempAfterProcess, resultCode);	
			GTX.setDoImageToDataAsyncTask(null);
		}
	}

	@Override
	protected void onPreExecute() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		super.onPreExecute();
	}


	
}
