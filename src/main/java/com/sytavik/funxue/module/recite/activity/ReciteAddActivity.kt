/*
 * Lets the user mark rectangular regions on a photo. Once storage and camera permissions are
 * granted, it either opens the camera or goes straight to cropping a given file. The cropped image
 * is shown as the bottom layer, and rectangles can be added, selected and deleted over it. Camera
 * and cropper results arrive in onActivityResult, which loads the cropped file and prepares a copy
 * scaled to the view. The done button passes that scaled bitmap and mAreaList to the presenter,
 * which saves them and closes the screen.
 */
package com.sytavik.funxue.module.recite.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.theartofdev.edmodo.cropper.CropImage
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.FileUtil
import com.seldato.modulecommon.utils.PermissionUtil
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.activity.CustomCameraActivity
import com.sytavik.funxue.module.recite.presenter.ReciteModePresenter
import com.sytavik.funxue.module.recite.view.ReciteView
import com.sytavik.funxue.widget.BottomImageView
import com.sytavik.funxue.widget.CircleImageView
import com.sytavik.funxue.widget.RectView
import java.io.File

/**
 * 描述：背题模式
 */
class ReciteAddActivity : BaseActivity<ReciteView, ReciteModePresenter>(),
        ReciteView {

    companion object {
        /**
         * Request code 0 for the camera screen. It must differ from the cropper's own request
         * code, which onActivityResult also handles.
         */
        private const val REQUEST_CODE_PHOTO = 0x0000
        private const val EXTRA_PATH = "path"
        // 先拍照再框选
        fun newInstance(activity: FragmentActivity) {
            // Without EXTRA_PATH, the permission callback opens the camera first.
            val intent = Intent(activity, ReciteAddActivity::class.java)
            activity.startActivity(intent)
        }
        // 框选已拍好的照片
        fun newInstance(activity: Activity, path: String) {
            val intent = Intent(activity, ReciteAddActivity::class.java)
            // With a path, the camera step is skipped and cropping starts on that file.
            intent.putExtra(EXTRA_PATH, path)
            activity.startActivity(intent)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_recite_mode
    }

    override fun createPresenter(): ReciteModePresenter {
        return ReciteModePresenter()
    }

    override fun initData() {
    }

    /**
     * Every rectangle on screen, in creation order. The add and delete paths keep this list in
     * step with the container's children.
     */
    private val mAreaList = ArrayList<RectView>()
    // 缩放到底图控件大小的图片，框的位置按它的宽高换算成比例
    private var mBitmap: Bitmap? = null
    override fun initView() {
        //隐藏状态栏
        StatusBarUtil.hideStatusBar(this)
        //隐藏内部，获取权限后显示
        val rl = findViewById<RelativeLayout>(R.id.rl_content)
        // Hidden until permissions succeed, so no control can be used before a photo is on its
        // way.
        rl.visibility = View.INVISIBLE
        //动态申请权限
        PermissionUtil.getPermission(
                this,
                object : PermissionUtil.PermissionsResultListener {
                    override fun onSuccessful() {
                        //显示布局
                        val rl = findViewById<RelativeLayout>(R.id.rl_content)
                        rl.visibility = View.VISIBLE
                        // A null extra selects the camera route. A path goes straight to the
                        // cropper, whose result arrives with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        val path = intent.getStringExtra(EXTRA_PATH)
                        if (path == null) CustomCameraActivity.newInstance(this@ReciteAddActivity,
                                REQUEST_CODE_PHOTO)
                        else CropImage.activity(Uri.fromFile(File(path))).start(this@ReciteAddActivity)
                    }

                    override fun onFailure() {
                        // If any permission is denied, an error toast is shown and the screen
                        // closes.
                        ToastUtil.showError(R.string.toast_Permission_failure)
                        finish()
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)

        val imgAdd = findViewById<CircleImageView>(R.id.img_add_recite)
        imgAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new rectangle starts a quarter of the screen width from the left and a tenth
                // of the screen height from the top, and is a quarter of the width wide and a
                // sixth of the height tall. On 1080x1920 that gives left 270, top 192, 270 wide
                // and 320 tall, and every tap places one at that same spot.
                addReciteRect(resources.displayMetrics.widthPixels / 4,
                        ScreenInfoUtil.getScreenHeight(this@ReciteAddActivity) / 10,
                        resources.displayMetrics.widthPixels / 4,
                        ScreenInfoUtil.getScreenHeight(this@ReciteAddActivity) / 6)
            }
        })
        val imgDelete = findViewById<CircleImageView>(R.id.img_delete_recite)
        imgDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                deleteReciteRect()
            }
        })
        //关闭
        val imgCancel = findViewById<CircleImageView>(R.id.img_cancel)
        imgCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        //完成
        val imgDone = findViewById<ImageView>(R.id.img_done)
        // Until the scaled bitmap exists, for example before a crop has finished or its post has
        // run, tapping done does nothing.
        imgDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 保存后由presenter关闭本页面（finishActivity）
                mBitmap?.let { mPresenter?.saveRecite(this@ReciteAddActivity, it, mAreaList) }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling either the camera or the cropper, or getting no data Intent, closes the whole
        // screen.
        if (resultCode != RESULT_OK || data == null) {
            finish()
            return
        }
        when (requestCode) {
            // On the camera route, the returned file path is passed to the cropper, and a missing
            // path closes the screen.
            REQUEST_CODE_PHOTO -> {
                //开始裁剪图片,裁剪完成的回调为 CROP_IMAGE_ACTIVITY_REQUEST_CODE
                CropImage.activity(Uri.fromFile(File(data?.getStringExtra(CustomCameraActivity.EXTRA_RESULT) ?: return finish())))
                        .start(this)
            }
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                val result = CropImage.getActivityResult(data)
                val uri = result.uri//获取裁剪得到的 URI
                // A URI that cannot be resolved to a file path closes the screen.
                val filePath = FileUtil.getFilePath(mContext, uri) ?: return finish()
                //设置底层ImageView图片，进行题干选取
                val bottomView = findViewById<BottomImageView>(R.id.bottomView)
                initBottomImageView(bottomView, filePath)
            }
        }
    }

    // 底图显示原图，布局后按控件宽高缩放一份，保存时框的位置按它换算
    private fun initBottomImageView(bottomView: BottomImageView, pathName: String?) {
        // The full-size bitmap is what the view shows, and the view scales it for display.
        val bitmap = BitmapUtil.getBitmap(pathName)
        bottomView.setImageBitmap(bitmap)
        // post waits until the view has been laid out, so width and height are real sizes rather
        // than 0. The copy then matches the view, so rectangle positions in view pixels line up
        // with it directly.
        bottomView.post {
            mBitmap = BitmapUtil.resizeBitmap(bitmap, bottomView.width, bottomView.height)
        }
    }

    private fun addReciteRect(left: Int, top: Int, width: Int, height: Int) {
        //添加矩形识别区域
        val reciteArea = RectView(mContext)
        //添加背部图层
        val bottomView = findViewById<BottomImageView>(R.id.bottomView)
        reciteArea.setBottomView(bottomView)
        //添加框
        setChooseArea(reciteArea, left, top, width, height)
        reciteArea.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val testText = v as RectView
                //先全部设置成false
                for (recite in mAreaList) {
                    recite.isChecked = false
                }
                testText.isChecked = true
            }
        })
        //添加到视图
        val container = findViewById<FrameLayout>(R.id.fLayout_container)
        // FrameLayout draws later children on top, so newer rectangles sit above older ones.
        container.addView(reciteArea)
        //添加到控制器列表
        mAreaList.add(reciteArea)
    }

    private fun setChooseArea(chooseArea: RectView, left: Int, top: Int, width: Int, height: Int) {
        // Corners go clockwise from the top-left: (left,top), (left+width,top),
        // (left+width,top+height), (left,top+height). Starting at 270,192 with a 270x320 size, the
        // bottom-right corner is at (540,512).
        val stemLT = Point(left, top)
        val stemRT = Point(left + width, top)
        val stemRB = Point((left + width), (top + height))
        val stemLB = Point(left, top + height)
        chooseArea.setRegion(stemLT, stemRT, stemRB, stemLB)
    }

    /**
     * With no rectangle checked, this method changes nothing.
     */
    private fun deleteReciteRect() {
        var reciteRect: RectView? = null
        for (recite in mAreaList) {
            if (recite.isChecked) {
                findViewById<FrameLayout>(R.id.fLayout_container).removeView(recite)
                reciteRect = recite
            }
        }
        // Removal from the list happens after the loop, because removing inside a for-each over
        // mAreaList would throw ConcurrentModificationException.
        if (reciteRect != null) {
            mAreaList.remove(reciteRect)
        }
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    /**
     * The presenter calls this after saving, and it is how the done flow ends this screen.
     */
    override fun finishActivity() {
        finish()
    }

}
