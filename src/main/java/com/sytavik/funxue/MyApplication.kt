package com.sytavik.funxue

import com.seldato.modulecommon.BaseApplication

class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        lateinit var context: MyApplication

        @JvmStatic
        fun getInstance(): MyApplication = context
    }
}
