/*
 * Binds review cards that show an image with tappable rectangles laid over it, plus a selector row
 * holding tv_false and tv_true. Once Glide delivers the image, a post to the image view builds the
 * rectangles from the entry's coordinate JSON. Each x, y, width and height in that JSON is a
 * fraction of the image view's size. Each rectangle is a ReciteRectView added to
 * frame_recite_rect_view that toggles its checked state on tap. A committed entry keeps the
 * selector row's space but hides it.
 */
package com.sytavik.funxue.module.recite.adapter

import android.graphics.Point
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sytavik.funxue.R
import com.sytavik.funxue.module.recite.entity.PointEntity
import com.sytavik.funxue.module.recite.entity.ReciteReviewEntity
import com.sytavik.funxue.widget.BottomImageView
import com.sytavik.funxue.widget.ReciteRectView

/**
 * 背诵复习Adapter
 */
class ReciteReviewAdapter(layoutResId: Int, data: List<ReciteReviewEntity>?) :
        BaseQuickAdapter<ReciteReviewEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(baseViewHolder: BaseViewHolder, reciteReviewEntity: ReciteReviewEntity) {
        // Taps on both buttons go to the adapter's child-click listener, with the card's position.
        baseViewHolder.addOnClickListener(R.id.tv_false).addOnClickListener(R.id.tv_true)
        // With no img_url, the image and rectangles are cleared and the selector visibility is set
        // here; nothing below runs.
        if (TextUtils.isEmpty(reciteReviewEntity.img_url)) {
            Glide.with(mContext).clear(baseViewHolder.getView<BottomImageView>(R.id.review_img))
            baseViewHolder.getView<FrameLayout>(R.id.frame_recite_rect_view).removeAllViews()
            baseViewHolder.getView<View>(R.id.ll_selector).visibility = if (reciteReviewEntity.commit) View.INVISIBLE else View.VISIBLE
            return
        }

        val bottomImg = baseViewHolder.getView<BottomImageView>(R.id.review_img)
        val frameLayout = baseViewHolder.getView<FrameLayout>(R.id.frame_recite_rect_view)
        // Both callbacks return false, so Glide still puts the drawable into bottomImg itself.
        Glide.with(mContext).load(reciteReviewEntity.img_url).listener(object : RequestListener<Drawable> {

            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // Runs on a later pass of the main thread, so the rectangle sizes read bottomImg's
                // width and height after the current work has finished.
                bottomImg.post {
                    initReciteRect(bottomImg, frameLayout, reciteReviewEntity.coordinate)
                }
                return false
            }
        }).into(bottomImg)

        // Committed uses INVISIBLE rather than GONE, so the card keeps its height whether or not
        // the buttons show.
        if (reciteReviewEntity.commit) {
            val selectorView = baseViewHolder.getView<View>(R.id.ll_selector)
            selectorView.visibility = View.INVISIBLE
        } else {
            val selectorView = baseViewHolder.getView<View>(R.id.ll_selector)
            selectorView.visibility = View.VISIBLE
        }
    }

    /**
     * point is a JSON list of PointEntity; null or empty adds no rectangles. The rectangles of the
     * card's earlier bind go first, so the frame holds only those of point.
     */
    fun initReciteRect(bottomImg: BottomImageView, frameLayout: FrameLayout, point: String?) {
        frameLayout.removeAllViews()
        if (TextUtils.isEmpty(point)) {
            return
        }
        // 坐标字符串中的引号以 &quot; 形式存储，需先还原再解析
        val pointList = Gson().fromJson<List<PointEntity>>(point?.replace("&quot;", "\""), object : TypeToken<List<PointEntity>>() {}.type)
        // A second deferral: the fractions are scaled only after work already queued on the image
        // view has run.
        bottomImg.post {

            for (pointEntity in pointList) {
                addRect(bottomImg, frameLayout, pointEntity.x, pointEntity.y, pointEntity.width, pointEntity.height)
            }
        }
    }

    private fun addRect(bottomImg: BottomImageView, frameLayout: FrameLayout, x: Float, y: Float, width: Float, height: Float) {

        val rectView = ReciteRectView(mContext)
        rectView.setBottomView(bottomImg)
        // Fractions become pixels of bottomImg. For example, x = 0.25 and width = 0.5 on a view
        // 400 pixels wide give a left edge at 100 and a width of 200. toInt drops any fractional
        // pixel.
        setChooseAreaLocal(rectView, (x * bottomImg.width).toInt(), (y * bottomImg.height).toInt(), (width * bottomImg.width).toInt(), (height * bottomImg.height).toInt())
        // The checked state lives only in this view. The adapter never stores it, so it is lost
        // when the frame is cleared on the next bind.
        rectView.setOnClickListener { v ->
            val reciteRectView = v as ReciteRectView
            reciteRectView.isChecked = !reciteRectView.isChecked
        }
        frameLayout.addView(rectView)
    }

    private fun setChooseAreaLocal(area: ReciteRectView, x: Int, y: Int, width: Int, height: Int) {
        // The four corners run clockwise from the top-left: (x, y), (x+width, y), (x+width,
        // y+height), (x, y+height).
        area.setRegion(Point(x, y), Point(x + width, y), Point(x + width, y + height), Point(x, y + height))
    }

}
