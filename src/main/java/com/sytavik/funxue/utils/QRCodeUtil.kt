/*
 * Decodes a QR code from an image file on a worker thread and reports the outcome through
 * ResultCallback. run loads the file downsampled toward 400x400, wraps its pixels in
 * BitmapLuminanceSource, binarizes them with ZXing's HybridBinarizer and asks MultiFormatReader,
 * limited to QR codes, for a result. A non-empty path fires exactly one callback: success with the
 * Result, or failure when loading or decoding throws or finds nothing. An empty or null path
 * returns with no callback at all. Callbacks run on whichever thread executes run, which is a
 * background thread when the object is started with start().
 */
package com.sytavik.funxue.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import java.util.Hashtable
import java.util.Vector

/**
 * 二维码识别
 */
class QRCodeUtil(private val imgPath: String?, private val callback: ResultCallback): Thread()  {

    override fun run() {
        super.run()
        if (TextUtils.isEmpty(imgPath) || imgPath == null) {
            return
        }
        val bitmap = try {
            // Decoding from a reduced bitmap bounds memory use; a load failure is reported and
            // ends the thread.
            getBitmap(imgPath, 400, 400)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onImageDecodeFailed()
            return
        }
        val multiFormatReader = MultiFormatReader()
        // 解码的参数
        val hints = Hashtable<DecodeHintType, Any>(2)
        // 可以解析的编码类型
        val decodeFormats = Vector<BarcodeFormat>()
        // 只支持二维码
        decodeFormats.add(BarcodeFormat.QR_CODE)
        hints[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats
        // 设置解析配置参数
        multiFormatReader.setHints(hints)
        // 开始对图像资源解码
        var rawResult: Result? = null
        try {
            // decodeWithState throws when no QR code is found, which leaves rawResult null and
            // leads to the failure callback below.
            rawResult = multiFormatReader.decodeWithState(BinaryBitmap(HybridBinarizer(BitmapLuminanceSource(bitmap))))
            Log.i("解析结果", rawResult!!.text)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (rawResult != null) {
            // 数据返回
            callback.onImageDecodeSuccess(rawResult)
        } else {
            callback.onImageDecodeFailed()
        }
    }

    private fun getBitmap(filePath: String, maxWidth: Int, maxHeight: Int): Bitmap {
        val options = BitmapFactory.Options()
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)

        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight)
        options.inJustDecodeBounds = false

        return BitmapFactory.decodeFile(filePath, options)
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // 原始图片的高宽
        var height = options.outHeight
        var width = options.outWidth
        // The sample size doubles while both halved sides stay at least the target: 1600x1200
        // against 400x400 halves to 800x600 and then 400x300, so it stops at 2 and an 800x600
        // bitmap is decoded; a width under 800 keeps 1.
        var inSampleSize = 1

        // 宽高逐次减半，直到小于目标尺寸
        while (true) {
            width = width shr 1
            if (width < reqWidth) {
                return inSampleSize
            }
            height = height shr 1
            if (height < reqHeight) {
                break
            }
            inSampleSize = inSampleSize shl 1
        }
        return inSampleSize
    }

    class BitmapLuminanceSource(bitmap: Bitmap) : LuminanceSource(bitmap.width, bitmap.height) {

        private val bitmapPixels: ByteArray

        init {
            val data = IntArray(bitmap.width * bitmap.height)
            this.bitmapPixels = ByteArray(bitmap.width * bitmap.height)
            bitmap.getPixels(data, 0, width, 0, 0, width, height)
            for (i in data.indices) {
                // toByte keeps only the low 8 bits of each ARGB pixel, the blue channel, and ZXing
                // reads that byte as the pixel's luminance.
                this.bitmapPixels[i] = data[i].toByte()
            }
        }

        override fun getMatrix(): ByteArray {
            return bitmapPixels
        }

        override fun getRow(y: Int, row: ByteArray): ByteArray {
            // Pixels are stored row after row, so row y starts at offset y*width.
            System.arraycopy(bitmapPixels, y * width, row, 0, width)
            return row
        }
    }

    interface ResultCallback {
        fun onImageDecodeSuccess(result: Result)
        fun onImageDecodeFailed()
    }
}
