/*
 * Loads the user's print history and deletes single records through the API, passing results to
 * the view. A successful delete shows a success toast and then reloads the whole list, so the view
 * gets a fresh setListData call.
 */
package com.sytavik.funxue.module.print.presenter

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.print.view.PrintRecordView
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PrintRecordPresenter : BasePresenter<PrintRecordView>() {

    /**
     * Hides the loading indicator on every outcome without showing one first, so the caller
     * decides whether one appears.
     */
    fun getPrintRecordData() {
        mCompositeDisposable.add(RetrofitHelper.getApi().getPrintRecord().subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe({
            getView().hideLoading()
            if (it.statue == 1) {
                getView().setListData(it.data)
            } else {
                ToastUtil.showError(it.info)
            }
        }, { e ->
            getView().hideLoading()
            ThrowableDispose.requestFailed(e)
        }))
    }

    fun deletePrintRecord(id: Int) {
        getView().showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().deletePrintRecord(id).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe({
            getView().hideLoading()
            if (it.statue == 1) {
                ToastUtil.showSuccess(R.string.toast_delete_succeed)
                // The reload runs only after the server confirms the delete, so the list never
                // drops a record that still exists.
                getPrintRecordData()
            } else {
                ToastUtil.showError(it.info)
            }
        }, { e ->
            getView().hideLoading()
            ThrowableDispose.requestFailed(e)
        }))
    }
}
