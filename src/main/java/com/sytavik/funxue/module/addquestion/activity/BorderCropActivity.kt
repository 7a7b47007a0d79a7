/*
 * Shows the image at the file path the caller passed, lets the user adjust a crop region on
 * cropImageView, and returns the cropped image's saved file path. Callers launch it through
 * newInstance and read the path from EXTRA_RESULT in onActivityResult when the code is RESULT_OK.
 * Cancel finishes without setting a result, so the caller gets Activity.RESULT_CANCELED.
 */
package com.sytavik.funxue.module.addquestion.activity

import android.app.Activity
import android.content.Intent

import com.sytavik.funxue.R
import com.sytavik.funxue.base.BaseActivity
import com.seldato.modulecommon.utils.BitmapUtil
import com.sytavik.funxue.base.BasePresenter
import com.seldato.modulecommon.utils.ScreenAdaptationUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_border_crop.*

/**
 * desc   : 图片裁剪页面，Activity调用模式
 */
class BorderCropActivity : BaseActivity<Any,BasePresenter<Any>>() {

    // EXTRA_PATH is private, so callers supply the path through newInstance rather than building
    // the intent themselves.
    companion object {
        /** 回调的标识 */
        const val EXTRA_RESULT = "extra_result"
        /** 传递路径的标识 */
        private const val EXTRA_PATH = "extra_path"

        /**
         * 启动页面
         */
        fun newInstance(activity: Activity,requestCode:Int, path : String) {
            val intent = Intent(activity, BorderCropActivity::class.java)
            intent.putExtra(EXTRA_PATH,path)
            activity.startActivityForResult(intent,requestCode)
        }
    }

    // There is no presenter, so all work happens directly in the view callbacks below.
    override fun createPresenter(): Nothing? {
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_border_crop
    }

    override fun initData() {
    }

    override fun initView() {
        StatusBarUtil.hideStatusBar(this)
        ScreenAdaptationUtil.setDefaultScreenDensity(this)
        // The image is read once, from the path in the launch intent, and cropImageView keeps it
        // from then on.
        val bitmap = BitmapUtil.getBitmap(intent.getStringExtra(EXTRA_PATH))
        cropImageView.setImageToCrop(bitmap)
        img_cancel.setOnClickListener {
            finish()
        }
        img_complete.setOnClickListener {
            crop()
        }
    }

    /**
     * 裁剪
     */
    private fun crop() {
        // When canRightCrop is false, a toast is shown and the page stays open. If crop returns
        // null, nothing happens and the page also stays open.
        if (cropImageView.canRightCrop()) {
            val cropBitmap = cropImageView.crop()
            if (cropBitmap != null) {
                val saveFile = BitmapUtil.getFile(mContext, cropBitmap, "resultImage")
                // The crop is saved under the name "resultImage". If getFile returns null, the
                // extra carries a null path.
                val path = saveFile?.absolutePath
                val intent = Intent()
                intent.putExtra(EXTRA_RESULT, path)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else {
            ToastUtil.showShort(this, R.string.toast_crop_failed)
        }
    }

}
