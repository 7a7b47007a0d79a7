/*
 * Loads the exercise content for one rush task into the view and saves each answer. initData shows
 * the loading indicator, reads the task id from the view, fetches on the IO scheduler and delivers
 * on the main thread. Both callbacks hide the indicator first. saveResult reports only failures.
 */
package com.sytavik.funxue.module.problem.presenter

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.module.problem.entity.RushTaskContentEntity
import com.sytavik.funxue.module.problem.view.ExerciseDetailView
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ExerciseDetailPresenter : BasePresenter<ExerciseDetailView>() {
    /**
     * 获取快速任务习题数据
     */
    fun initData() {
        // The indicator is shown before the request starts, so the success path and the error path
        // must each hide it, or it would stay on screen.
        view.showLoading()
        mCompositeDisposable.add(
                RetrofitHelper.getApi().getRushData(view.getRushTaskId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { t: Response<RushTaskContentEntity?> ->
                                    view.hideLoading()
                                    // hideLoading has already run, so a status other than 1 clears
                                    // the indicator before the toast appears.
                                    if (t.getStatue() == 1) {
                                        // A null data field with status 1 makes this cast throw.
                                        view.initRecyclerView(t.getData() as RushTaskContentEntity)
                                    } else {
                                        ToastUtil.show(t.getInfo())
                                    }
                                },
                                { t: Throwable ->
                                    view.hideLoading()
                                    ThrowableDispose.requestFailed(t)
                                }
                        )
        )
    }

    /**
     * 保存快速提升题目结果
     */
    fun saveResult(pid: String, id: String) {
        // pid and id go to the API in that order, and a successful save updates nothing on screen.
        mCompositeDisposable.add(
                 RetrofitHelper.getApi().saveExerciseResult(pid, id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { t: Response<Any> -> if (t.getStatue() != 1) ToastUtil.show(t.getInfo()) },
                                { ThrowableDispose.requestFailed(it) }
                        )
        )
    }
}
