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
import com.theartofdev.edmodo.cropper.CropImage
import com.sytavik.funxue.R
import com.sytavik.funxue.base.BaseActivity
import com.sytavik.funxue.module.addquestion.contract.ReciteModeContract
import com.sytavik.funxue.module.addquestion.presenter.ReciteModePresenter
import com.sytavik.funxue.utils.ImageConvertUtil
import com.sytavik.funxue.utils.PermissionUtil
import com.sytavik.funxue.utils.ScreenInfoUtil
import com.sytavik.funxue.utils.StatusBarUtil
import com.sytavik.funxue.utils.ToastUtil
import com.sytavik.funxue.widget.BottomImageView
import com.sytavik.funxue.widget.CircleImageView
import com.sytavik.funxue.widget.RectRecite
import org.opencv.android.OpenCVLoader

/**
 * 描述：背题模式
 */
class ReciteModeActivity : BaseActivity<ReciteModeContract.View, ReciteModePresenter>(),
        ReciteModeContract.View {

    companion object {
        private const val REQUEST_CODE_PHOTO = 0x0000
        fun newInstance(context: Context) {
            val intent = Intent(context, ReciteModeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_recite_mode
    }

    override fun createPresenter(): ReciteModePresenter {
        return ReciteModePresenter(this)
    }

    override fun initData() {
    }

    private val mAreaList = ArrayList<RectRecite>()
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
                        //显示布局
                        val rl = findViewById<RelativeLayout>(R.id.rl_content)
                        rl.visibility = View.VISIBLE
                        CameraActivity.newInstance(this@ReciteModeActivity,
                                REQUEST_CODE_PHOTO)
                    }

                    override fun onFailure() {
                        ToastUtil.showShort(this@ReciteModeActivity.mContext,
                                R.string.toast_Permission_failure)
                        finish()
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)

        val imgAdd = findViewById<CircleImageView>(R.id.img_add_recite)
        imgAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addReciteRect(ScreenInfoUtil.getScreenWidth(this@ReciteModeActivity) / 4,
                        ScreenInfoUtil.getScreenHeight(this@ReciteModeActivity) / 10,
                        ScreenInfoUtil.getScreenWidth(this@ReciteModeActivity) / 4,
                        ScreenInfoUtil.getScreenHeight(this@ReciteModeActivity) / 6)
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
        imgDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.saveRecite(mAreaList)
                finish()
            }
        })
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK && data == null) {
            finish()
            return
        }
        when (requestCode) {
            REQUEST_CODE_PHOTO -> {
                //开始裁剪图片,裁剪完成的回调为 CROP_IMAGE_ACTIVITY_REQUEST_CODE
                CropImage.activity(Uri.parse(data?.getStringExtra("extra_result")))
                        .start(this)
            }
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                val result = CropImage.getActivityResult(data)
                val uri = result.uri//获取裁剪得到的 URI
                val filePath = ImageConvertUtil.getPathFromUri(mContext, uri)
                //设置底层ImageView图片，进行题干选取
                val bottomView = findViewById<BottomImageView>(R.id.bottomView)
                mPresenter.initBottomImageView(bottomView, filePath)
            }
        }
    }

    override fun addReciteRect(left: Int, top: Int, width: Int, height: Int) {
        //添加矩形识别区域
        val reciteArea = RectRecite(mContext)
        //添加背部图层
        val bottomView = findViewById<BottomImageView>(R.id.bottomView)
        reciteArea.setBottomView(bottomView)
        //添加框
        setChooseArea(reciteArea, left, top, width, height)
        reciteArea.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val testText = v as RectRecite
                //先全部设置成false
                for (recite in mAreaList) {
                    recite.isChecked = false
                }
                testText.isChecked = true
            }
        })
        //添加到视图
        val container = findViewById<FrameLayout>(R.id.fLayout_container)
        container.addView(reciteArea)
        //添加到控制器列表
        mAreaList.add(reciteArea)
    }

    private fun setChooseArea(chooseArea: RectRecite, left: Int, top: Int, width: Int, height: Int) {
        val stemLT = Point(left, top)
        val stemRT = Point(left + width, top)
        val stemRB = Point((left + width), (top + height))
        val stemLB = Point(left, top + height)
        chooseArea.setRegion(stemLT, stemRT, stemRB, stemLB)
    }

    private fun deleteReciteRect() {
        var reciteRect: RectRecite? = null
        for (recite in mAreaList) {
            if (recite.isChecked) {
                findViewById<FrameLayout>(R.id.fLayout_container).removeView(recite)
                reciteRect = recite
            }
        }
        if (reciteRect != null) {
            mAreaList.remove(reciteRect)
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }


}
