/*
 * Headless activity that picks one image and reports it over EventBus. newInstance starts it with
 * a mode, and onCreate opens either the system content picker or CustomCameraActivity, passing
 * CAMERA. onActivityResult turns the result into a file path, posts Event(requestCode, path) and
 * then finishes, whatever the outcome.
 */
package com.sytavik.funxue.module.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.seldato.modulecommon.utils.FileUtil
import com.sytavik.funxue.base.Event
import com.sytavik.funxue.module.camera.activity.CustomCameraActivity

import org.greenrobot.eventbus.EventBus

/**
 * 取一张图片（旧版资料页换头像用）：mode 1 拍照，mode 11 从相册选。
 * 图片路径用 EventBus 发出 Event<String>（code 为 mode），然后关闭；取消时什么也不发
 */
class TakePhotoActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_MODE = "mode"
        private const val CAMERA = 1
        private const val GALLERY = 11

        @JvmStatic
        fun newInstance(context: Context, mode: Int) {
            // The mode travels as an int extra. A missing extra is read back as CAMERA.
            context.startActivity(Intent(context, TakePhotoActivity::class.java).putExtra(EXTRA_MODE, mode))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the picker or camera is already open, and launching it again would
        // stack a second one.
        if (savedInstanceState != null) return
        // Any mode other than 11 takes the camera path, so mode 5 also opens the camera.
        if (intent.getIntExtra(EXTRA_MODE, CAMERA) == GALLERY) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY)
        } else {
            CustomCameraActivity.newInstance(this, CAMERA)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            // A gallery result is a content URI that FileUtil turns into a path. Any other request
            // code reads the camera's EXTRA_RESULT string. Either path can come back null, and
            // then nothing is posted.
            val path = if (requestCode == GALLERY) FileUtil.getFilePath(this, data.data)
            else data.getStringExtra(CustomCameraActivity.EXTRA_RESULT)
            path?.let { EventBus.getDefault().post(Event(requestCode, it)) }
        }
        // Also runs on cancel or a null result, so the activity never stays open without its
        // picker.
        finish()
    }
}
