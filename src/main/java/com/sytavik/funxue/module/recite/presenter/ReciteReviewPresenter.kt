/*
 * Loads the recite-review list and saves review results through the Retrofit API, running each
 * request on the io scheduler and handling the reply on the main thread for the attached
 * ReciteReviewView. Every subscription goes into mCompositeDisposable from BasePresenter, so the
 * presenter can dispose them together. A statue of 1 counts as success, while any other value
 * shows the server's info text as a toast, and thrown errors go to ThrowableDispose.requestFailed.
 */
package com.sytavik.funxue.module.recite.presenter

import android.content.Context

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.module.recite.view.ReciteReviewView
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReciteReviewPresenter(val mContext: Context) : BasePresenter<ReciteReviewView>() {

    // 获取复习背诵列表
    fun getReviewListData() {
        getView().showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().reciteReviewList
                .subscribeOn(Schedulers.io()) // 选择在io线程中执行请求操作
                .observeOn(AndroidSchedulers.mainThread()) // 选择在主线程中执行回调
                .subscribe({ reviewListBeanGoodResponse ->
                    getView().hideLoading()
                    if (reviewListBeanGoodResponse.statue == 1) {
                        getView().initRecyclerView(reviewListBeanGoodResponse.data)
                    } else {
                        ToastUtil.show(reviewListBeanGoodResponse.info)
                    }
                }) { throwable ->
                    getView().hideLoading()
                    ThrowableDispose.requestFailed(throwable)
                })
    }

    // 保存复习结果
    fun saveResult(id: String, result: String) {
        // Unlike the list request, this shows no loading indicator, and a successful save is
        // silent: only a non-1 statue or an error reaches the user.
        mCompositeDisposable.add(RetrofitHelper.getApi().saveReviewResult(id, result, "2")
                .subscribeOn(Schedulers.io()) // 选择在io线程中执行请求操作
                .observeOn(AndroidSchedulers.mainThread()) // 选择在主线程中执行回调
                .subscribe({ responseGoodResponse ->
                    if (responseGoodResponse.statue != 1) {
                        ToastUtil.show(responseGoodResponse.info)
                    }
                }) { throwable -> ThrowableDispose.requestFailed(throwable) })
    }

}
