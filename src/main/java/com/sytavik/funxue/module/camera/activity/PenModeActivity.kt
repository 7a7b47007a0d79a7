/*
 * Shows the photo whose file path arrives in the launch extra and offers two buttons. Cancel
 * closes the screen. Done sends that same path, as a one-element list, to the presenter's upImage.
 * The extra is read again on each click, so it must be present for the whole life of the activity.
 */
package com.sytavik.funxue.module.camera.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.presenter.PenModePresenter
import com.sytavik.funxue.module.camera.view.PenModeView
import com.sytavik.funxue.widget.BottomImageView
import com.sytavik.funxue.widget.CircleImageView

/**
 * 描述：画笔模式录入
 */
class PenModeActivity : BaseActivity<PenModeView, PenModePresenter>(), PenModeView {

    companion object {
        /** 拍照得到的图片路径 */
        private const val EXTRA_IMAGE = "extra_image"

        /**
         * The path must name a readable image file, because it is decoded for display and uploaded
         * as it is.
         */
        fun newInstance(activity: Activity, path: String) {
            val intent = Intent(activity, PenModeActivity::class.java)
            intent.putExtra(EXTRA_IMAGE, path)
            activity.startActivity(intent)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_pen_mode
    }

    override fun createPresenter(): PenModePresenter? {
        return PenModePresenter()
    }

    override fun initData() {
    }

    override fun initView() {
        //隐藏状态栏
        StatusBarUtil.hideStatusBar(this)
        //设置底层ImageView图片，整页交给服务器识别
        val bottomView = findViewById<BottomImageView>(R.id.bottomView)
        // The bitmap is decoded from the file once, when the view is built.
        bottomView.setImageBitmap(BitmapUtil.getBitmap(intent.getStringExtra(EXTRA_IMAGE)))

        //关闭
        val imgCancel = findViewById<CircleImageView>(R.id.img_cancel)
        imgCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        //完成
        val imgDone = findViewById<ImageView>(R.id.img_done)
        imgDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The !! throws if the activity was started without the extra, which newInstance
                // always sets.
                mPresenter?.upImage(mContext, arrayListOf(intent.getStringExtra(EXTRA_IMAGE)!!))
            }
        })
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    /**
     * Lets the presenter close this screen through the view interface.
     */
    override fun finishActivity() {
        finish()
    }

}
