/*
 * Thin wrappers over the Android-Image-Cropper CropImage API: one starts the crop activity for a
 * Uri, the other reads the cropped Uri from the result Intent.
 */
package com.seldato.modulecommon.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.theartofdev.edmodo.cropper.CropImage

/**
 * 图片裁剪（Android-Image-Cropper），结果在 onActivityResult 中以
 * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE（203）返回
 */
object ImageCropUtil {

    /** 打开裁剪页面裁剪头像 */
    fun cropAvatar(activity: Activity, uri: Uri) {
        CropImage.activity(uri).start(activity)
    }

    /** 从裁剪结果中取出图片 Uri，没有结果时返回 null */
    fun getResultUri(data: Intent?): Uri? = CropImage.getActivityResult(data)?.uri
}
