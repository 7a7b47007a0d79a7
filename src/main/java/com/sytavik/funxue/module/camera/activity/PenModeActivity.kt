package com.sytavik.funxue.module.addquestion.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.sytavik.funxue.R
import com.sytavik.funxue.base.BaseActivity
import com.sytavik.funxue.module.addquestion.contract.PenModeContract
import com.sytavik.funxue.module.addquestion.presenter.PenModePresenter
import com.sytavik.funxue.utils.ImageConvertUtil
import com.sytavik.funxue.utils.PermissionUtil
import com.sytavik.funxue.utils.StatusBarUtil
import com.sytavik.funxue.utils.ToastUtil
import com.sytavik.funxue.widget.BottomImageView
import com.sytavik.funxue.widget.ChooseArea
import com.sytavik.funxue.widget.CircleImageView
import org.opencv.android.OpenCVLoader

/**
 * 描述：画笔模式录入
 */
class PenModeActivity : BaseActivity<PenModeContract.View, PenModePresenter>(), PenModeContract.View {

    companion object {
        private const val REQUEST_CODE_PHOTO = 0x0000

        fun newInstance(context: Context) {
            val intent = Intent(context, PenModeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_pen_mode
    }

    override fun createPresenter(): PenModePresenter {
        return PenModePresenter(this)
    }

    override fun initData() {
    }

    override fun initView() {
        //隐藏状态栏
        StatusBarUtil.hideStatusBar(this)
        //隐藏内部，获取权限后显示
        val rl = findViewById<RelativeLayout>(R.id.rl_content)
        rl.visibility = View.INVISIBLE
        //动态申请权限
        PermissionUtil.getPermission(
                this,
                object : PermissionUtil.PermissionsResultListener {
                    override fun onSuccessful() {
                        CameraActivity.newInstance(this@PenModeActivity, REQUEST_CODE_PHOTO)
                        //显示布局
                        val rl = findViewById<RelativeLayout>(R.id.rl_content)
                        rl.visibility = View.VISIBLE
                    }

                    override fun onFailure() {
                        ToastUtil.showShort(this@PenModeActivity.mContext,
                                R.string.toast_Permission_failure)
                        finish()
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)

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
                mPresenter.upPagerResult()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK && data == null) {
            finish()
            return
        }
        when (requestCode) {
            REQUEST_CODE_PHOTO -> {
                //设置底层ImageView图片，进行题干选取
                val uri: Uri = Uri.parse(data?.getStringExtra("extra_result"))
                val filePath = ImageConvertUtil.getPathFromUri(mContext, uri)
                val bottomView = findViewById<BottomImageView>(R.id.bottomView)
                mPresenter.initBottomImageView(bottomView, filePath)
            }
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun finishActivity() {
        finish()
    }

    override fun addChooseAreaView(chooseArea: ChooseArea, x: Point, y: Point, width: Point, height: Point) {
        //添加背部图层
        val bottomView = findViewById<BottomImageView>(R.id.bottomView)
        chooseArea.setBottomView(bottomView)

        //添加题干标记
        chooseArea.setRegion(x, y, width, height)
        //添加到视图
        val container = findViewById<FrameLayout>(R.id.fLayout_container)
        container.addView(chooseArea)
    }

    override fun onResume() {
        super.onResume()
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization")
            Log.i(TAG, "加载失败")
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!")
            Log.i(TAG, "成功加载")
        }
    }

}
