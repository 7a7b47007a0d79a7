/*
 * Shows the app version and support contact details on an about screen. initView sets the toolbar
 * title, the version text and the back button; initData then calls getInfo, which fetches the
 * config over Retrofit on the io scheduler and fills four contact fields on the main thread.
 * Request errors go to ThrowableDispose.
 */
package com.sytavik.funxue.module.me.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.AppInfoUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AboutActivity : BaseActivity<Any, Nothing>() {
    companion object {
        /**
         * Starts this screen from the given context and returns nothing, so the caller gets no
         * handle to it.
         */
        fun newInstance(context: Context) {
            val intent = Intent(context, AboutActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.about_us)
        findViewById<TextView>(R.id.tv_version).text = AppInfoUtil.getVersionName(this)
        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener { finish() }
    }


    override fun bindLayout(): Int {
        return R.layout.activity_about
    }

    /**
     * There is no presenter, so the config request is made directly by this activity.
     */
    override fun createPresenter() = null
    override fun initData() {
        getInfo()
    }

   private  fun getInfo(){
          // The subscription is added to mCompositeDisposable. Results are observed on the main
          // thread because the callback writes to views.
          mCompositeDisposable.add(RetrofitHelper.getApi().getConfigInfo()
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe({
                      // Only a statue of 1 fills the contact fields. Any other value leaves them
                      // as laid out and shows the server's info text as an error toast.
                      if (it.statue==1){
                          findViewById<TextView>(R.id.tv_service_qq).text= it.data!!.qq
                          findViewById<TextView>(R.id.tv_service_tel).text= it.data!!.hotlink
                          findViewById<TextView>(R.id.tv_service_email).text= it.data!!.email
                          findViewById<TextView>(R.id.tv_service_web).text= it.data!!.name
                      }else{
                          ToastUtil.showError( it.info)
                      }

                  },{
                      // Network or parsing failures reach this handler instead of the success
                      // branch.
                      ThrowableDispose.requestFailed(it)
                  }))
    }

}
