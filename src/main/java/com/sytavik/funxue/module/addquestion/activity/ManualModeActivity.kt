/*
 * Asks for storage and camera permissions when the view is set up, then opens the custom camera
 * for a result, or shows an error toast and closes if permission is refused. The photo path
 * returned by the camera goes to the cropper. The cropped image, turned back into a file path, is
 * passed to the presenter's searchResult. Any cancelled result, missing path or missing file path
 * ends the activity, so the screen never waits without an image.
 */
package com.sytavik.funxue.module.addquestion.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.theartofdev.edmodo.cropper.CropImage
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.FileUtil
import com.seldato.modulecommon.utils.PermissionUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.activity.CustomCameraActivity
import com.sytavik.funxue.module.camera.presenter.ManualModePresenter
import com.sytavik.funxue.module.camera.view.ManualModeView
import java.io.File

/**
 * 描述：手工录入
 */
class ManualModeActivity : BaseActivity<ManualModeView, ManualModePresenter>(), ManualModeView {

    companion object {
        /**
         * Request code for the camera only; cropper results come back under
         * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE and are handled in the same onActivityResult.
         */
        private const val REQUEST_CODE_PHOTO = 0x0000

        fun newInstance(context: Context) {
            val intent = Intent(context, ManualModeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_manual_mode
    }

    override fun createPresenter(): ManualModePresenter? {
        return ManualModePresenter()
    }

    override fun initData() {
    }

    /**
     * The camera is opened only from the permission success callback, so nothing is captured until
     * every listed permission is granted.
     */
    override fun initView() {
        //去掉状态栏
        StatusBarUtil.hideStatusBar(this)
        //动态申请权限
        PermissionUtil.getPermission(
                this,
                object : PermissionUtil.PermissionsResultListener {
                    override fun onSuccessful() {
                        CustomCameraActivity.newInstance(this@ManualModeActivity, REQUEST_CODE_PHOTO)
                    }

                    override fun onFailure() {
                        ToastUtil.showError(R.string.toast_Permission_failure)
                        finish()
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun finishActivity() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This check covers both the camera and the cropper, so backing out of either one closes
        // this screen as well.
        if (resultCode != RESULT_OK || data == null) {
            finish()
            return
        }
        when (requestCode) {
            // If the camera result has no path extra, the elvis returns finish() and no cropping
            // starts.
            REQUEST_CODE_PHOTO -> {
                //开始裁剪图片,裁剪完成的回调为 CROP_IMAGE_ACTIVITY_REQUEST_CODE
                CropImage.activity(Uri.fromFile(File(data?.getStringExtra(CustomCameraActivity.EXTRA_RESULT) ?: return finish())))
                        .start(this)
            }
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                val result = CropImage.getActivityResult(data)
                val uri = result.uri//获取裁剪得到的 URI
                val filePath = FileUtil.getFilePath(mContext, uri)//路径
                // A null path from FileUtil finishes the activity instead of searching.
                val imageFile = File(filePath ?: return finish())
                mPresenter?.searchResult(mContext, imageFile)
            }
        }
    }


}
