/*
 * Runs a full-screen camera QR scanner whose result depends on the "type" extra it was launched
 * with. For print scans it opens the print-correction screen with an ID cut from the code;
 * otherwise it sends the code to an activation API. The companion launchers ask for camera
 * permission before starting the screen. After a decode, spotting stops and is restarted on every
 * failure path, so the user can scan again. The torch flag is shared by the toggle button and the
 * brightness callback.
 */
package com.sytavik.funxue.module.main.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.view.View

import androidx.fragment.app.FragmentActivity

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.LogUtil
import com.seldato.modulecommon.utils.PermissionUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.print.activity.PrintCorrectActivity
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_scan.*

/**
 * 扫描二维码
 */
class ScanActivity : BaseActivity<Any, Void>(), QRCodeView.Delegate {
    // Time of the last vibration in milliseconds; starting at 0 lets the first scan vibrate.
    private var mVibratorTime: Long = 0
    private var mIsOpenFlashlight: Boolean = false

    override fun bindLayout(): Int {
        return R.layout.activity_scan
    }

    override fun initView() {
        StatusBarUtil.hideStatusBar(this)
        zxingView.setDelegate(this)

        img_back.setOnClickListener { finish() }

        ll_flashlight.setOnClickListener {
            if (mIsOpenFlashlight) {
                closeFlashlight()
            } else {
                openFlashlight()
            }
        }
    }

    override fun initData() {
    }

    private fun openFlashlight() {
        zxingView.openFlashlight()
        img_flashlight.setBackgroundResource(R.mipmap.ic_camera_flash_off)
        tv_flashlight.setText(R.string.touch_light_close)
        mIsOpenFlashlight = true
    }

    private fun closeFlashlight() {
        zxingView.closeFlashlight()
        img_flashlight.setBackgroundResource(R.mipmap.ic_camera_flash_on)
        tv_flashlight.setText(R.string.touch_light_open)
        mIsOpenFlashlight = false
    }

    // The camera starts here and stops in onStop, so it is held only while the screen is visible.
    override fun onStart() {
        super.onStart()
        zxingView.startCamera()
        zxingView.startSpotAndShowRect()
    }

    override fun onStop() {
        zxingView.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        zxingView.onDestroy()
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String) {
        // Spotting stops first so further decodes cannot re-enter this callback while the result
        // is handled.
        zxingView.stopSpot()
        vibrate()
        // If the extra is missing, the scan is treated as an activation.
        val type = intent.getIntExtra(TYPE, TYPE_ACTIVATION)
        LogUtil.d(type)
        if (TYPE_PRINT_SCAN == type) {
            // Takes the text after the first "=": "a?id=42" gives "42", and "a=b=c" gives "b".
            // Text with no "=" gives null, so scanning resumes and the screen stays open.
            val qrCodeId = result.split("=").getOrNull(1)
                    ?: run { zxingView.startSpot(); return }
            PrintCorrectActivity.newInstance(this, qrCodeId)
            finish()
        } else {
            LogUtil.d(result)
            activation(result)
        }
    }

    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrates only if more than 1000 ms have passed since the last vibration, so scans at
        // 5000 and 5800 ms vibrate once.
        if (System.currentTimeMillis() - mVibratorTime > 1000) {
            vibrator.vibrate(200)
            mVibratorTime = System.currentTimeMillis()
        }
    }

    // The torch button is shown in the dark, but in bright light it is hidden only while the torch
    // is off, so a lit torch can still be switched off.
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        if (isDark) {
            ll_flashlight.visibility = View.VISIBLE
        } else if (!mIsOpenFlashlight) {
            ll_flashlight.visibility = View.INVISIBLE
        }
    }

    override fun createPresenter(): Void? {
        return null
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtil.show(R.string.open_camera_error)
    }

    private fun activation(code: String) {
        // The request runs on the IO scheduler and its result is handled on the main thread. The
        // subscription is kept in the base class's mCompositeDisposable.
        mCompositeDisposable.add(RetrofitHelper.getApi().activation(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ success ->
                    ToastUtil.show(success.info)
                    // A statue of 1 returns RESULT_OK to a caller that used the request-code
                    // launcher and closes the screen. Any other value shows the server's info text
                    // and resumes scanning.
                    if (success.statue == 1) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        zxingView.startSpot()
                    }
                }, { error ->
                    ThrowableDispose.requestFailed(error)
                    zxingView.startSpot()
                }))
    }

    companion object {
        /**
         * 激活
         */
        const val TYPE_ACTIVATION = 1
        /**
         * 打印
         */
        const val TYPE_PRINT_SCAN = 2

        private const val TYPE = "type"

        /**
         * The scanner opens only after camera permission is granted; if it is refused, only a
         * warning toast is shown.
         */
        fun newInstance(activity: FragmentActivity, type: Int) {
            PermissionUtil.getPermission(activity, object : PermissionUtil.PermissionsResultListener {
                override fun onSuccessful() {
                    val intent = Intent(activity, ScanActivity::class.java)
                    intent.putExtra(TYPE, type)
                    activity.startActivity(intent)
                }

                override fun onFailure() {
                    ToastUtil.showWarning(R.string.toast_Permission_failure)
                }
            }, Manifest.permission.CAMERA)
        }

        /**
         * Same as the launcher above, but it starts the screen for a result so the caller receives
         * RESULT_OK after a successful activation.
         */
        fun newInstance(activity: FragmentActivity, type: Int, requestCode: Int) {
            PermissionUtil.getPermission(activity, object : PermissionUtil.PermissionsResultListener {
                override fun onSuccessful() {
                    val intent = Intent(activity, ScanActivity::class.java)
                    intent.putExtra(TYPE, type)
                    activity.startActivityForResult(intent, requestCode)
                }

                override fun onFailure() {
                    ToastUtil.showWarning(R.string.toast_Permission_failure)
                }
            }, Manifest.permission.CAMERA)
        }
    }
}
