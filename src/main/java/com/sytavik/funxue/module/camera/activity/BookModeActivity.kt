package com.sytavik.funxue.module.addquestion.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.sytavik.funxue.R
import com.sytavik.funxue.base.BaseActivity
import com.sytavik.funxue.module.addquestion.contract.BookModeContract
import com.sytavik.funxue.module.addquestion.presenter.BookModePresenter
import com.sytavik.funxue.utils.ImageConvertUtil
import com.sytavik.funxue.utils.PermissionUtil
import com.sytavik.funxue.utils.StatusBarUtil
import com.sytavik.funxue.utils.ToastUtil
import com.sytavik.funxue.widget.ChooseArea

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder

import kotlinx.android.synthetic.main.activity_book_mode.*

/**
 * desc   : 练习册模式下添加习题选区页面
 */
class BookModeActivity : BaseActivity<BookModeContract.View, BookModePresenter>(), BookModeContract.View {

    // Areas of type 0 are collected here. The three lists are passed to getCoordinatesJsonString
    // in this order: subject, answer, remark.
    private var mSubjectList: ArrayList<ChooseArea> = ArrayList()
    private var mAnswerList: ArrayList<ChooseArea> = ArrayList()
    private var mRemarkList: ArrayList<ChooseArea> = ArrayList()
    /** 练习册页面类型，由二维码内容决定 */
    private var mType = "1"

    companion object {
        /** 拍照回调的requestCode */
        private const val REQUEST_CODE_PHOTO = 100
        /** 裁剪回调的requestCode */
        private const val REQUEST_CODE_CROP = 101

        fun newInstance(context: Context) {
            val intent = Intent(context, BookModeActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun createPresenter(): BookModePresenter {
        return BookModePresenter(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_book_mode
    }

    override fun initData() {
    }

    override fun initView() {
        StatusBarUtil.hideStatusBar(this)
        img_cancel.setOnClickListener {
            finish()
        }
        img_done.setOnClickListener {
            showLoading()
            val coordinatesJsonString: String = mPresenter.getCoordinatesJsonString(mSubjectList, mAnswerList, mRemarkList)
            mPresenter.upPagerResult(coordinatesJsonString)
        }

        //先隐藏内容
        rl_content.visibility = View.INVISIBLE

        PermissionUtil.getPermission(this, object : PermissionUtil.PermissionsResultListener {
            override fun onSuccessful() {
                //允许获取权限的时候显示出内容
                rl_content.visibility = View.VISIBLE
                // The camera result comes back under REQUEST_CODE_PHOTO, which sends the flow on
                // to cropping.
                CameraActivity.newInstance(this@BookModeActivity, REQUEST_CODE_PHOTO, resources.getString(R.string.hint_align_board))
            }

            override fun onFailure() {
                //拒绝获取权限后提示一下，结束页面
                ToastUtil.showShort(mContext, R.string.toast_Permission_failure)
                finish()
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel from either the camera or the crop page, or a result with no data, ends this
        // page as well.
        if (resultCode == Activity.RESULT_OK && data != null) {
            //拍照回调成功返回后，跳转到裁剪页面
            when (requestCode) {
                REQUEST_CODE_PHOTO -> {
                    //拿到拍照后图片的uri然后转换成地址
                    val uri = Uri.parse(data.getStringExtra(CameraActivity.EXTRA_RESULT))
                    val path = ImageConvertUtil.getFilePathFromUri(mContext, uri)
                    //传递真实的图片地址给裁剪界面
                    BorderCropActivity.newInstance(this, REQUEST_CODE_CROP, path)
                }
                REQUEST_CODE_CROP -> {
                    //显示裁剪后的边缘图片
                    mPresenter.initBottomImageView(bottomView, data.getStringExtra(CameraActivity.EXTRA_RESULT))
                }
            }
        } else {
            finish()
        }

    }

    override fun scanQRCode(bitmap: Bitmap) {
        // The subscription is held in mCompositeDisposable together with the page's other
        // subscriptions.
        mCompositeDisposable.add(
                Observable.create(ObservableOnSubscribe<String> {
                    val result = QRCodeDecoder.syncDecodeQRCode(bitmap)
                    // RxJava 2 rejects null in onNext, so a failed decode is sent as "" and
                    // handled as empty below.
                    it.onNext(result ?: "")
                    it.onComplete()
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            hideLoadingDialog()
                            if (TextUtils.isEmpty(it)) {
                                //如果识别二维码失败(识别不到)那么就不请求了
                                Toast.makeText(mContext, R.string.toast_identify_qrcode_failure, Toast.LENGTH_SHORT).show()
                            } else {
                                // Any other non-empty code still requests coordinates, using the
                                // current mType.
                                if (it == "FX1") {
                                    mType = "1"
                                } else if (it == "FX2") {
                                    mType = "2"
                                }
                                mPresenter.getPageCoordinates(mType)
                            }
                        }, Consumer {
                            hideLoadingDialog()
                            Toast.makeText(mContext, it.message, Toast.LENGTH_SHORT).show()
                        }))
    }

    // Type 0 is subject (blue), 1 is answer (orange) and 2 is remark (green). Any other type is
    // still drawn but added to no list, so it is left out of the uploaded coordinates.
    override fun addChooseAreaView(type: Int, x: Int, y: Int, width: Int, height: Int) {

        val mChooseArea = ChooseArea(mContext)
        mChooseArea.setBottomView(bottomView)
        // 按左上、右上、右下、左下的顺序设置选区的四个点
        mChooseArea.setRegion(Point(x, y), Point(x + width, y), Point(x + width, y + height), Point(x, y + height))
        when (type) {
            0 -> {
                mChooseArea.setColor(mContext.resources.getColor(R.color.blue))
                mSubjectList.add(mChooseArea)
            }
            1 -> {
                mChooseArea.setColor(mContext.resources.getColor(R.color.orange))
                mAnswerList.add(mChooseArea)
            }
            2 -> {
                mChooseArea.setColor(mContext.resources.getColor(R.color.green))
                mRemarkList.add(mChooseArea)
            }
        }

        fLayout_container.addView(mChooseArea)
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

}
