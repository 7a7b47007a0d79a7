/*
 * A custom camera page that callers launch for a result. It shows a live preview in
 * camera_surfaceView, with an optional hint, a flash toggle and tap-to-focus. On the shutter it
 * captures a single preview frame, rotates it by the back camera's orientation, saves it, and
 * returns its Uri string under EXTRA_RESULT. The preview is started in onStart and stopped in
 * onStop, so it follows the page's visibility. The image work runs on a new thread.
 */
package com.sytavik.funxue.module.addquestion.activity

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.text.TextUtils

import com.sytavik.funxue.R
import com.sytavik.funxue.base.BaseActivity
import com.seldato.modulecommon.utils.BitmapUtil
import com.sytavik.funxue.base.BasePresenter
import com.seldato.modulecommon.utils.ScreenAdaptationUtil
import com.seldato.modulecommon.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_camera.*

/**
 * desc   : 自定义相机页面，调用Activity模式：
 *          ** startActivityForResult调用启动Activity，onActivityResult方法回调，回调的requestCode由调用方自定义
 *          ** 耗时操作在线程中执行
 */
class CameraActivity : BaseActivity<Any, BasePresenter<Any>>() {

    // The two newInstance overloads differ only in whether EXTRA_HINT is put into the intent.
    companion object {
        /** 结果标识 */
        const val EXTRA_RESULT = "extra_result"
        /** 传递提示内容的标识 */
        private const val EXTRA_HINT = "extra_hint"

        /**
         * 普通启动页面
         */
        fun newInstance(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, CameraActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * 指定提示内容启动页面
         */
        fun newInstance(activity: Activity, requestCode: Int, hint: String) {
            val intent = Intent(activity, CameraActivity::class.java)
            intent.putExtra(EXTRA_HINT, hint)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun createPresenter(): Nothing? {
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_camera
    }

    override fun initData() {

    }

    override fun initView() {
        StatusBarUtil.hideStatusBar(this)
        ScreenAdaptationUtil.setDefaultScreenDensity(this)
        // The hint replaces the layout's text only when the extra is present and non-empty. A
        // missing extra leaves the layout text as it is.
        if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_HINT))) {
            tv_camera_hint.text = intent.getStringExtra(EXTRA_HINT)
        }
        iv_camera_take.setOnClickListener {
            getPhoto()
        }
        iv_camera_close.setOnClickListener {
            finish()
        }
        iv_camera_flash.setOnClickListener {
            // switchFlashLight returns the new flash state. When it reports the flash as on, the
            // off icon is shown, and the other way round.
            val openFlash = camera_surfaceView.switchFlashLight()
            iv_camera_flash.setImageResource(if (openFlash) R.mipmap.ic_camera_flash_off else R.mipmap.ic_camera_flash_on)
        }
        camera_surfaceView.setOnClickListener {
            camera_surfaceView.focus()
        }

    }

    // The preview is set up again each time the page becomes visible, so coming back from the
    // background restarts it.
    override fun onStart() {
        super.onStart()
        if (camera_surfaceView != null) {
            startSurfaceView()
        }
    }

    override fun onStop() {
        super.onStop()
        if (camera_surfaceView != null) {
            camera_surfaceView.onStop()
        }
    }

    /**
     * 启动摄像头
     */
    private fun startSurfaceView() {
        // Setting isEnabled back to true undoes the disable done in getPhoto. It comes before the
        // surface callback is added and the preview is started.
        camera_surfaceView.isEnabled = true
        camera_surfaceView.addCallback()
        camera_surfaceView.startPreview()
        camera_surfaceView.onStart()

    }

    /**
     * 拍照
     */
    private fun getPhoto() {
        // A disabled view does not fire its click listener, so tap-to-focus cannot run while the
        // frame is being captured.
        camera_surfaceView.isEnabled = false
        //停止预览，阻止用户意外操作
        camera_surfaceView.onStop()

        //拍照获取预览的第一帧
        camera_surfaceView.camera.setOneShotPreviewCallback(object : Camera.PreviewCallback {
            override fun onPreviewFrame(bs: ByteArray?, camera: Camera) {
                // The preview size is read here because the raw frame bytes carry no dimensions.
                // BitmapUtil.getBitmap needs this width and height to decode them.
                val cameraParameters = camera.parameters
                //获取相机预览的宽高
                val size = cameraParameters.previewSize
                //暂停预览
                camera.stopPreview()
                // Decoding, rotating and saving run on a new thread, so the preview callback
                // returns at once.
                Thread(Runnable {
                    //根据预览的宽高生成bitmap
                    val bitmap1 = BitmapUtil.getBitmap(bs!!, size.width, size.height)
                    //获取摄像头信息
                    val camera1 = Camera.CameraInfo()
                    // The orientation always comes from the back-facing camera's info, whichever
                    // camera produced the frame, and is passed to rotateBitmap.
                    Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, camera1)
                    //根据摄像头方向矫正图片
                    val resultBitmap = BitmapUtil.rotateBitmap(bitmap1!!, camera1.orientation)
                    //生成图片的uri
                    val uri = BitmapUtil.getUri(mContext, BitmapUtil.getFile(mContext, resultBitmap, "resultImage")?.absolutePath)
                    //返回结果
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT, uri.toString()))
                    // This page returns a Uri string built from the saved file's path, unlike
                    // BorderCropActivity, which returns the plain path.
                    finish()
                }).start()


            }
        })

    }

}
