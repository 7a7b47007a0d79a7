/*
 * Shows a camera preview, takes a photo from it or from the gallery, and opens one of four
 * follow-up screens with the saved image path, based on the selected tab. initView sets up click
 * handlers and four tabs. Each tab selection updates mSelectType, the hint text and the rotation
 * mode, and for tabs 1 and 3 it checks pen activation with the server. onStart and onStop start
 * and stop the preview. getPhoto grabs one preview frame, decodes and rotates it on a worker
 * thread, saves it on the UI thread, and then readyResult routes the path. Callers should launch
 * the screen through newInstance, which requests camera and storage permissions first.
 */
package com.sytavik.funxue.module.camera.activity

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.google.android.material.tabs.TabLayout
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
import com.sytavik.funxue.module.notes.activity.SelectNoteActivity
import com.sytavik.funxue.module.recite.activity.ReciteAddActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.utils.GravitySensorUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_switch_camera.*

class SwitchCameraActivity : BaseActivity<Any, Void>() {

    // Created in initView with mRotateViews, and released in onDestroy; the calls on it are
    // null-safe, so they do nothing before initView runs.
    private var mSensorUtil: GravitySensorUtil? = null
    // Lazy, so findViewById runs only on first access, which happens after the layout is set, when
    // initView builds mSensorUtil.
    private val mRotateViews by lazy {
        ArrayList<View>().apply {
            add(findViewById<ImageView>(R.id.iv_camera_take))
            add(findViewById<ImageView>(R.id.iv_camera_close))
            add(findViewById<ImageView>(R.id.iv_camera_flash))

        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_switch_camera
    }

    override fun createPresenter(): Void? {
        return null
    }

    override fun initData() {
    }

    override fun initView() {
        ScreenAdaptationUtil.resetScreenDensity(this) // 适配分三步:1第一步这里重设density
        StatusBarUtil.hideStatusBar(this)

        mSensorUtil = GravitySensorUtil(this, mRotateViews)

        //拍照
        iv_camera_take.setOnClickListener {
            getPhoto()
        }
        //关闭拍照界面
        iv_camera_close.setOnClickListener {
            finish()
        }
        //开关闪光灯
        iv_camera_flash.setOnClickListener {
            // switchFlashLight returns the new flash state, and the icon is set to match it.
            val isFlashOpen = camera_surfaceView.switchFlashLight()
            iv_camera_flash.setImageResource(if (isFlashOpen) R.mipmap.ic_camera_flash_on else R.mipmap.ic_camera_flash_off)
        }

        //从相册选择图片
        iv_camera_album.setOnClickListener {
            //调用系统相册
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            // Limits the picker to images; the chosen Uri returns in onActivityResult under
            // GALLERY.
            intent.type = "image/*"
            startActivityForResult(intent, GALLERY)
        }
        //手动对焦
        camera_surfaceView.setOnClickListener { camera_surfaceView.focus() }
        //激活钢笔
        img_activation_pen.setOnClickListener { ScanActivity.newInstance(this, 1, REQUEST_CODE_ACTIVATION) }

        // Tags 1 to 4 are the values that onTabSelected switches on and that end up in mSelectType
        // and readyResult.
        tabLayout_switch_type.addTab(
            tabLayout_switch_type.newTab().setText(resources.getString(R.string.recite)).setTag(1)
        )
        tabLayout_switch_type.addTab(
            tabLayout_switch_type.newTab().setText(resources.getString(R.string.dedicated_wrong_book)).setTag(2)
        )
        tabLayout_switch_type.addTab(
            tabLayout_switch_type.newTab().setText(resources.getString(R.string.manual_and_pen)).setTag(3)
        )
        tabLayout_switch_type.addTab(
            tabLayout_switch_type.newTab().setText(resources.getString(R.string.notes)).setTag(4)
        )

        // getTabAt(1) is the second tab, which has tag 2. The listener is added after this call,
        // so onTabSelected does not fire here, and the lines below set the tag 2 state by hand.
        tabLayout_switch_type.selectTab(tabLayout_switch_type.getTabAt(1))

        //默认句背界面
        tv_camera_hint_center.visibility = View.VISIBLE
        tv_camera_hint_center.text = resources.getString(R.string.hint_align_book)
        resetRotate()
        // This must be set explicitly because mSelectType is a companion field and would otherwise
        // keep whatever value an earlier instance left in it.
        mSelectType = 2

        //tab切换，重设摄像头方向
        tabLayout_switch_type.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tag is Any?, so a null tab or an unknown tag matches no branch and leaves
                // the state unchanged.
                when (tab?.tag) {
                    1 -> {//背默
                        // Only tab 1 lets the controls rotate with the device; the other tabs lock
                        // rotation and reset the views.
                        startRotate()

                        tv_camera_hint_center.visibility = View.VISIBLE
                        tv_camera_hint_center.text = resources.getString(R.string.hint_align_pen)
                        // Runs asynchronously; the activation button's visibility is set later,
                        // when the response arrives.
                        checkIsActive()
                        mSelectType = 1
                    }
                    2 -> {//句背
                        resetRotate()

                        tv_camera_hint_center.visibility = View.VISIBLE
                        // Tabs 2 and 4 hide the activation button directly, while tabs 1 and 3
                        // leave its visibility to checkIsActive.
                        img_activation_pen.visibility = View.INVISIBLE
                        tv_camera_hint_center.text = resources.getString(R.string.hint_align_book)
                        mSelectType = 2
                    }
                    3 -> {//扫码学
                        resetRotate()

                        tv_camera_hint_center.visibility = View.VISIBLE
                        tv_camera_hint_center.text = resources.getString(R.string.hint_align_pen)
                        checkIsActive()
                        mSelectType = 3
                    }
                    4 -> {//录音和笔记
                        resetRotate()

                        tv_camera_hint_center.visibility = View.INVISIBLE
                        img_activation_pen.visibility = View.INVISIBLE
                        mSelectType = 4
                    }

                }
            }
        })
    }

    // Locks screen rotation, stops sensor-driven rotation and returns the rotated views to their
    // default orientation.
    private fun resetRotate() {
        setScreenRotate(false)
        mSensorUtil?.canRotate = false
        mSensorUtil?.resetRotate()
    }

    private fun startRotate() {
        setScreenRotate(true)
        mSensorUtil?.canRotate = true
    }

    // The request runs on the io scheduler and is observed on the main thread, so the view can be
    // updated in the callback. The subscription is added to mCompositeDisposable.
    private fun checkIsActive() {
        mCompositeDisposable.add(
            RetrofitHelper.getApi().isActive()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The button is shown when the response is null, its data is null, or isactive
                    // is any value other than 1. For example, isactive 0 shows the button and
                    // isactive 1 hides it.
                    if (it == null || it.data == null || it.data!!.isactive != 1) {
                        img_activation_pen.visibility = View.VISIBLE
                    } else {
                        img_activation_pen.visibility = View.INVISIBLE
                    }
                }, {
                    // On failure the error goes to ThrowableDispose, and the button keeps its
                    // current visibility.
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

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

    // Re-enables the surface view that getPhoto disabled, then registers the callback and restarts
    // the preview.
    private fun startSurfaceView() {
        camera_surfaceView.isEnabled = true
        camera_surfaceView.addCallback()
        camera_surfaceView.startPreview()
        camera_surfaceView.onStart()
    }

    //拍照
    private fun getPhoto() {
        // Disabling the view blocks tap-to-focus clicks while a capture is in progress;
        // startSurfaceView enables it again.
        camera_surfaceView.isEnabled = false
        camera_surfaceView.onStop()
        // The one-shot callback receives the next preview frame. The preview size is read before
        // stopPreview, so the frame can be decoded with the right width and height.
        camera_surfaceView.camera.setOneShotPreviewCallback { bytes: ByteArray, camera: Camera ->
            val parameters = camera.parameters
            val size = parameters.previewSize
            //释放摄像资源
            camera.stopPreview()
            //保存图片到sd卡中
            Thread {
                // If decoding returns null, the preview is restarted on the UI thread and the
                // worker thread exits without saving anything.
                var bitmap = BitmapUtil.getBitmap(bytes, size.width, size.height) ?: run {
                    runOnUiThread { startSurfaceView() }
                    return@Thread
                }
                // The decoded frame is rotated by 90 degrees before it is saved.
                bitmap = BitmapUtil.rotateBitmap(bitmap, 90)
                // Saving and routing run on the UI thread. If getFile returns null, readyResult is
                // not called and the preview stays stopped.
                runOnUiThread {
                    val file = BitmapUtil.getFile(this, bitmap, "photos")
                    file?.let { readyResult(it.absolutePath) }
                }
            }.start()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                GALLERY -> {//相册
                    data ?: return
                    // Returns without any action if no file path can be resolved from the picked
                    // Uri.
                    val filePath = FileUtil.getFilePath(this, data.data!!) ?: return
                    val bitmap = BitmapUtil.correctPhoto(filePath)
                    // A gallery image is corrected by correctPhoto and saved under "PageImage",
                    // while a camera capture is saved under "photos".
                    val file = BitmapUtil.getFile(this, bitmap, "PageImage") ?: return
                    file.absolutePath.let { readyResult(it) }
                }
                REQUEST_CODE_ACTIVATION -> {
                    // A successful return from the activation scan hides the button without asking
                    // the server again.
                    img_activation_pen.visibility = View.INVISIBLE
                }
            }
        }
    }

    // Opens the screen that matches mSelectType and finishes this one, so pressing back does not
    // return to the camera. A value outside 1 to 4 does nothing.
    fun readyResult(absolutePath: String) {
        when (mSelectType) {
            //背默
            1 -> {
                ReciteAddActivity.newInstance(this, absolutePath)
                finish()
            }
            //句背
            2 -> {
                BookModeActivity.newInstance(this, absolutePath)
                finish()
            }
            //扫码学
            3 -> {
                PenModeActivity.newInstance(this, absolutePath)
                finish()
            }
            4 -> {
                SelectNoteActivity.newInstance(this, absolutePath)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ScreenAdaptationUtil.setDefaultScreenDensity(this)// 适配分三步:3第三步退出activity前取消设置密度
        // Unregisters the gravity sensor that was set up in initView.
        mSensorUtil?.unregisterSensor()
    }

    companion object {
        private const val GALLERY = 11//访问相册
        /**
         * Being in the companion, this value is shared by every instance in the process. It starts
         * at 1, but initView sets it to 2.
         */
        private var mSelectType = 1
        private const val REQUEST_CODE_ACTIVATION = 100
        /**
         * Starts the activity only after CAMERA and both storage permissions are granted;
         * otherwise it shows an error toast and does not start it.
         */
        fun newInstance(activity: FragmentActivity) {
            PermissionUtil.getPermission(activity, object : PermissionUtil.PermissionsResultListener {
                override fun onSuccessful() {
                    val intent = Intent(activity, SwitchCameraActivity::class.java)
                    activity.startActivity(intent)
                }

                override fun onFailure() {
                    ToastUtil.showError(R.string.toast_Permission_failure)
                }
            }, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }
}
