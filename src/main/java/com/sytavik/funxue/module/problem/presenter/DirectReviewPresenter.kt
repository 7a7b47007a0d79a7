/*
 * Loads review question lists from the API in two modes and hands them to the attached view, and
 * sends back each answer. Every request runs on the IO scheduler, delivers its result on the
 * Android main thread, and adds its subscription to mCompositeDisposable from BasePresenter. A
 * status of 1 means success, any other status shows the server's info text as a toast, and request
 * errors go to ThrowableDispose.requestFailed.
 */
package com.sytavik.funxue.module.problem.presenter

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.module.problem.entity.ReviewEntity
import com.sytavik.funxue.module.problem.view.DirectReviewView
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DirectReviewPresenter : BasePresenter<DirectReviewView>(){
    /**
     * 直接回顾（日常提升）
     */
    fun getReviewData(subject: String?) {
        // Adding the subscription to mCompositeDisposable lets it be cleared together with the
        // presenter's other requests, and subject is passed on as given, even when it is null.
        mCompositeDisposable.add(
                RetrofitHelper.getApi().getRegularReviewData(subject)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { t: Response<List<ReviewEntity?>?> ->
                                    if (t.getStatue() == 1) {
                                             // The cast drops the nullable types, so a null data
                                             // field with status 1 throws here instead of reaching
                                             // the view, and null elements inside the list are not
                                             // checked.
                                             view.initRecyclerView(t.getData() as List<ReviewEntity>)
                                    } else {
                                        ToastUtil.show(t.getInfo())
                                    }
                                }, { ThrowableDispose.requestFailed(it) }
                        )
        )
    }
    /**
     * 直接回顾（记忆提升）
     */
    fun getImprovesMemoryData() {
        // Same flow as getReviewData but with no parameter, so both modes fill the view through
        // the same initRecyclerView call.
        mCompositeDisposable.add(
                RetrofitHelper.getApi().getImprovesMemoryDetail()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { t: Response<List<ReviewEntity?>?> ->
                                    if (t.getStatue() == 1) {
                                        view.initRecyclerView(t.getData() as List<ReviewEntity>)
                                    } else {
                                        ToastUtil.show(t.getInfo())
                                    }
                                }, { ThrowableDispose.requestFailed(it) }
                        )
        )
    }

    /**
     * 保存日常提升结果或记忆提升结果
     */
    fun saveResult(id: String, result: String) {
        // The third argument is always the fixed string "1", and a successful save gives no
        // feedback, since only a status other than 1 shows a toast.
        mCompositeDisposable.add(
                 RetrofitHelper.getApi().saveReviewResult(id, result, "1")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ t: Response<Any> ->
                            if (t.getStatue() != 1) ToastUtil.show(t.getInfo())
                        }, {
                            ThrowableDispose.requestFailed(it)
                        })
        )
    }

}
