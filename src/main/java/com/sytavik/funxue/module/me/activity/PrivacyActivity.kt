/*
 * Shows two privacy switches, follow and view, that are loaded from the user's info and written
 * back one field at a time. getInfo fetches the info, sets each switch from the attention and view
 * fields, and then attaches listeners that call changeInfo with the field name and "1" or "0".
 * changeInfo sends that single edit and then calls getInfo again, whether the edit succeeds, fails
 * by status, or errors. This way the switches are reset from the server's stored values. All
 * requests run on the io scheduler, deliver on the main thread, and are added to
 * mCompositeDisposable.
 */
package com.sytavik.funxue.module.me.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PrivacyActivity : BaseActivity<Any, Void>() {

    companion object {
        /**
         * @param context Context
         */
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, PrivacyActivity::class.java))
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.privacy)
        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener { finish() }
    }

    override fun initData() {
        getInfo()
    }

    private fun getInfo() {
        mCompositeDisposable
            .add(
                RetrofitHelper.getApi().getMyInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The switches are only set up and wired when statue is 1; otherwise they
                        // keep their layout defaults and get no listeners.
                        if (it.statue == 1) {
                            // "0" leaves a switch unchecked; any other value checks it.
                            findViewById<Switch>(R.id.switch_follow).isChecked = it.data.attention != "0"
                            findViewById<Switch>(R.id.switch_view).isChecked = it.data.view != "0"
                            // The listeners are attached after isChecked is set, so on the first
                            // load the loaded state is not sent back as an edit. For example,
                            // attention "0" leaves the switch off, and turning it on then calls
                            // changeInfo("attention", "1").
                            findViewById<Switch>(R.id.switch_follow).setOnCheckedChangeListener { compoundButton, b ->
                                if (b) {
                                    changeInfo("attention", "1")
                                } else {
                                    changeInfo("attention", "0")
                                }
                            }
                            findViewById<Switch>(R.id.switch_view).setOnCheckedChangeListener { compoundButton, b ->
                                if (b) {
                                    changeInfo("view", "1")
                                } else {
                                    changeInfo("view", "0")
                                }
                            }
                        } else {
                            ToastUtil.show(it.info)
                        }
                    }, {
                        ThrowableDispose.requestFailed(it)
                    })
            )
    }

    /**
     * The type is the field name ("attention" or "view") and the value is "1" or "0", taken from
     * the switch's new checked state.
     */
    private fun changeInfo(type: String, value: String) {
        mCompositeDisposable
                .add(
                        RetrofitHelper.getApi().editInfo(type, value)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // getInfo runs before the status check, so the switches are
                                    // reloaded after every reply; a rejected edit shows the error
                                    // and restores the stored value.
                                    getInfo()
                                    if (it.statue != 1) {
                                        ToastUtil.showError(it.info)
                                    }
                                }, {
                                    // A failed request also triggers getInfo, so a switch the user
                                    // toggled goes back to whatever the server still holds.
                                    getInfo()
                                    ThrowableDispose.requestFailed(it)
                                })
                )
    }

    override fun bindLayout(): Int {
        return R.layout.activity_privacy
    }

    override fun createPresenter(): Void? {
        return null
    }
}
