package com.seldato.modulecommon.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException

/**
 * 文件工具
 */
object FileUtil {

    /**
     * 由 Uri 得到文件路径：file:// 直接取路径；content:// 先查媒体库的 _data 列，
     * 查不到（文档选择器、FileProvider 等）就把内容复制到缓存目录，返回副本的路径。失败返回 null
     */
    fun getFilePath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        return when (uri.scheme) {
            // A Uri without a scheme is treated as a plain file path.
            null, ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> queryDataColumn(context, uri) ?: copyToCache(context, uri)
            else -> null
        }
    }

    @Suppress("DEPRECATION")
    private fun queryDataColumn(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                // A path from the data column is used only if it can be read, for example not
                // blocked by storage permissions; otherwise the caller falls back to copying.
                if (index >= 0 && it.moveToFirst()) it.getString(index)?.takeIf { path -> File(path).canRead() } else null
            }
        } catch (e: Exception) {
            // 有的 provider 没有 _data 列会抛异常，交给复制处理
            null
        }
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        return try {
            // A null stream from the resolver gives null straight away, with no temp file created.
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source ->
                // 保留原来的扩展名（按 MIME 类型），上传时服务器能认出格式
                val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
                // For example, image/jpeg maps to "jpg" and gives a file like uri_<random>.jpg. An
                // unknown or missing MIME type gives ".tmp". The copy is left in the cache
                // directory.
                val file = File.createTempFile("uri_", ".${extension ?: "tmp"}", context.cacheDir)
                file.outputStream().use { source.copyTo(it) }
                file.absolutePath
            }
        } catch (e: IOException) {
            null
        }
    }
}
