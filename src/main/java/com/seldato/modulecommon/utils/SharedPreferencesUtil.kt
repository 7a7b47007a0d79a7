/*
 * Typed get, put and remove on one private preferences file named by FILE_NAME, reached through
 * the application context. The Context-taking overloads ignore their context and call the same
 * methods.
 */
package com.seldato.modulecommon.utils

import android.content.Context
import android.content.SharedPreferences
import com.seldato.modulecommon.BaseApplication

/**
 * 本地轻量存储：整个应用共用一个 SharedPreferences 文件
 */
object SharedPreferencesUtil {

    /** 偏好文件名，旧版页面（带 Context 的写法）和 Cookie 拦截器也读写这个文件 */
    const val FILE_NAME = "config"

    /**
     * Read on each access; Android caches SharedPreferences by file name, so the same instance
     * comes back.
     */
    private val preferences: SharedPreferences
        get() = BaseApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * 取值，返回值类型与默认值相同（String、Int、Long、Boolean、Float），没有存过时返回默认值
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String, default: T): T {
        // The getter is picked by the runtime type of default. For example, get("n", 0) uses
        // getInt. A null default matches no branch and throws, and a key stored under another type
        // makes SharedPreferences throw ClassCastException.
        val sp = preferences
        val value: Any? = when (default) {
            is String -> sp.getString(key, default)
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Float -> sp.getFloat(key, default)
            else -> throw IllegalArgumentException("不支持的类型: $default")
        }
        return value as T
    }

    /**
     * 存值（String、Int、Long、Boolean、Float），存 null 等于删除这个键
     */
    fun put(key: String, value: Any?) {
        val editor = preferences.edit()
        when (value) {
            // null removes the key rather than storing a value.
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("不支持的类型: ${value.javaClass.name}")
        }
        // apply writes to disk asynchronously; the in-memory value is visible to get right away.
        editor.apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    /** 旧版页面的写法：带 Context，同一个偏好文件 */
    @JvmStatic
    fun get(context: Context?, key: String, default: Any?): Any? = get(key, default)

    @JvmStatic
    fun put(context: Context?, key: String, value: Any?) = put(key, value)

    @JvmStatic
    fun remove(context: Context?, key: String) = remove(key)
}
