/*
 * Checks for a newer app version through XUpdate, which fetches the config endpoint under
 * RetrofitHelper.BASE_URL. A custom parser turns the JSON into an UpdateEntity and decides whether
 * to report an update. That decision is throttled by a timestamp kept in SharedPreferences.
 * XUpdate then shows its update dialog with the theme color and top image.
 */
package com.sytavik.funxue.module.main.presenter

import android.content.Context

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.utils.AppInfoUtil
import com.seldato.modulecommon.utils.SharedPreferencesUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.entity.UpdateInfoBean
import com.sytavik.funxue.module.main.view.MainView
import com.sytavik.funxue.network.RetrofitHelper
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.entity.UpdateEntity
import com.xuexiang.xupdate.proxy.IUpdateParser

class MainPresenter : BasePresenter<MainView>() {
    private val lastShowUpdateTime = "lastShowUpdateTime"
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000

    private val updateInfoUrl = RetrofitHelper.BASE_URL + "Config/getConfigInfo"

    fun checkAppUpdate(context: Context) {
        XUpdate.newBuild(context).updateUrl(updateInfoUrl).updateParser(object : IUpdateParser {
            override fun parseJson(json: String?): UpdateEntity {
                val bean = Gson().fromJson(json, UpdateInfoBean::class.java)
                var hasUpdate = false

                // Prompt for a newer version at most once a day
                if (AppInfoUtil.compareVersion(bean.data.android_version, AppInfoUtil.getVersionName(context)) == 1 && System.currentTimeMillis() - SharedPreferencesUtil[lastShowUpdateTime, 0L] > day) {
                    // Both checks must hold: compareVersion must return exactly 1, and more than a
                    // day must have passed. The stored time defaults to 0L, so the first check
                    // passes the day test. For example, if a prompt was shown at T, a check at T
                    // plus 23 hours flags no update.
                    hasUpdate = true
                    // The time is saved during parsing, before the user acts on the dialog, so
                    // even a dismissed prompt waits another day.
                    SharedPreferencesUtil.put(lastShowUpdateTime, System.currentTimeMillis())
                }

                // The user can never ignore the update, and it is forced only when
                // android_compulsory is exactly "1".
                return UpdateEntity().setHasUpdate(hasUpdate)
                        .setIsIgnorable(false)
                        .setForce(bean.data.android_compulsory == "1")
                        .setVersionName(bean.data.android_version)
                        .setUpdateContent(bean.data.version_desc)
                        .setDownloadUrl(bean.data.download_url)
            }
        }).supportBackgroundUpdate(true)
                .themeColor(ContextCompat.getColor(context, R.color.colorThemeYellow))
                .topResId(R.mipmap.bg_update_top)
                .update()
    }
}
