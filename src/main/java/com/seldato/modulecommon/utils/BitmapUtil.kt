/*
 * Bitmap helpers: decoding from files, NV21 camera frames and Glide; rotation and scaling; saving
 * to cache files; FileProvider Uris; view screenshots; and ImageView content offsets.
 * compressImage runs compress on an RxJava io thread. compress chains sampled decoding, exact
 * scaling, EXIF rotation from readDegree and save, and delivers results on the main thread. Every
 * file written goes through save, which uses createTempFile in context.cacheDir.
 */
package com.seldato.modulecommon.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.seldato.modulecommon.BaseApplication
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

/**
 * 图片工具。生成的图片文件都放在缓存目录（context.cacheDir）下，文件名带随机后缀，互不覆盖
 */
object BitmapUtil {

    /** 压缩后图片的最长边（px） */
    private const val COMPRESS_MAX_SIDE = 1600
    /**
     * JPEG quality (0–100) used only for compressImage output; getFile and getPngImage pass 100.
     */
    private const val COMPRESS_QUALITY = 80

    interface OnResourceListener {
        fun onResourceReady(resource: Bitmap)
    }

    interface CompressListener {
        fun onStart()
        fun onSuccess(file: File)
        fun onError(e: Throwable)
    }

    /** 读取图片文件，解码失败时抛 IllegalArgumentException */
    fun getBitmap(path: String?): Bitmap =
            BitmapFactory.decodeFile(path) ?: throw IllegalArgumentException("无法读取图片: $path")

    /** 相机预览帧（NV21）转 Bitmap，失败返回 null */
    fun getBitmap(data: ByteArray, width: Int, height: Int): Bitmap? {
        // The frame is encoded as a JPEG at quality 100 and decoded back, because BitmapFactory
        // cannot read NV21 directly. width and height must match the frame data.
        val out = ByteArrayOutputStream()
        val yuv = YuvImage(data, ImageFormat.NV21, width, height, null)
        if (!yuv.compressToJpeg(Rect(0, 0, width, height), 100, out)) return null
        val bytes = out.toByteArray()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** 用 Glide 下载（或读取本地路径）得到 Bitmap，成功后在主线程回调；context 为空时用应用的 Context */
    fun getBitmap(context: Context?, url: String?, listener: OnResourceListener) {
        // Only onResourceReady forwards to the listener, so a failed load gives the caller no
        // callback.
        Glide.with(context ?: BaseApplication.context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener.onResourceReady(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /** 顺时针旋转 degree 度 */
    fun rotateBitmap(bitmap: Bitmap, degree: Int): Bitmap {
        // Multiples of 360, including 0 and negative ones, return the same instance rather than a
        // copy. Negative degrees rotate counterclockwise.
        if (degree % 360 == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        // The filter flag (true) smooths the result for angles that are not multiples of 90.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** 读取照片并按 EXIF 方向摆正 */
    fun correctPhoto(path: String): Bitmap = rotateBitmap(getBitmap(path), readDegree(path))

    /** 缩放到指定宽高 */
    fun resizeBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap =
            Bitmap.createScaledBitmap(bitmap, width, height, true)

    /** 存为 JPEG 文件，失败返回 null */
    fun getFile(context: Context, bitmap: Bitmap, name: String): File? =
            save(context, bitmap, name, Bitmap.CompressFormat.JPEG, 100)

    /** 存为 PNG 文件（保留透明），失败返回 null */
    fun getPngImage(context: Context, bitmap: Bitmap, name: String): File? =
            save(context, bitmap, name, Bitmap.CompressFormat.PNG, 100)

    /** 由 Uri 得到文件（见 FileUtil.getFilePath），得不到返回 null */
    fun getFile(uri: Uri): File? = FileUtil.getFilePath(BaseApplication.context, uri)?.let { File(it) }

    /**
     * 文件路径转成可以交给其他应用的 content:// Uri，
     * 需要在 Manifest 里声明 authority 为 "包名.provider" 的 FileProvider（含缓存目录）
     */
    fun getUri(context: Context, path: String?): Uri =
            FileProvider.getUriForFile(context, context.packageName + ".provider", File(requireNotNull(path)))

    /**
     * 后台把照片压缩成较小的 JPEG（最长边不超过 1600px，按 EXIF 摆正），存在缓存目录；
     * 回调都在主线程
     */
    fun compressImage(context: Context, file: File, listener: CompressListener) {
        // onStart runs on the caller's thread before the background work starts.
        listener.onStart()
        Single.fromCallable { compress(context, file) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener.onSuccess(it) }, { listener.onError(it) })
    }

    /** View 截图，没有大小（未布局）时返回 null */
    fun getBitmapByView(view: View): Bitmap? {
        // A view that has not been laid out has width or height 0, and createBitmap would reject
        // that size.
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** ImageView 中图片内容左边到控件左边的距离（内边距 + 居中留白） */
    fun getDrawablePaddingWidth(imageView: ImageView): Int =
            imageView.paddingLeft + matrixValue(imageView, Matrix.MTRANS_X).toInt()

    /** ImageView 中图片内容上边到控件上边的距离 */
    fun getDrawablePaddingHeight(imageView: ImageView): Int =
            imageView.paddingTop + matrixValue(imageView, Matrix.MTRANS_Y).toInt()

    /**
     * imageMatrix holds 9 values, a 3×3 matrix in row-major order; MTRANS_X and MTRANS_Y select
     * its translation, which is the offset the scale type puts the image at. toInt in the callers
     * truncates.
     */
    private fun matrixValue(imageView: ImageView, index: Int): Float {
        val values = FloatArray(9)
        imageView.imageMatrix.getValues(values)
        return values[index]
    }

    /**
     * Example: 4000×3000. The loop stops at sample 2, since 4000/4 = 1000 < 1600, so about
     * 2000×1500 is decoded. scale = 1600/2000 = 0.8 gives 1600×1200, and rotation comes after, on
     * the smaller bitmap.
     */
    private fun compress(context: Context, file: File): File {
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds, decodeFile reads only the size into options, without decoding
        // pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) throw IOException("无法读取图片: $file")
        // 先按 2 的幂缩小解码，再精确缩放到最长边
        var sample = 1
        // Doubles sample while halving once more still leaves the longest side at or above 1600.
        // Sampling never drops below the target, and the exact size is reached by the scaling step
        // that follows.
        while (maxOf(options.outWidth, options.outHeight) / (sample * 2) >= COMPRESS_MAX_SIDE) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        var bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                ?: throw IOException("无法读取图片: $file")
        val scale = COMPRESS_MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height)
        // Images already within 1600px are not scaled up.
        if (scale < 1f) {
            bitmap = resizeBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt())
        }
        bitmap = rotateBitmap(bitmap, readDegree(file.absolutePath))
        return save(context, bitmap, "compressed", Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY)
                ?: throw IOException("无法写入压缩图片")
    }

    /**
     * Missing or unreadable EXIF data counts as 0 degrees, so the image is left as decoded.
     */
    private fun readDegree(path: String): Int = try {
        ExifInterface(path).rotationDegrees
    } catch (e: IOException) {
        0
    }

    /**
     * createTempFile adds a random part between name plus "_" and the suffix, so repeated saves
     * with the same name do not overwrite each other.
     */
    private fun save(context: Context, bitmap: Bitmap, name: String, format: Bitmap.CompressFormat, quality: Int): File? {
        val suffix = if (format == Bitmap.CompressFormat.PNG) ".png" else ".jpg"
        return try {
            val file = File.createTempFile(name + "_", suffix, context.cacheDir)
            val ok = file.outputStream().use { bitmap.compress(format, quality, it) }
            // If compress reports failure, the empty file is deleted and null is returned.
            if (ok) file else null.also { file.delete() }
        } catch (e: IOException) {
            null
        }
    }
}
