/*
 * Reads the app's label and version name from PackageManager and reports the device maker, model
 * and OS release from Build. It also compares dotted version strings segment by segment and
 * returns -1, 0 or 1.
 */
package com.seldato.modulecommon.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

/**
 * dec: 应用信息
 */
object AppInfoUtil {
  /**
   * 获取应用名称
   */
  fun getAppName(context: Context): String? {
    var label: String? = null
    val packageManager = context.packageManager
    try {
      val info = packageManager.getPackageInfo(context.packageName, 0)
      // The label is looked up through its resource id; if the package lookup fails, the caught
      // exception leaves the result null.
      label = context.resources.getString(info.applicationInfo.labelRes)
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace()
    }

    return label
  }


  /**
   * 获取应用版本
   */
  fun getVersionName(context: Context): String {
    // Unlike getAppName, a lookup failure here is not caught and propagates to the caller.
    return context.packageManager.getPackageInfo(context.packageName, 0).versionName
  }

  /**
   * 得到设备信息
   */
  fun getDeviceInfo(): String {
    val brand = Build.MANUFACTURER    // 品牌
    val model = Build.MODEL          //型号
    return "$brand $model"
  }

  /**
   * 获取手机系统版本号
   */
  fun getOsVersion(): String {
    return Build.VERSION.RELEASE
  }

  /**
   * 版本比较
   *
   * @return 0代表相等，1代表version1大于version2，-1代表version1小于version2
   */
  fun compareVersion(version1: String, version2: String): Int {
    // An empty version1 counts as equal to anything. Every segment that is read must parse as an
    // Int, or NumberFormatException is thrown.
    if (TextUtils.isEmpty(version1) || version1 == version2) {
      return 0
    }
    val versionArr1 = version1.split(".")
    val versionArr2 = version2.split(".")
    var i = 0
    val len = Math.min(versionArr1.size, versionArr2.size)
    // 最小长度
    var diff = Integer.parseInt(versionArr1[i]) - Integer.parseInt(versionArr2[i])
    // The loop stops one past the first differing segment or at the shorter length. For example,
    // "1.3" vs "1.2.5" gets diff 1 at index 1 and returns 1 without reading the extra 5.
    while (i < len && diff == 0) {
      diff = Integer.parseInt(versionArr1[i]) - Integer.parseInt(versionArr2[i])
      i++
    }
    if (diff != 0) {
      // Only the sign is kept, so callers see -1 or 1 rather than the raw difference.
      diff = if (diff > 0) 1 else -1
    }
    if (diff == 0) {
      // 表示相等，比较后面的版本长度
      if (versionArr1.size == versionArr2.size) {
        // 如果长度相等，则表示位数相等
        return 0
      } else if (versionArr1.size > versionArr2.size) {
        // 如果versionArr1 后面的数字不为0，则代表versionArr1比较大
        for (k in i until versionArr1.size) {
          if (Integer.parseInt(versionArr1[k]) > 0) {
            return 1
          }
        }
        return 0
      } else {
        // 如果versionArr2 后面的数字不为0，则代表versionArr2比较大
        for (k in i until versionArr2.size) {
          if (Integer.parseInt(versionArr2[k]) > 0) {
            return -1
          }
        }
        return 0
      }
    } else {
      return diff
    }

  }
}
