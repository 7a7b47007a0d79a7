/*
 * Applies an enhancement filter chosen by imageFilterType to a bitmap on a worker thread. Only the
 * filtered bitmap and a status code are returned to the listener. The main-thread callbacks show
 * and close the dialog, and they clear GTX's reference to the task once the listener has been
 * called.
 */
package cn.quavero.gtx.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnImageToFilterListener;
import cn.quavero.gtx.util.BitmapFilter;
import cn.quavero.gtx.util.BitmapUtil2;

public class DoImageToFilterAsyncTask extends AsyncTask<Void, Void, String>{

	private Context mContext;
	private Dialog mDialog;

	private Bitmap mBitmapSource;
	private Bitmap mBitmapSize;

	/**
	 * Stays -1000 when the source is null, because processing is skipped. It becomes -1009 if
	 * enhance returns null or throws, and 1 on success.
	 */
	private int	resultCode = -1000;
	private int imageFilterType = 0;
	private OnImageToFilterListener taskReturnListener;
	
	Bitmap bitmapTempAfterProcess = null;
	

	public void setOnTaskReturnListener(OnImageToFilterListener taskReturnListener)
	{
		this.taskReturnListener = taskReturnListener;
	}
	
	public DoImageToFilterAsyncTask(Context context, Bitmap bitmapSource, int imageFilterType, Dialog dialog) {
		this.mContext = context;
		this.mDialog = dialog;
		this.mBitmapSource = bitmapSource;
		this.imageFilterType = imageFilterType;
	}


	/**
	 * 	图片处理
	 * @return
	 */
	private String doImageProcess(){
		resultCode = -1009;
		BitmapFilter bitmapFilter = new BitmapFilter(mContext);
		bitmapTempAfterProcess = bitmapFilter.enhance(imageFilterType, mBitmapSize);
		if(bitmapTempAfterProcess != null){
			resultCode = 1;
		}
		Log.i("hml", "bitmapTempAfterProcess:"+bitmapTempAfterProcess);
		// The result travels through bitmapTempAfterProcess and resultCode, so the returned string
		// is always null.
		return null;
	}
	
	private Bitmap resizeImage(){
	
			if (mBitmapSource != null && mBitmapSource.getWidth() > 0) {
				try {
					return BitmapUtil2.scaleToWidth(mBitmapSource,576);
				} catch (Exception e) {
					e.printStackTrace();
					return mBitmapSource;
				}
			} else {
				resultCode = -1007;
				return null;
			}
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		// The source is used without resizing, so the filter sees it at its original size.
		mBitmapSize = mBitmapSource;
		Log.i("hml", "mBitmapSize:"+mBitmapSize);
		if(mBitmapSize != null){
			try {
				return doImageProcess();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		return null;
	}
	
	public void exitTask() {
		Log.d("hml", "extTask ");
		this.taskReturnListener = null;
	}
	
	@Override
    protected void onCancelled() {
		// Cancellation only closes the dialog, and no result reaches the listener.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
	}

	@Override
	protected void onPostExecute(String imageData) {
		Log.i("hml", " onPostExcute ");
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
		Log.i("hml", " onPostExcute "+taskReturnListener);
		// If exitTask cleared the listener, nothing is delivered and GTX keeps its reference to
		// this task.
		if(taskReturnListener != null)
		{
			taskReturnListener.returnResult(bitmapTempAfterProcess, resultCode);	
			GTX.setDoImageToFilterAsyncTask(null);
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
