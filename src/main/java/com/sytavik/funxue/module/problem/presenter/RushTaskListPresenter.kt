/*
 * Loads the rush task list for RushTaskListView and deletes tasks by id. Both requests run on the
 * IO scheduler, are handled on the main thread and are added to mCompositeDisposable. A reply
 * whose statue is not 1 shows its info text as a toast. A successful delete does not edit the list
 * locally; it calls getData, so the view is refilled from the server.
 */
package com.sytavik.funxue.module.problem.presenter

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.module.problem.view.RushTaskListView
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RushTaskListPresenter:BasePresenter<RushTaskListView>(){
    fun getData() {
        mCompositeDisposable.add(
            RetrofitHelper.getApi().getRushTaskList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.statue == 1) view.setTaskData(it.data)
                        else ToastUtil.show(it.info)
                    },
                    {
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }

    fun deleteTask(id:String){
        mCompositeDisposable.add(
            RetrofitHelper.getApi().deleteTask(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The reload is a second request, so the deleted task leaves the list only
                        // when that reload returns.
                        if (it.statue == 1) getData()
                        else  ToastUtil.show(it.info)
                    },
                    {
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }
}
