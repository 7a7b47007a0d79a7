/*
 * Enables MultiDex before startup, then in onCreate stores itself in a static reference, sets
 * screen density, adds a logger, and sets up Umeng analytics and push with Xiaomi, Huawei and OPPO
 * channels. Keys come from the companion constants, and UMConfigure.init runs before PushAgent and
 * the vendor channels register.
 */
package com.seldato.modulecommon

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.seldato.modulecommon.utils.ScreenAdaptationUtil
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.xiaomi.MiPushRegistar

open class BaseApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install must run here, before any class from secondary dex files is loaded; on
        // devices with native multidex it does nothing.
        MultiDex.install(this)
    }

    open override fun onCreate() {
        super.onCreate()
        // Assigned first so code reached from the later setup calls can read
        // BaseApplication.context; reading it before onCreate throws
        // UninitializedPropertyAccessException.
        context = this
        // 适配
        ScreenAdaptationUtil.initAppDensity(this)
        // 日志组件
        Logger.addLogAdapter(AndroidLogAdapter())
        // 注册推送
        UMConfigure.init(this,
            Push_Appkey, "Umeng", UMConfigure.DEVICE_TYPE_PHONE,
            Push_Secret)
        val mPushAgent = PushAgent.getInstance(this)
        // Registration is asynchronous; its results only reach the log, and the device token is
        // not stored.
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Log.i("MyApplication", "注册成功：deviceToken：-------->  $deviceToken")
            }

            override fun onFailure(s: String, s1: String) {
                Log.e("MyApplication", "注册失败：-------->  " + "s:" + s + ",s1:" + s1)
            }
        })
        // 小米推送通道注册
        MiPushRegistar.register(this, XIAOMI_ID, XIAOMI_KEY)
        //华为消息推送通道注册
        HuaWeiRegister.register(this)
        //oppo推送通道
        OppoRegister.register(this, OPPO_ID, OPPO_KEY)
        // 页面统计自动采集
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    companion object {
        lateinit var context: BaseApplication

        const val Push_Appkey = "YOUR_UMENG_APPKEY"
        const val Push_Secret = "YOUR_UMENG_MESSAGE_SECRET"

        // 小米消息通道配置
        const val XIAOMI_KEY = "YOUR_XIAOMI_APP_KEY"
        const val XIAOMI_ID = "YOUR_XIAOMI_APP_ID"
        // oppo推送通道
        const val OPPO_KEY = "YOUR_OPPO_APP_KEY"
        const val OPPO_ID = "YOUR_OPPO_APP_ID"
    }
}
