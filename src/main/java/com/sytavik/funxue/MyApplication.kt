package com.sytavik.funxue

import com.seldato.modulecommon.BaseApplication
import com.sytavik.funxue.network.UpdateHttpService
import com.xuexiang.xupdate.XUpdate

class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        context = this
        // 版本更新：检查和下载走 OkHttp
        XUpdate.get().setIUpdateHttpService(UpdateHttpService()).init(this)
    }

    companion object {
        lateinit var context: MyApplication

        @JvmStatic
        fun getInstance(): MyApplication = context
    }
}
