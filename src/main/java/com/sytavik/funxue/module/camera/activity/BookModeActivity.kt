/*
 * Shows a captured photo for cropping, reads a QR code from the same bitmap to pick the page type,
 * and sends the cropped area with that type to the presenter for a search. newInstance passes the
 * photo path as an extra, and initView hands it to setCropImageView. setCropImageView loads the
 * bitmap, shows the loading dialog and starts the QR scan, whose result may change mType. mType
 * starts as "1" and changes only when a scan result arrives, so tapping done before then sends the
 * current value. The scan and the presenter's search share one loading dialog.
 */
package com.sytavik.funxue.module.camera.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.Toast

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.presenter.BookModePresenter
import com.sytavik.funxue.module.camera.view.BookModeView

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
class BookModeActivity : BaseActivity<BookModeView, BookModePresenter>(), BookModeView {

    /** 练习册页面类型，由二维码内容决定 */
    private var mType = "1"

    companion object {
        /** 拍照得到的图片路径 */
        private const val EXTRA_IMAGE = "extra_image"

        /**
         * The path becomes the EXTRA_IMAGE extra, which initView reads back with !!, so the page
         * needs this path to open.
         */
        fun newInstance(activity: Activity, path: String) {
            val intent = Intent(activity, BookModeActivity::class.java)
            intent.putExtra(EXTRA_IMAGE, path)
            activity.startActivity(intent)
        }

    }

    override fun createPresenter(): BookModePresenter? {
        return BookModePresenter()
    }

    override fun bindLayout(): Int {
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
            // The page cut out of the photo is sent for recognition with the type the QR code gave.
            if (cropImageView.canRightCrop()) {
                mPresenter?.searchProblemByBook(mContext, cropImageView.crop(), mType)
            } else {
                ToastUtil.showError(R.string.toast_crop_failed)
            }
        }
        setCropImageView(intent.getStringExtra(EXTRA_IMAGE)!!)
    }

    override fun setCropImageView(path: String) {
        val bitmap = BitmapUtil.getBitmap(path)
        cropImageView.setImageToCrop(bitmap)
        // The dialog stays up until the QR scan's success or error consumer hides it.
        showLoading()
        scanQRCode(bitmap)
    }

    private fun scanQRCode(bitmap: Bitmap) {
        // The subscription is held in mCompositeDisposable together with the page's other
        // subscriptions.
        mCompositeDisposable.add(
                Observable.create(ObservableOnSubscribe<String> {
                    // This decode runs on the new thread from subscribeOn, while the consumers
                    // below run on the main thread.
                    val result = QRCodeDecoder.syncDecodeQRCode(bitmap)
                    // RxJava 2 rejects null in onNext, so a failed decode is sent as "" and
                    // handled as empty below.
                    it.onNext(result ?: "")
                    it.onComplete()
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            hideLoading()
                            if (TextUtils.isEmpty(it)) {
                                //如果识别二维码失败(识别不到)，页面类型保持不变
                                Toast.makeText(mContext, R.string.toast_identify_qrcode_failure, Toast.LENGTH_SHORT).show()
                            } else {
                                // Any other non-empty code keeps the current mType.
                                if (it == "FX1") {
                                    mType = "1"
                                } else if (it == "FX2") {
                                    mType = "2"
                                }
                            }
                        }, Consumer {
                            // A thrown decode error also closes the loading dialog and shows the
                            // throwable's message.
                            hideLoading()
                            Toast.makeText(mContext, it.message, Toast.LENGTH_SHORT).show()
                        }))
    }

    // The presenter's search progress reuses the same loading dialog as the QR scan.
    override fun showSearchGif() {
        showLoading()
    }

    override fun hideSearchGif() {
        hideLoading()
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

}
