/*
 * Shows a review screen that loads review statistics for one subject, or for all subjects, from
 * the server and lets the user start a printed or a direct review. A row of subject tabs drives
 * reloads. initData first requests all subjects with an empty subject, and each later tab
 * selection requests again with that tab's text, or with an empty string for the "all" tab. Each
 * successful response refreshes the counters, the four weekly bars and their labels, and stores
 * today's review count and ids, which the two review buttons read later. While the stored count is
 * zero, both buttons only show a toast.
 */
package com.sytavik.funxue.module.problem.activity

import android.content.Context
import android.content.Intent

import com.google.android.material.tabs.TabLayout
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.activity.ScanActivity
import com.sytavik.funxue.module.print.activity.PrintPreviewActivity
import com.sytavik.funxue.module.print.activity.PrintRecordActivity
import com.sytavik.funxue.module.problem.entity.RegularReviewEntity
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_common_review.*

class CommonReviewActivity : BaseActivity<Any, Void>() {

    // Stays 0 until a response arrives, so the review buttons are blocked before the first load.
    private var mReviewTotal: Int = 0 //今日复习总数
    // Holds the ids joined with commas and a trailing comma, e.g. ids [3, 7] give "3,7,". It is
    // passed unchanged to the print preview.
    private var mIdString: String = ""  //今日复习部分id

    /**
     * 复习总数大于0 则复习开始
     */
    private fun isNeedReview(): Boolean {
        if (mReviewTotal == 0) {
            ToastUtil.showInfo(R.string.toast_review_today_null)
            return false
        }
        return true
    }

    override fun bindLayout(): Int {
        return R.layout.activity_common_review
    }

    override fun initView() {
        addEvent(this, "regular_review")
        StatusBarUtil.setColor(this, R.color.colorThemeYellow)
        img_toolbar_back.setOnClickListener { finish() }

        //印刷复习
        btn_print_review.setOnClickListener {
            if (isNeedReview()){
                addEvent(this, "print_review")
                PrintPreviewActivity.newInstance(mContext, "question", mIdString)
            }
        }
        //直接复习
        btn_direct_review.setOnClickListener {
            if (isNeedReview()){
                addEvent(this, "direct_review")
                // Reads the subject from the selected tab's text and maps the "all" tab to an
                // empty string, the same filter that getRegularReviewCount sends for all subjects.
                var subject =
                    if (tabLayout.getTabAt(tabLayout.selectedTabPosition)?.text.toString() == resources.getString(
                            R.string.all
                        )
                    )
                        ""
                    else
                        tabLayout.getTabAt(tabLayout.selectedTabPosition)?.text.toString()
                // Passes the same subject filter that the statistics were loaded with.
                DirectReviewActivity.newInstance(mContext,1, subject)
            }
        }
        //打印记录
        img_toolbar_record.setOnClickListener { PrintRecordActivity.newInstance(this) }

        //扫一扫
        img_toolbar_scan.setOnClickListener { ScanActivity.newInstance(this,2) }
        // The tabs are added before the listener is registered, so adding them sends no request,
        // and initData loads the first "all" data. The tab texts are sent to the server as subject
        // names.
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.all)))
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.subject_math)))
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.subject_chinese)))
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.subject_english)))
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.subject_geography)))
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.subject_physical)))
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.subject_chemistry)))
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.subject_biological)))
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.subject_politics)))
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.subject_science)))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selecting "all" sends an empty subject, and any other tab sends its text, so
                // each selection reloads every statistic shown.
                if (tab?.text == resources.getString(R.string.all))
                    getRegularReviewCount("")
                else
                    getRegularReviewCount(tab?.text.toString())
            }

            // Reselecting the current tab does not reload.
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
    }

    override fun initData() {
        getRegularReviewCount("")
    }

    private fun getRegularReviewCount(subject: String) {
        // The request runs on the io scheduler, and the result is delivered on the main thread
        // because setViewData updates views. The subscription is kept in mCompositeDisposable.
        mCompositeDisposable.add(
            RetrofitHelper.getApi()
                .getRegularReview(subject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.statue == 1)
                        // A statue of 1 means success, and any other value shows the server's info
                        // text instead. Request errors go to ThrowableDispose.
                        setViewData(response.data)
                    else
                        ToastUtil.show(response.info)
                }, { throwable ->
                    ThrowableDispose.requestFailed(throwable)
                })
        )
    }

    private fun setViewData(data: RegularReviewEntity) {

        tv_total.text = data.total.toString()
        tv_mastered.text = data.mastery_degree.toString()
        tv_todayReview.text = data.review_total.toString()
        mReviewTotal=data.review_total
        // The ids are rebuilt from scratch on each response. When ids is null, the previous
        // mIdString is left as it was.
        data.ids?.let {
            mIdString = ""
            for (integer in it){
                mIdString += "$integer,"
            }
        }
        // Reads the first four review_info entries as weeks one to four. Each y is a numeric
        // string that is parsed for the bar and also shown as text, e.g. "12" gives progress 12
        // and the label "12".
        pb_first_week.progress = Integer.valueOf(data.review_info[0].y)
        pb_second_week.progress = Integer.valueOf(data.review_info[1].y)
        pb_third_week.progress = Integer.valueOf(data.review_info[2].y)
        pb_fourth_week.progress = Integer.valueOf(data.review_info[3].y)
        tv_first_week_data.text=data.review_info[0].x
        tv_second_week_data.text=data.review_info[1].x
        tv_third_week_data.text=data.review_info[2].x
        tv_fourth_week_data.text=data.review_info[3].x
        tv_first_week_number.text = data.review_info[0].y
        tv_second_week_number.text = data.review_info[1].y
        tv_third_week_number.text = data.review_info[2].y
        tv_fourth_week_number.text = data.review_info[3].y
    }

    companion object {
        /**
         * Starts the screen with no extras, and its data loads in initData.
         */
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, CommonReviewActivity::class.java))
        }
    }

    // No presenter is used, and the network calls are made directly in this activity.
    override fun createPresenter(): Void? {
        return null
    }
}
