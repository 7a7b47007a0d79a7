/*
 * Full-screen camera screen that captures a photo from a live preview, or takes one picked from
 * the gallery, saves it as a file and returns the file's absolute path to the caller under
 * EXTRA_RESULT. Callers come in through newInstance, which asks for camera and storage permissions
 * and only starts the activity once they are granted. initView reads the type extra to choose book
 * or pen mode. Pen mode also asks the server about activation and may show a button that opens
 * ScanActivity. The preview runs between onStart and onStop. A capture disables the view, grabs
 * one preview frame and processes it on a worker thread before the activity finishes.
 */
package com.sytavik.funxue.module.camera.activity

import android.Manifest
import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.FileUtil
import com.seldato.modulecommon.utils.PermissionUtil
import com.seldato.modulecommon.utils.ScreenAdaptationUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.activity.ScanActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.utils.GravitySensorUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_custom_camera.*

class CustomCameraActivity : BaseActivity<Any, Nothing>() {

    // Created in initView and unregistered in onDestroy. The safe calls make the mode switches and
    // onDestroy do nothing if it was never created.
    private var mSensorUtil: GravitySensorUtil? = null

    // Lazy, so the view lookups run only after the layout is set, when initView first hands the
    // list to the sensor helper.
    private val mRotateViews: ArrayList<View> by lazy {
        ArrayList<View>().apply {
            add(iv_camera_take)
            add(iv_camera_close)
            add(iv_camera_flash)
        }
    }

    override fun bindLayout(): Int = R.layout.activity_custom_camera

    // GALLERY is the album picker's request code, handled in onActivityResult. TYPE_BOOK and
    // TYPE_PEN are the EXTRA_TYPE values that initView checks.
    companion object {
        const val GALLERY = 11
        const val EXTRA_RESULT = "extra_result"
        const val EXTRA_TYPE = "type"
        const val TYPE_BOOK = "book"
        const val TYPE_PEN = "pen"
        private const val REQUEST_CODE_ACTIVATION = 100

        /**
         * Sends no type extra, so initView picks neither mode. If permission is refused, only a
         * toast is shown and nothing is started.
         */
        fun newInstance(activity: FragmentActivity, requestCode: Int) {
            PermissionUtil.getPermission(activity, object : PermissionUtil.PermissionsResultListener {
                override fun onSuccessful() {
                    val intent = Intent(activity, CustomCameraActivity::class.java)
                    activity.startActivityForResult(intent, requestCode)
                }

                override fun onFailure() {
                    ToastUtil.showError(R.string.toast_Permission_failure)
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        /**
         * Works the same way but passes a type. Any value other than TYPE_BOOK or TYPE_PEN behaves
         * like the overload without a type.
         */
        fun newInstance(activity: FragmentActivity, requestCode: Int, type: String) {
            PermissionUtil.getPermission(activity, object : PermissionUtil.PermissionsResultListener {
                override fun onSuccessful() {
                    val intent = Intent(activity, CustomCameraActivity::class.java)
                    intent.putExtra(EXTRA_TYPE, type)
                    activity.startActivityForResult(intent, requestCode)
                }

                override fun onFailure() {
                    ToastUtil.showError(R.string.toast_Permission_failure)
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    override fun createPresenter(): Nothing? = null

    override fun initData() {}

    override fun initView() {
        ScreenAdaptationUtil.resetScreenDensity(this)
        StatusBarUtil.hideStatusBar(this)
        mSensorUtil = GravitySensorUtil(this, mRotateViews)
        // A missing extra is null, so it matches neither branch and the hint keeps its layout
        // state.
        if (intent.getStringExtra(EXTRA_TYPE) == TYPE_BOOK) {
            switchProblemType()
        } else if (intent.getStringExtra(EXTRA_TYPE) == TYPE_PEN) {
            switchReciteType()
        }
        iv_camera_take.setOnClickListener {
            getPhoto()
        }
        iv_camera_close.setOnClickListener {
            finish()
        }
        iv_camera_flash.setOnClickListener {
            // switchFlashLight returns the new flash state, and that state picks the matching
            // icon.
            val isOpen = camera_surfaceView.switchFlashLight()
            iv_camera_flash.setImageResource(if (isOpen) R.mipmap.ic_camera_flash_on else R.mipmap.ic_camera_flash_off)
        }
        iv_camera_album.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*" //图片
            startActivityForResult(intent, GALLERY)
        }
        camera_surfaceView.setOnClickListener {
            camera_surfaceView.focus()
        }
        img_activation_pen.setOnClickListener {
            // The result comes back under REQUEST_CODE_ACTIVATION. With RESULT_OK it hides the
            // activation button again.
            ScanActivity.newInstance(this, 1, REQUEST_CODE_ACTIVATION)
        }
    }

    // 作业本拍摄
    private fun switchProblemType() {
        // Book mode turns off rotation and resets the controls' rotation, so they stay in their
        // default orientation.
        setScreenRotate(false)
        mSensorUtil?.canRotate = false
        mSensorUtil?.resetRotate()
        tv_camera_hint_center.visibility = View.VISIBLE
        tv_camera_hint_center.text = resources.getString(R.string.hint_align_book)
    }

    // 诵读背诗
    private fun switchReciteType() {
        // Pen mode allows rotation and then checks activation, which can reveal the activation
        // button.
        setScreenRotate(true)
        mSensorUtil?.canRotate = true
        tv_camera_hint_center.visibility = View.VISIBLE
        tv_camera_hint_center.text = resources.getString(R.string.hint_align_pen)
        checkIsActive()
    }

    private fun checkIsActive() {
        // The subscription goes into the base class's disposable container. Results arrive on the
        // main thread because they touch a view. The button is shown when data is missing or
        // isactive is not 1, for example 0. This method never hides it.
        mCompositeDisposable.add(RetrofitHelper.getApi().isActive()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    // 判断是否激活
                    if (response?.data == null || response.data!!.isactive != 1) {
                        // 未激活
                        img_activation_pen.visibility = View.VISIBLE
                    }
                }, { e: Throwable ->
                    ThrowableDispose.requestFailed(e)
                }))
    }

    override fun onStart() {
        super.onStart()
        // The view reference is null-checked before use because the activity can start or stop
        // before the layout's views are available.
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

    private fun startSurfaceView() {
        // Re-enables the view that getPhoto disabled, then registers callbacks and restarts the
        // preview each time the activity becomes visible.
        camera_surfaceView.isEnabled = true
        camera_surfaceView.addCallback()
        camera_surfaceView.startPreview()
        camera_surfaceView.onStart()
    }

    //拍摄图片
    private fun getPhoto() {
        // Disabling and stopping first keeps extra taps from refocusing the camera or triggering a
        // second capture while this frame is processed.
        camera_surfaceView.isEnabled = false
        camera_surfaceView.onStop()
        // The callback fires for the next preview frame only. data holds that frame at the preview
        // size read below.
        camera_surfaceView.camera.setOneShotPreviewCallback { data, camera ->
            val parameters = camera.parameters
            val size = parameters.previewSize
            camera.stopPreview()
            // Decoding, rotating and writing the file run off the main thread so the UI does not
            // block.
            Thread(Runnable {
                val bitmap = BitmapUtil.getBitmap(data, size.width, size.height)
                        ?: run { setResult(RESULT_CANCELED); finish(); return@Runnable }
                val rotatedBitmap = BitmapUtil.rotateBitmap(bitmap, 90)
                // Camera shots are saved under "photos", and gallery picks under "PageImage".
                val file = BitmapUtil.getFile(this@CustomCameraActivity, rotatedBitmap, "photos")
                val path = file?.absolutePath
                if (path != null) {
                    setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT, path))
                } else {
                    setResult(RESULT_CANCELED)
                }
                finish()
            }).start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled picker, are ignored, and the camera
        // stays open.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                GALLERY -> {
                    data?.let {
                        mLoadingDialog.show()
                        // Turns the returned content URI into a file path. If the path is null,
                        // only the dialog is hidden and the activity stays open.
                        val path = FileUtil.getFilePath(this, it.data)
                        path?.let { filePath ->
                            val bitmap = BitmapUtil.correctPhoto(filePath)
                            val file = BitmapUtil.getFile(this, bitmap, "PageImage")
                            val resultPath = file?.absolutePath
                            setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT, resultPath))
                            mLoadingDialog.hide()
                            finish()
                        } ?: mLoadingDialog.hide()
                    }
                }
                REQUEST_CODE_ACTIVATION -> {
                    img_activation_pen.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the density change made in initView and unregisters the sensor so it stops once
        // the screen is gone.
        ScreenAdaptationUtil.setDefaultScreenDensity(this)
        mSensorUtil?.unregisterSensor()
    }
}
