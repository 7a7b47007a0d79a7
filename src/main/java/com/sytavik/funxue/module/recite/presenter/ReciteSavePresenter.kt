/*
 * Lets the user place draggable rectangles over an image, restores saved ones, deletes the checked
 * one, and submits the rectangles with subject and importance as a new or edited recite item.
 * Positions are kept as fractions of the image: restoring multiplies fractions by the view size
 * and adds the view's offset in its parent, while recitePoint subtracts the offset and divides by
 * mSrcBitmap's size. mSrcBitmap and the offsets are set only inside the runnable posted by
 * initBottomImageView, so that must have run before addRecite or editRecite read recitePoint.
 * mRectList is shared by adding, deleting and serialising.
 */
package com.sytavik.funxue.module.recite.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.text.TextUtils
import android.view.MotionEvent
import android.widget.FrameLayout

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.MyApplication
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.entity.SubjectBean
import com.sytavik.funxue.module.recite.entity.PointEntity
import com.sytavik.funxue.module.recite.view.ReciteSaveView
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.widget.BottomImageView
import com.sytavik.funxue.widget.RectView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ReciteSavePresenter : BasePresenter<ReciteSaveView>() {

    /**
     * lateinit, so reading it in recitePoint before the posted runnable in initBottomImageView has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var mSrcBitmap: Bitmap // 缩放到控件尺寸的图片
    private var mOffsetLeft = 0 // 图片控件在父布局中的左偏移
    private var mOffsetTop = 0 // 图片控件在父布局中的上偏移
    /**
     * Its order is the order the rectangles appear in the JSON array built by recitePoint.
     */
    private val mRectList = ArrayList<RectView>()// 绘制的可拖动框的集合

    // 显示图片并还原已有的拖动框
    fun initBottomImageView(context: Context, bottomView: BottomImageView, frameLayout: FrameLayout, bitmap: Bitmap, pointString: String?) {
        bottomView.setImageBitmap(bitmap)
        // Stays empty for a null or empty pointString, so nothing is restored in that case.
        var pointList: List<PointEntity> = ArrayList()
        if (!TextUtils.isEmpty(pointString)) {
            // Saved point JSON comes back with quotes as &quot; entities; restoring them, e.g.
            // [{&quot;x&quot;:0.1}] to [{"x":0.1}], makes it parseable.
            val postString = pointString!!.replace("&quot;".toRegex(), "\"")
            val gson = Gson()
            // Malformed JSON makes Gson throw here, before anything is posted to the view.
            pointList = gson.fromJson(postString, object : TypeToken<List<PointEntity>>() {}.type)
        }
        // 获得view的宽高
        bottomView.post {
            // Runs after layout, when width, height, left and top are real; read earlier they
            // would be zero and every restored rectangle would collapse to the origin.
            mSrcBitmap = BitmapUtil.resizeBitmap(bitmap, bottomView.width, bottomView.height)
            mOffsetLeft = bottomView.left
            mOffsetTop = bottomView.top
            for (point in pointList) {
                addEditableRect(context, bottomView, frameLayout, point.x, point.y, point.width, point.height)
            }
        }
    }

    // 添加可编辑拖动框
    fun addEditableRect(context: Context, bottomView: BottomImageView, frameLayout: FrameLayout, x: Float, y: Float, width: Float, height: Float) {
        val rectView = RectView(context)
        rectView.setBottomView(bottomView)
        // Fractions become parent coordinates, e.g. a view 400x300 at left 20, top 50 with x 0.1,
        // y 0.2, width 0.25, height 0.5 gives a box at (60,110) that is 100 wide and 150 high.
        setReciteViewRegion(rectView, (bottomView.width * x + bottomView.left).toInt(),
                (bottomView.height * y + bottomView.top).toInt(),
                (bottomView.width * width).toInt(),
                (bottomView.height * height).toInt())
        // 点击时，将其他的框设为false
        rectView.setOnClickListener { v ->
            val localRect = v as RectView
            // Unchecking every box before checking the tapped one keeps at most one box checked,
            // which deleteReciteRect relies on.
            for (localRect1 in mRectList) {
                localRect1.setChecked(false)
            }
            localRect.setChecked(true)
        }
        rectView.setOnTouchListener { _, motionEvent ->
            // 按住拖动框时禁止滚动视图拦截触摸事件，抬起时恢复
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                getView().getScrollView().requestDisallowInterceptTouchEvent(false)
            } else {
                getView().getScrollView().requestDisallowInterceptTouchEvent(true)
            }
            // Returning false leaves the event unconsumed, so the RectView's own touch handling
            // still runs for clicks and dragging.
            false
        }
        mRectList.add(rectView)
        frameLayout.addView(rectView)
    }

    // 通过点来设置拖动框的位置
    private fun setReciteViewRegion(rectView: RectView, x: Int, y: Int, width: Int, height: Int) {
        // Corners go top-left, top-right, bottom-right, bottom-left; recitePoint reads index 0 as
        // the top-left and index 2 as the bottom-right corner.
        rectView.setRegion(
                Point(x, y),
                Point(x + width, y),
                Point(x + width, y + height),
                Point(x, y + height))
    }

    // 删除拖动框
    fun deleteReciteRect(frameLayout: FrameLayout) {
        // The box is removed from the list only after the loop, because removing it while
        // iterating mRectList would throw ConcurrentModificationException; if nothing is checked,
        // nothing changes.
        var deleteRect: RectView? = null
        for (localRect in mRectList) {
            if (localRect.isChecked) {
                frameLayout.removeView(localRect)
                deleteRect = localRect
            }
        }
        if (deleteRect != null) {
            mRectList.remove(deleteRect)
        }
    }

    // 获取学科数据
    fun getSubjectData(subject: String): List<SubjectBean> {
        // One SubjectBean per name, in this fixed order; a subject that matches no name exactly
        // leaves every entry unselected.
        val subjectList = arrayListOf<SubjectBean>()
        val subjects = arrayOf(
                MyApplication.context.getString(R.string.subject_math),
                MyApplication.context.getString(R.string.subject_chinese),
                MyApplication.context.getString(R.string.subject_english),
                MyApplication.context.getString(R.string.subject_geography),
                MyApplication.context.getString(R.string.subject_physical),
                MyApplication.context.getString(R.string.subject_chemistry),
                MyApplication.context.getString(R.string.subject_biological),
                MyApplication.context.getString(R.string.subject_politics),
                MyApplication.context.getString(R.string.subject_history),
                MyApplication.context.getString(R.string.subject_science))
        for (subjectString in subjects) {
            val subjectBean = SubjectBean()
            subjectBean.setName(subjectString)
            // 选中选项
            if (subjectString == subject) {
                subjectBean.setSelected(true)
            }
            subjectList.add(subjectBean)
        }
        return subjectList
    }

    //新建复习
    fun addRecite(imgFile: File, subject: String, importance: String) {
        // Serialised from the boxes' current positions, including any dragging done since they
        // were added.
        val recitePoint = recitePoint
        // Each field travels as its own multipart part; the image part is named "image" and
        // carries the file's own name.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile)
        val body = MultipartBody.Part.createFormData("image", imgFile.name, requestFile)
        val name = RequestBody.create(MediaType.parse("multipart/form-data"), subject)
        val point = RequestBody.create(MediaType.parse("multipart/form-data"), recitePoint)
        val importanceBody = RequestBody.create(MediaType.parse("multipart/form-data"), importance)
        mCompositeDisposable.add(RetrofitHelper.getApi().saveRecite(body, name, point, importanceBody)
                .subscribeOn(Schedulers.io()) // 选择在io线程中执行请求操作
                .observeOn(AndroidSchedulers.mainThread()) // 选择在主线程中执行回调
                .subscribe({ stringResponseGoodResponse ->
                    getView().hideLoading()
                    // The server's info text is shown whatever the statue, but addReciteSucceed is
                    // called only when statue is 1.
                    ToastUtil.show(stringResponseGoodResponse.info)
                    if (stringResponseGoodResponse.statue == 1) {
                        getView().addReciteSucceed()
                    }
                }) { throwable ->
                    getView().hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                })
    }

    //编辑复习
    fun editRecite(reciteId: String, subject: String, importance: String) {
        val recitePoint = recitePoint
        // Editing sends plain string fields and no image, so only the subject, importance and box
        // positions change.
        mCompositeDisposable.add(RetrofitHelper.getApi().editRecite(reciteId, subject, recitePoint, importance)
                .subscribeOn(Schedulers.io()) // 选择在io线程中执行请求操作
                .observeOn(AndroidSchedulers.mainThread()) // 选择在主线程中执行回调
                .subscribe({ stringResponseGoodResponse ->
                    getView().hideLoading()
                    ToastUtil.show(stringResponseGoodResponse.info)
                    if (stringResponseGoodResponse.statue == 1) {
                        getView().editReciteSucceed()
                    }
                }) { throwable ->
                    getView().hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                })
    }

    // 背诵考点坐标
    private val recitePoint: String
        get() {
            // 数组的格式为：[{"x":0.1,"y":0.09,"width":0.12,"height":0.14}]
            val pointArr = JsonArray()
            for (rect in mRectList) {
                val rectObj = JsonObject()
                // Reverses the mapping in addEditableRect, e.g. a top-left corner at (60,110), a
                // bottom-right corner at (160,260), offsets 20 and 50 and a 400x300 bitmap give
                // "x" 0.1, "y" 0.2, "width" 0.25 and "height" 0.5.
                val width: Float = (((rect.mRegion[0].x - mOffsetLeft).toFloat()) / mSrcBitmap.width).toFloat()
                val height: Float = (((rect.mRegion[0].y - mOffsetTop).toFloat()) / mSrcBitmap.height).toFloat()
                val x: Float = (((rect.mRegion[2].x - rect.mRegion[0].x).toFloat()) / mSrcBitmap.width).toFloat()
                val y: Float = (((rect.mRegion[2].y - rect.mRegion[0].y).toFloat()) / mSrcBitmap.height).toFloat()
                rectObj.addProperty("x", width)
                rectObj.addProperty("y", height)
                rectObj.addProperty("width", x)
                rectObj.addProperty("height", y)
                pointArr.add(rectObj)
            }
            // With no boxes this returns "[]".
            return pointArr.toString()
        }

}
