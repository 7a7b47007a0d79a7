/*
 * Application entry point that publishes itself as the shared context and optionally redirects
 * both backend base URLs from a system property. It then initialises XUpdate with the OkHttp-based
 * update service.
 */
package com.sytavik.funxue

import com.seldato.modulecommon.BaseApplication
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.UpdateHttpService
import com.xuexiang.xupdate.XUpdate

class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // Set first, so getInstance() returns this instance for the rest of startup.
        context = this
        // 后端地址：系统属性 funxue.backend（如本机的后端替身 http://127.0.0.1:8080/）指定时，接口和微信登录都走它
        System.getProperty(BACKEND_PROPERTY)?.let {
            RetrofitHelper.BASE_URL = it + "funstudy/index.php/Service/"
            RetrofitHelper.WECHAT_URL = it + "sns/"
        }
        // 版本更新：检查和下载走 OkHttp
        XUpdate.get().setIUpdateHttpService(UpdateHttpService()).init(this)
    }

    companion object {
        const val BACKEND_PROPERTY = "funxue.backend"

        /**
         * Being lateinit, this throws UninitializedPropertyAccessException if it is read before
         * onCreate assigns it.
         */
        lateinit var context: MyApplication

        @JvmStatic
        fun getInstance(): MyApplication = context
    }
}
