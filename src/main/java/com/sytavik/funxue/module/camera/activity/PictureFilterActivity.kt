/*
 * Lets the user choose between the picture at a given path, a document-enhanced version from
 * OpenCVUtil and an inverted version, then returns the chosen one as a saved file path. A caller
 * starts it with newInstance, which uses startActivityForResult. initView shows the original and
 * wires the tiles, and onResume builds the two filtered bitmaps only if OpenCV loads. The click
 * handlers share mLastClickView and mResultBitmap, and tv_complete saves whichever bitmap is
 * selected.
 */
package com.sytavik.funxue.module.camera.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.utils.OpenCVUtil

import kotlinx.android.synthetic.main.activity_picture_filter.*

import org.opencv.android.OpenCVLoader

class PictureFilterActivity: BaseActivity<Any, Nothing>() {

    /**
     * The bitmap is decoded from the PATH extra on first access, which is the first line of
     * initView that reads it.
     */
    private val mVanillaBitmap: Bitmap by lazy {
        BitmapUtil.getBitmap(intent.getStringExtra(PATH))
    }

    private lateinit var mResultBitmap: Bitmap
    private lateinit var mBlackWhiteBitmap: Bitmap
    private lateinit var mWritingBoardBitmap: Bitmap

    private lateinit var mLastClickView: View

    override fun initView() {
        StatusBarUtil.transparent(this)
        // The result starts as the original, so completing without picking a filter saves the
        // unchanged picture.
        mResultBitmap = mVanillaBitmap
        mLastClickView = ll_filter_vanilla
        ImageLoadUtil.loadImage(mContext, mVanillaBitmap, img_vanilla)
        ImageLoadUtil.loadImage(mContext, mVanillaBitmap, photoView)
        ll_filter_vanilla.setOnClickListener {
            changeFilterApplied(it,mVanillaBitmap)
        }
        ll_filter_black_white.setOnClickListener {
            // Until onResume has built the filtered bitmap this field is unset and reading it
            // would throw, so clicks on the tile are ignored until then.
            if (::mBlackWhiteBitmap.isInitialized) changeFilterApplied(it,mBlackWhiteBitmap)
        }
        ll_filter_writing_board.setOnClickListener {
            if (::mWritingBoardBitmap.isInitialized) changeFilterApplied(it,mWritingBoardBitmap)
        }
        img_back.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        tv_complete.setOnClickListener {
            val file = BitmapUtil.getFile(this, mResultBitmap, "ImageWithFilter")
            // If getFile returns null, no result is set and the screen stays open.
            file?.absolutePath?.let {
                setResult((Activity.RESULT_OK), Intent().putExtra(EXTRA_RESULT, it))
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so both filtered bitmaps are rebuilt each time the screen
        // returns to the foreground.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization")
            Log.i(TAG, "加载失败")
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!")
            Log.i(TAG, "成功加载")
            setBlackWhiteFilter()
            setInvertedFilter()
        }
    }

    private fun setBlackWhiteFilter() {
        mBlackWhiteBitmap = OpenCVUtil.getInstance().enhanceDocument(mVanillaBitmap)
        ImageLoadUtil.loadImage(mContext, mBlackWhiteBitmap, img_black_white)
    }

    /**
     * 设置反转后的图片
     */
    private fun setInvertedFilter() {
        mWritingBoardBitmap = OpenCVUtil.getInstance().bitwise_not(mVanillaBitmap)
        ImageLoadUtil.loadImage(mContext, mWritingBoardBitmap, img_writing_board)
    }

    private fun changeFilterApplied(view: View, bitmap: Bitmap) {
        // Clicking the tile that is already selected does nothing. Otherwise the blue border moves
        // from the previous tile to this one.
        if (mLastClickView != view){
            mResultBitmap = bitmap
            ImageLoadUtil.loadImage(mContext, bitmap, photoView)
            view.background = ContextCompat.getDrawable(this, R.drawable.common_bg_blue_board)
            mLastClickView.background = null
            mLastClickView = view
        }
    }

    override fun bindLayout() = R.layout.activity_picture_filter

    override fun createPresenter(): Nothing? = null

    override fun initData() {

    }

    companion object {
        private const val PATH = "path"
        const val EXTRA_RESULT = "extra_result"
        /**
         * On RESULT_OK, the caller's result intent carries the saved file path under EXTRA_RESULT.
         */
        fun newInstance(activity: Activity, imagePath: String, requestCode: Int) {
            val intent = Intent(activity, PictureFilterActivity::class.java)
            intent.putExtra(PATH, imagePath)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
