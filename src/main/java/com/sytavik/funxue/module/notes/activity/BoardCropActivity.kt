/*
 * Crop screen that loads an image from the path given to newInstance and lets the user adjust the
 * crop area or switch to the full image. It returns the cropped file's path. The caller starts it
 * for a result and reads the path under EXTRA_RESULT. No presenter is involved.
 */
package com.sytavik.funxue.module.notes.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.widget.ImageView
import com.makeramen.roundedimageview.RoundedImageView
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.base.BaseView
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.ScreenAdaptationUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import me.pqpo.smartcropperlib.view.CropImageView

/**
 * 图片裁切界面
 */
class BoardCropActivity : BaseActivity<BaseView, Nothing>() {

    /**
     * Crop points read right after the image is set; the expand toggle puts them back.
     */
    private lateinit var croppedPoint: Array<Point>
    /**
     * While false, the next expand tap selects the whole image; while true, it restores
     * croppedPoint.
     */
    private var isExpanded: Boolean = false
    /**
     * Assigned only when a complete tap passes canRightCrop.
     */
    private lateinit var mCroppedBitmap: Bitmap

    companion object {
        /**
         * 裁切结果
         */
        const val EXTRA_RESULT = "extra_result"

        private const val EXTRA_IMAGE = "extra_image"

        /**
         * 跳转
         *
         * @param activity    activity
         * @param requestCode requestCode
         * @param path        EXTRA_IMAGE
         */
        fun newInstance(activity: Activity, requestCode: Int, path: String) {
            val intent = Intent(activity, BoardCropActivity::class.java)
            intent.putExtra(EXTRA_IMAGE, path)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The Nothing type lets this return only null, so the screen has no presenter.
     */
    override fun createPresenter(): Nothing? = null

    override fun bindLayout(): Int = R.layout.activity_board_crop

    override fun initView() {
        // 重置屏幕密度
        ScreenAdaptationUtil.resetScreenDensity(this)
        // 设置沉浸式状态栏
        StatusBarUtil.transparent(this)

        val bitmap = BitmapUtil.getBitmap(intent.getStringExtra(EXTRA_IMAGE))
        findViewById<CropImageView>(R.id.cropImageView).setImageToCrop(bitmap)
        croppedPoint = findViewById<CropImageView>(R.id.cropImageView).cropPoints
        findViewById<RoundedImageView>(R.id.img_cancel).setOnClickListener {
            finish()
        }
        findViewById<RoundedImageView>(R.id.img_expand).setOnClickListener {
            if (isExpanded) {
                findViewById<CropImageView>(R.id.cropImageView).cropPoints = croppedPoint
                findViewById<CropImageView>(R.id.cropImageView).setEdgeMidPoints()
            } else {
                findViewById<CropImageView>(R.id.cropImageView).setFullImgCrop()
            }
            isExpanded = !isExpanded
        }
        findViewById<ImageView>(R.id.img_complete).setOnClickListener {
            // Only a crop the view accepts is saved under the name "CroppedBitmap" and returned
            // with RESULT_OK; a null file leaves the extra null. Otherwise an error toast shows
            // and the screen stays open.
            if (findViewById<CropImageView>(R.id.cropImageView).canRightCrop()) {
                mCroppedBitmap = findViewById<CropImageView>(R.id.cropImageView).crop()
                val file = BitmapUtil.getFile(this, mCroppedBitmap, "CroppedBitmap")
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT, file?.absolutePath))
                finish()
            } else ToastUtil.showError(R.string.toast_crop_failed)
        }
    }

    override fun initData() {
    }
}
