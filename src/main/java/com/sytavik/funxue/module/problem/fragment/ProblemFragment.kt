/*
 * Builds the problem-practice home screen. The first lazy load wires the navigation buttons and
 * starts three requests: badge counts, banner images and the subject list. Each request is added
 * to mCompositeDisposable, runs on the io scheduler and delivers its result on the main thread. A
 * tapped badge is hidden and the tap date is saved in shared preferences in yyyy-MM-dd format, and
 * getBadgeNumber does not show that badge again on the same day. The subject grid reloads on
 * pull-to-refresh and on event code 1118480.
 */
package com.sytavik.funxue.module.problem.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.seldato.modulecommon.base.BaseLazyFragment
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.DateUtil
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.seldato.modulecommon.utils.SharedPreferencesUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.seldato.modulecommon.activity.WebViewActivity
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.activity.SwitchCameraActivity
import com.sytavik.funxue.module.main.activity.SearchActivity
import com.sytavik.funxue.module.me.activity.MeActivity
import com.sytavik.funxue.module.me.activity.ReportFormActivity
import com.sytavik.funxue.module.print.activity.PrintActivity
import com.sytavik.funxue.module.problem.activity.CommonReviewActivity
import com.sytavik.funxue.module.problem.activity.ProblemListActivity
import com.sytavik.funxue.module.problem.activity.TaskListActivity
import com.sytavik.funxue.module.problem.adapter.ProblemSubjectAdapter
import com.sytavik.funxue.module.problem.entity.SubjectEntity
import com.sytavik.funxue.network.RetrofitHelper
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_problem.*

class ProblemFragment : BaseLazyFragment<Any, Nothing>() {

    // Preference keys holding the date of the last tap on the review and brushing entries, in the
    // same yyyy-MM-dd format that isToday compares against.
    private val lastShowReviewTime = "lastShowReviewTime"
    private val lastShowBrushingTime = "lastShowBrushingTime"

    // Created with null data. getSubjectList fills it through setNewData, so the grid is empty
    // until the first successful response.
    private var mAdapter = ProblemSubjectAdapter(R.layout.item_problem_subject, null)

    companion object {
        fun newInstance(): ProblemFragment {
            return ProblemFragment()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_problem
    }

    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    override fun createPresenter(): Nothing? {
        return null
    }

    // Requests start before the banner is configured. Their results are observed on the main
    // thread, so they arrive on a later main-thread pass, after the image loader and delay below
    // are set.
    override fun lazyLoad() {

        img_me.setOnClickListener { MeActivity.newInstance(context!!) }

        img_search.setOnClickListener { SearchActivity.newInstance(context!!, SearchActivity.sTYPE_QUESTION) }

        tv_camera.setOnClickListener { SwitchCameraActivity.newInstance(activity!!) }

        tv_review.setOnClickListener {
            // A visible count means the badge has not been dismissed today. Hiding it and storing
            // today's date keeps getBadgeNumber from showing it again until the date string
            // changes. The activity opens either way.
            if (tv_review_number.visibility == View.VISIBLE) {
                tv_review_number.visibility = View.INVISIBLE
                SharedPreferencesUtil.put(
                    lastShowReviewTime,
                    DateUtil.getCurrentTime("yyyy-MM-dd")
                )
            }
            CommonReviewActivity.newInstance(context!!)
        }

        tv_brushing.setOnClickListener {
            // Same dismissal rule as the review badge, stored under its own key.
            if (tv_brushing_number.visibility == View.VISIBLE) {
                tv_brushing_number.visibility = View.INVISIBLE
                SharedPreferencesUtil.put(
                    lastShowBrushingTime,
                    DateUtil.getCurrentTime("yyyy-MM-dd")
                )
            }
            TaskListActivity.newInstance(context!!)
        }

        tv_print.setOnClickListener { PrintActivity.newInstance(context!!) }

        tv_report.setOnClickListener { ReportFormActivity.newInstance(context!!) }

        getBadgeNumber()

        getBannerData(banner)

        // Hidden until getBannerData receives at least one item. A failed or empty response leaves
        // it gone.
        banner.visibility = View.GONE

        banner.setDelayTime(5000)

        banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                // Paths are the image values collected in getBannerData, so the cast to String
                // holds for them. The images get rounded corners with radius 10.
                ImageLoadUtil.loadImageWithRounded(context!!, path as String, imageView!!, 10)
            }
        })


        // position indexes adapter.data, whose entries come from the subject list response. Only
        // the subject_name is passed on.
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            ProblemListActivity.newInstance(
                context!!,
                (adapter.data[position] as SubjectEntity).subject_name
            )
        }

        mAdapter.bindToRecyclerView(rv_subject)

        // Two-column grid of subjects.
        rv_subject.layoutManager = GridLayoutManager(context, 2)

        rv_subject.adapter = mAdapter

        // The spinner is cleared in both the success and error branches of getSubjectList, so each
        // refresh ends.
        swipe_refresh_layout.setOnRefreshListener { getSubjectList() }

        getSubjectList()
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        // Only this event code reloads the subjects. Every other code is ignored.
        when (event.code) {
            1118480 -> getSubjectList()
            else -> {
            }
        }
    }

    /**
     * 获取科目分类列表
     */
    private fun getSubjectList() {
        mCompositeDisposable.add(
            RetrofitHelper.getApi().subjectList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // Cleared before checking the status so that a rejected response also stops
                    // the spinner.
                    swipe_refresh_layout.isRefreshing = false

                    // statue 1 replaces the whole list. Any other value shows info and keeps the
                    // current items.
                    if (it.statue == 1) {
                        mAdapter.setNewData(it.data)
                    } else {
                        ToastUtil.show(it.info)
                    }

                }, {
                    swipe_refresh_layout.isRefreshing = false
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    /**
     * 获取错题复习带数
     */
    private fun getBadgeNumber() {
        mCompositeDisposable.add(
            RetrofitHelper.getApi().badge
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.statue == 1) {

                        // When no tap has been stored, the default is a past date that never
                        // equals today, so the counts can show.
                        val lastReviewTime =
                            SharedPreferencesUtil.get(lastShowReviewTime, "2000-01-01")!!
                        val lastStrTime =
                            SharedPreferencesUtil.get(lastShowBrushingTime, "2000-01-01")!!

                        // A badge shows only when it was not dismissed today and its count is
                        // non-zero. A zero count leaves the view in its layout state. Safe calls
                        // cover a response that arrives after the view is gone.
                        if (!isToday(lastReviewTime)) {
                            if (it.data.reviewnum != 0) {
                                tv_review_number?.visibility = View.VISIBLE
                                tv_review_number?.text = it.data.reviewnum.toString()
                            }
                        }
                        if (!isToday(lastStrTime)) {
                            if (it.data.crashnum != 0) {
                                tv_brushing_number?.visibility = View.VISIBLE
                                tv_brushing_number?.text = it.data.crashnum.toString()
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

    // Collects each item's image in response order, so a banner index i maps to it.data[i] in the
    // click listener.
    private fun getBannerData(banner: Banner) {
        mCompositeDisposable.add(
            RetrofitHelper.getApi().getBanner("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.statue == 1) {
                        val bannerList = arrayListOf<Any>()
                        // A null or empty list skips setup, leaving the banner gone.
                        if (it.data != null && it.data.size > 0) {
                            for (item in it.data) {
                                bannerList.add(item.image)
                            }
                            banner.setImages(bannerList)
                                .setOnBannerListener { i ->
                                    if (!it.data[i].link.isNullOrEmpty()) WebViewActivity.newInstance(
                                        context!!,
                                        it.data[i].link
                                    )
                                }
                                .start()
                            banner.visibility = View.VISIBLE
                        }
                    } else {
                        ToastUtil.show(it.info)
                    }
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    // Plain string equality, so it relies on the stored value being written with the same
    // yyyy-MM-dd pattern.
    private fun isToday(day: String): Boolean {
        val currentDay = DateUtil.getCurrentTime("yyyy-MM-dd")
        return day == currentDay
    }
}
