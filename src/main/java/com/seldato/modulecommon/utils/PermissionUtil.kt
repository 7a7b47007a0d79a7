/*
 * Checks runtime permissions and asks only for those not yet granted. Requests go through a
 * headless RequestFragment that is found by tag or added synchronously. That fragment maps each
 * request code to its listener and reports onSuccessful only when every requested permission is
 * granted.
 */
package com.seldato.modulecommon.utils

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 运行时权限：已全部授予时直接回调成功，否则通过一个无界面的 Fragment 申请缺少的权限，
 * 全部同意才回调 onSuccessful，有任何一个被拒绝（或申请被取消）回调 onFailure
 */
object PermissionUtil {
    private const val FRAGMENT_TAG = "PermissionUtil.RequestFragment"

    interface PermissionsResultListener {
        fun onSuccessful()
        fun onFailure()
    }

    @JvmStatic
    fun getPermission(activity: FragmentActivity, listener: PermissionsResultListener, vararg permissions: String) {
        // Only permissions not yet granted are requested; an empty list calls back onSuccessful
        // right away.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            listener.onSuccessful()
            return
        }
        val manager = activity.supportFragmentManager
        val fragment = manager.findFragmentByTag(FRAGMENT_TAG) as? RequestFragment
                ?: RequestFragment().also { manager.beginTransaction().add(it, FRAGMENT_TAG).commitNowAllowingStateLoss() }
        fragment.request(missing.toTypedArray(), listener)
    }

    /** 只用来发起申请和接收结果的 Fragment */
    class RequestFragment : Fragment() {
        /**
         * One listener per request code, so overlapping requests each reach their own listener.
         */
        private val listeners = HashMap<Int, PermissionsResultListener>()
        private var nextCode = 1

        fun request(permissions: Array<String>, listener: PermissionsResultListener) {
            // FragmentActivity 只允许低 16 位的请求码
            val code = nextCode
            // Cycles through 1..0xffff; for example, 0xffff % 0xffff + 1 wraps back to 1.
            nextCode = nextCode % 0xffff + 1
            listeners[code] = listener
            @Suppress("DEPRECATION")
            requestPermissions(permissions, code)
        }

        @Suppress("DEPRECATION")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // Codes with no stored listener, such as one already handled, are ignored.
            val listener = listeners.remove(requestCode) ?: return
            // 申请被打断时 grantResults 为空，按失败处理
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                listener.onSuccessful()
            } else {
                listener.onFailure()
            }
        }
    }
}
