/*
 * Backs a recite detail screen. It loads a recite by id, sends add-print, delete and
 * add-to-question-list requests, and shares a rendered view as an image. Each request runs on the
 * io scheduler, delivers its result on the main thread, and its subscription is added to
 * mCompositeDisposable. initReciteRect parses relative rectangles from the recite's coordinate
 * JSON. It turns each one into a tappable ReciteRectView placed over the image as it is currently
 * displayed.
 */
package com.sytavik.funxue.module.recite.presenter

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.PermissionUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.recite.entity.PointEntity
import com.sytavik.funxue.module.recite.entity.ReciteListEntity
import com.sytavik.funxue.module.recite.view.ReciteDetailView
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.widget.BottomImageView
import com.sytavik.funxue.widget.ReciteRectView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReciteDetailPresenter : BasePresenter<ReciteDetailView>() {

    /**
     * Shows loading before the request and hides it on both the success and error paths, so the
     * indicator never stays up after a reply or failure.
     */
    fun getData(reciteId: Int) {
        view.showLoading()
        mCompositeDisposable.add(
            RetrofitHelper.getApi().getReciteDetail(reciteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    // Only status 1 hands data to the view; any other status shows the server's
                    // info text as an error.
                    if (response.statue == 1) {
                        view.setReciteData(response.data)
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { throwable ->
                    view.hideLoading()
                    // Transport and parsing failures all go to the shared ThrowableDispose
                    // handler, not to the view.
                    ThrowableDispose.requestFailed(throwable)
                })
        )
    }

    /**
     * Needs bottomView to be laid out and to hold its drawable, because addRect reads the drawable
     * bounds, image matrix and view position. A null or empty coordinate adds no overlays.
     */
    fun initReciteRect(data: ReciteListEntity.Recite, bottomView: BottomImageView, frameLayout: FrameLayout) {
        if (!TextUtils.isEmpty(data.coordinate)) {
            // The coordinate JSON arrives with quotes escaped as &quot;, so they are restored
            // before Gson parses it; malformed JSON makes fromJson throw.
            val coordinate = data.coordinate?.replace("&quot;".toRegex(), "\"")
            // The anonymous TypeToken subclass keeps the generic List<PointEntity> type at runtime
            // so Gson can build typed elements.
            val mutableListOfType = object : TypeToken<List<PointEntity>>() {}
            val list = Gson().fromJson<List<PointEntity>>(coordinate, mutableListOfType.type)
            // Each parsed point produces one overlay view added to frameLayout.
            list.forEach {
                addRect(bottomView, frameLayout, it.x, it.y, it.width, it.height)
            }
        }
    }

    /**
     * x, y, width and height are fractions of the displayed image. For example, a 200x100 drawable
     * at scale 1.5 gives a 300x150 image, so x=0.1 maps to 30 plus bottomView.left plus the
     * drawable's horizontal padding, and width=0.5 maps to 150.
     */
    private fun addRect(bottomView: BottomImageView, frameLayout: FrameLayout, x: Float, y: Float, width: Float, height: Float) {
        val chooseArea = ReciteRectView(view.getContext())
        chooseArea.setBottomView(bottomView)

        // Map the relative rect onto the image as currently displayed
        val drawable = bottomView.getDrawable()
        val bound_width = drawable.bounds.width()
        val bound_height = drawable.bounds.height()
        val matrix = bottomView.imageMatrix
        // Matrix.getValues fills the first nine entries, where index 0 is the x scale and index 4
        // is the y scale. Only these scales are read; the offset comes from the BitmapUtil padding
        // helpers instead.
        val values = FloatArray(10)
        matrix.getValues(values)
        val scaleX = values[0]
        val scaleY = values[4]
        val fatherWidth = (bound_width * scaleX).toInt()
        val fatherHeight = (bound_height * scaleY).toInt()
        // Adding bottomView.left and top puts the result in the coordinates of bottomView's parent
        // rather than of the image itself.
        val areaX = (x * fatherWidth + bottomView.left + BitmapUtil.getDrawablePaddingWidth(bottomView)).toInt()
        val areaY = (y * fatherHeight + bottomView.top + BitmapUtil.getDrawablePaddingHeight(bottomView)).toInt()
        val areaWidth = (width * fatherWidth).toInt()
        val areaHeight = (height * fatherHeight).toInt()

        // Values are truncated by toInt, so edges can be off by up to one pixel.
        setChooseAreaLocal(chooseArea, areaX, areaY, areaWidth, areaHeight)
        // Each tap flips the overlay's checked state.
        chooseArea.setOnClickListener {
            (it as ReciteRectView).isChecked = !it.isChecked
        }
        frameLayout.addView(chooseArea)
    }

    /**
     * Converts a rectangle to four corners in clockwise order from the top-left. For example,
     * x=30, y=20, width=150, height=75 gives (30,20), (180,20), (180,95) and (30,95).
     */
    private fun setChooseAreaLocal(area: ReciteRectView, x: Int, y: Int, width: Int, height: Int) {
        val rightX = x + width
        val bottomY = y + height
        val topLeft = Point(x, y)
        val topRight = Point(rightX, y)
        val bottomRight = Point(rightX, bottomY)
        val bottomLeft = Point(x, bottomY)
        area.setRegion(topLeft, topRight, bottomRight, bottomLeft)
    }

    /**
     * Shows no loading indicator. Success shows a fixed success string, and any other status shows
     * the server's text as a plain toast.
     */
    fun addPrint(id: Int) {
        mCompositeDisposable.add(
                RetrofitHelper.getApi().addPrint(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            if (response.statue == 1) {
                                ToastUtil.showSuccess(R.string.toast_add_print_succeed)
                            } else {
                                ToastUtil.show(response.info)
                            }
                        }, { throwable ->
                            ThrowableDispose.requestFailed(throwable)
                        })
        )
    }

    /**
     * The view is told only on status 1, so it can leave the screen; otherwise the server's
     * message is shown as an error.
     */
    fun deleteRecite(id: Int) {
        mCompositeDisposable.add(
            RetrofitHelper.getApi().deleteRecite(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.statue == 1) {
                        view.deleteSucceed()
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { throwable ->
                    ThrowableDispose.requestFailed(throwable)
                })
        )
    }

    /**
     * Shows the server's info text whatever the status.
     */
    fun addToMyQuestionList(id: String) {
        mCompositeDisposable.add(
            RetrofitHelper.getApi().addToMyQuestionList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    ToastUtil.show(response.info)
                }, { throwable ->
                    ThrowableDispose.requestFailed(throwable)
                })
        )
    }

    /**
     * The view parameter shadows the presenter's view, so the presenter's view is reached through
     * this@ReciteDetailPresenter. The target must already have a non-zero size, because the bitmap
     * is created at its current width and height.
     */
    fun shareRecite(view: View) {
        PermissionUtil.getPermission(this.view.getContext(), object : PermissionUtil.PermissionsResultListener {
            override fun onSuccessful() {
                // 创建对应大小的bitmap
                this@ReciteDetailPresenter.view.showLoading()
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                view.draw(canvas)
                if (bitmap == null) {
                    ToastUtil.showError(R.string.toast_save_bitmap_failure)
                    return
                }

                // insertImage writes the bitmap to the shared image store and returns its content
                // URI as a string, or null when the write fails.
                val uriStr = MediaStore.Images.Media.insertImage(this@ReciteDetailPresenter.view.getContext().contentResolver,
                        bitmap, null, null)
                if (uriStr == null) {
                    this@ReciteDetailPresenter.view.hideLoading()
                    ToastUtil.showError(R.string.toast_save_bitmap_failure)
                    return
                }
                val uri = Uri.parse(uriStr)

                // The image is offered through ACTION_SEND with the stored URI as EXTRA_STREAM,
                // wrapped in a chooser.
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                val intent4 = Intent.createChooser(intent, "分享")
                this@ReciteDetailPresenter.view.getContext().startActivity(intent4)
                this@ReciteDetailPresenter.view.hideLoading()
            }

            // Runs when the storage permissions are not granted; nothing is rendered or saved.
            override fun onFailure() {
                ToastUtil.showError(R.string.toast_Permission_failure)
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
