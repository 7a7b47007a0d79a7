/*
 * Loads images into ImageViews through Glide from a URL or path, a drawable resource or a Bitmap.
 * Placeholder and rounded-corner variants are included.
 */
package com.seldato.modulecommon.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 图片加载（Glide）
 */
object ImageLoadUtil {

    /** 加载网络图片或本地文件路径 */
    @JvmStatic
    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /** 加载资源图片 */
    @JvmStatic
    fun loadImage(context: Context, @DrawableRes resId: Int, imageView: ImageView) {
        Glide.with(context).load(resId).into(imageView)
    }

    fun loadImage(context: Context, bitmap: Bitmap?, imageView: ImageView) {
        Glide.with(context).load(bitmap).into(imageView)
    }

    /**
     * 加载中显示 placeholder，失败显示 error（不传时也用 placeholder）
     */
    @JvmStatic
    fun loadImageWithPlaceholder(context: Context, url: String?, imageView: ImageView,
                                 @DrawableRes placeholder: Int, @DrawableRes error: Int = placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView)
    }

    /** 居中裁剪并加圆角，radius 单位 dp */
    fun loadImageWithRounded(context: Context, url: String, imageView: ImageView, radius: Int) {
        // Converted with the current density, so it follows ScreenAdaptationUtil; for example, 8dp
        // at density 3.0 gives 24px.
        val radiusPx = ScreenInfoUtil.dp2px(context, radius.toFloat())
        // CenterCrop runs before RoundedCorners so the corners are cut on the cropped image; the
        // other order would crop the rounded corners away.
        Glide.with(context).load(url).transform(CenterCrop(), RoundedCorners(radiusPx)).into(imageView)
    }
}
