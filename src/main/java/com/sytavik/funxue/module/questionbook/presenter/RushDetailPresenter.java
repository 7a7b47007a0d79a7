/*
 * Loads one rush task's content for its screen and saves exercise results for it. initData shows
 * the loading indicator, requests the content for the view's task id and hands successful data to
 * initRecyclerView. saveResult posts an id and a result and reports only failures. Both requests
 * run on the io scheduler and deliver on the main thread, and network errors go through
 * requestFail.
 */
package com.sytavik.funxue.module.questionbook.presenter;

import android.content.Context;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.questionbook.contract.RushDetailContract;
import com.sytavik.funxue.module.problem.entity.RushTaskContentEntity;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.LogUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RushDetailPresenter extends BasePresenter<RushDetailContract.View> {
    public RushDetailPresenter(Context context) {
        super(context);
    }

    public void initData() {
        getView().showLoading();
        mCompositeDisposable.add(RetrofitHelper.getApi().getRushData(getView().getRushTaskId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<RushTaskContentEntity>>() {
                    @Override
                    public void accept(Response<RushTaskContentEntity> response) throws Exception {
                        // Loading is hidden before the status check so the indicator stops on both
                        // success and server-reported failure.
                        getView().hideLoading();
                        if (response.getStatue() == 1) {
                            getView().initRecyclerView(response.getData());
                        } else {
                            ToastUtil.showShort(mContext, response.getInfo());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Loading is hidden here and again inside requestFail, which also serves
                        // saveResult.
                        getView().hideLoading();
                        requestFail(throwable);
                    }
                }));
    }

    /**
     * No loading indicator is shown for this save, and only a status other than 1 or a network
     * error is surfaced to the user.
     */
    public void saveResult(String id, String result) {
        mCompositeDisposable.add(RetrofitHelper.getApi().saveExerciseResult(id, result)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Object>>() {
                    @Override
                    public void accept(Response<Object> response) throws Exception {
                        if (response.getStatue() != 1) {
                            ToastUtil.showShort(mContext, response.getInfo());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                }));
    }

    /**
     * Network failure path for both requests: it hides the loading indicator, shows a generic
     * network toast and logs the throwable's message.
     */
    @Override
    public void requestFail(Throwable t) {
        getView().hideLoading();
        ToastUtil.showShort(mContext, R.string.toast_net_error);
        LogUtil.d(t.getMessage());
    }
}
