/*
 * Shows a memory-review summary screen whose start button only proceeds once today's review count
 * is known. On data init it fetches the review count and cost time from the API, writes them into
 * a formatted text and keeps both in fields. The start button reads the stored count: "0" shows a
 * toast, anything else opens DirectReviewActivity and closes this screen. The loading dialog opens
 * before the request and is hidden in both the success and the error callback.
 */
package com.sytavik.funxue.module.problem.activity

import android.content.Context
import android.content.Intent
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.GetResourcesUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.problem.entity.ImprovesMemoryInfoBean
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_improves_memory_info.*

/**
 * @description: [记忆力提升信息界面]
 */
class ImprovesMemoryInfoActivity : BaseActivity<Any, Nothing>() {

    // Stays "0" until a successful response arrives, so the start button only shows the toast
    // before then.
    private var mReviewTotal = "0"
    private var mCostTime = "0"

    override fun initView() {
        tv_toolbar_title.setText(R.string.memory_enhancement)
        btn_start.setOnClickListener {
            if (mReviewTotal == "0") {
                ToastUtil.show(R.string.toast_review_today_null)
            } else {
                DirectReviewActivity.newInstance(mContext, 2)
                // Finishing removes this screen from the back stack, so backing out of the review
                // does not return here.
                finish()
            }
        }
        img_toolbar_back.setOnClickListener { finish() }
    }

    override fun initData() {
        mLoadingDialog.show()
        // The request runs on the io scheduler and results come back on the main thread, so the
        // callbacks may touch views.
        mCompositeDisposable.add(RetrofitHelper.getApi()!!.improvesMemoryInfo
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<ImprovesMemoryInfoBean>> { response ->
                    mLoadingDialog.hide()
                    // Any status other than 1 shows the server's info message and leaves both
                    // fields at their previous values.
                    if (response.statue == 1) {
                        val data: ImprovesMemoryInfoBean = response.data!!
                        mReviewTotal = data.review_total!!
                        mCostTime = data.cost_time!!
                        // Fills the two placeholders of the string resource with the count and the
                        // time, for example "5" and "10".
                        val content: String = GetResourcesUtil.getStringReplace(mContext, R.string.memory_enhancement_content, mReviewTotal, mCostTime)
                        tv_content.text = content
                    } else {
                        ToastUtil.show(response.info!!)
                    }
                }, Consumer<Throwable> { throwable ->
                    mLoadingDialog.hide()
                    // On failure the fields stay "0", so pressing start keeps showing the toast.
                    ThrowableDispose.requestFailed(throwable) })
        )
    }

    override fun createPresenter() = null

    override fun bindLayout(): Int = R.layout.activity_improves_memory_info

    companion object {
        /**
         * Starts the screen from any context without passing extras.
         */
        fun newInstance(context: Context) {
            val intent = Intent(context, ImprovesMemoryInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

}
