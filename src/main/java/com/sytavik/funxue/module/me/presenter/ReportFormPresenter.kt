/*
 * Loads report data for ReportFormView and shows a loading indicator while the request runs.
 * Before the data is handed to the view, each topic is given a color chosen by its subject name.
 * The request runs on the io scheduler and the result is handled on the main thread, so addColor
 * and all view calls run there. The subscription is kept in mCompositeDisposable from
 * BasePresenter.
 */
package com.sytavik.funxue.module.me.presenter

import android.content.Context
import androidx.core.content.ContextCompat
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.entity.ReportBean
import com.sytavik.funxue.module.me.view.ReportFormView
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReportFormPresenter : BasePresenter<ReportFormView>() {

    fun getData() {
        // showLoading is called before the request starts. Both the success and error callbacks
        // call hideLoading first, so the indicator is cleared for a non-1 statue and for a thrown
        // error alike.
        view.showLoading()
        mCompositeDisposable.add(
            RetrofitHelper.getApi()
                .getReportData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    if (response.statue == 1) {
                        response.data!!.let {
                            // Colors are set before setReportData so the view receives topics that
                            // are already colored. If topic_info is null, coloring is skipped but
                            // the data is still passed on.
                            it.topic_info?.let { topicList -> addColor(view.getContext(), topicList) }
                            view.setReportData(it)
                        }
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { error: Throwable ->
                    view.hideLoading()
                    ThrowableDispose.requestFailed(error)
                })
        )
    }

    /**
     * Changes the beans in place and returns nothing. Each subject_name is matched exactly against
     * ten names; for example, 化学 gets the resolved color int of R.color.report_chemistry, not the
     * resource id. A bean with a null name, or a name outside the list, keeps whatever color it
     * already had.
     */
    private fun addColor(context: Context, topicData: List<ReportBean.TopicInfoBean>) {
        topicData.forEach { topicBean ->
            topicBean.subject_name?.apply {
                when (this) {
                    "化学" -> {
                        topicBean.color = ContextCompat.getColor(context, R.color.report_chemistry)
                    }
                    "历史" -> {
                        topicBean.color = ContextCompat.getColor(context, R.color.report_history)
                    }
                    "地理" -> {
                        topicBean.color = ContextCompat.getColor(context, R.color.report_geography)
                    }
                    "数学" -> {
                        topicBean.color = ContextCompat.getColor(context, R.color.report_math)
                    }
                    "政治" -> {
                        topicBean.color = ContextCompat.getColor(context, R.color.report_politics)
                    }
                    "物理" -> {
                        topicBean.color = ContextCompat.getColor(context, R.color.report_physical)
                    }
                    "生物" -> {
                        topicBean.color = ContextCompat.getColor(context, R.color.report_biological)
                    }
                    "科学" -> {
                        topicBean.color = ContextCompat.getColor(context, R.color.report_science)
                    }
                    "英语" -> {
                        topicBean.color = ContextCompat.getColor(context, R.color.report_english)
                    }
                    "语文" -> {
                        topicBean.color = ContextCompat.getColor(context, R.color.report_chinese)
                    }
                }
            }
        }
    }
}
