/*
 * Runs the search screen's network calls: keyword search, note-page search and changing a
 * question's mastery degree. Each call subscribes on the IO scheduler and delivers results on the
 * main thread. Each subscription is added to mCompositeDisposable from BasePresenter, and failures
 * go to ThrowableDispose.requestFailed.
 */
package com.sytavik.funxue.module.main.presenter

import android.text.TextUtils

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.view.SearchView
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchPresenter: BasePresenter<SearchView>(){

    fun search(keyWord: String, type: String){
        // An empty or null keyword shows a toast and sends no request.
        if (TextUtils.isEmpty(keyWord)){
            ToastUtil.show(R.string.toast_content_empty)
            return
        }
        mCompositeDisposable.add(RetrofitHelper.getApi().search(keyWord, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({t ->
                    if (t.statue != 1){
                        ToastUtil.showError(t.info)
                    }
                    // The data is passed to the view even when statue is not 1, after the error
                    // toast.
                    view.initRecyclerView(t.data)
                },{error ->
                    ThrowableDispose.requestFailed(error)
                })
        )
    }

    fun searchNote(keyWord: String){
        // This is the same empty-keyword guard as in search, but no type is sent for notes.
        if (TextUtils.isEmpty(keyWord)){
            ToastUtil.show(R.string.toast_content_empty)
            return
        }
        mCompositeDisposable.add(RetrofitHelper.getApi().searchNote(keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({t ->
                    if (t.statue != 1){
                        ToastUtil.showError(t.info)
                    }
                    // Results fill the note-page list, not the question list.
                    view.initNotePageRecyclerView(t.data)
                },{error ->
                    ThrowableDispose.requestFailed(error)
                })
        )
    }

    /**
     * 点击掌握程度
     */
    fun editMasteryDegree(id: String){
        // The id is not checked, and a successful response updates nothing on screen. Only a
        // statue other than 1 shows the server's info message.
        mCompositeDisposable.add(RetrofitHelper.getApi().editMasteryDegree(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({t ->
                    if (t.statue != 1){
                        ToastUtil.showError(t.info)
                    }
                },{error ->
                    ThrowableDispose.requestFailed(error)
                })
        )
    }
}
