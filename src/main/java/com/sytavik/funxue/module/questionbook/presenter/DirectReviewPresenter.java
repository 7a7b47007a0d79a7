/*
 * Loads review question lists for a view that implements DirectReviewContract.View, and saves
 * review results. The two list loads, regular review and memory review, both run on an io thread
 * and come back on the main thread. They share getDataSuccess and requestFail, so they handle
 * errors and bad statuses the same way. saveResult also uses requestFail but reports nothing to
 * the view on success. getCompleteView builds a finish panel whose button closes the view's
 * activity.
 */
package com.sytavik.funxue.module.questionbook.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.questionbook.contract.DirectReviewContract;
import com.sytavik.funxue.module.questionbook.entity.ReviewEntity;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.sytavik.funxue.utils.LogUtil;
import com.sytavik.funxue.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DirectReviewPresenter extends BasePresenter<DirectReviewContract.View> {

    public DirectReviewPresenter(Context context) {
        super(context);
    }

    /**
     * 获取常规复习数据
     */
    public void getReviewData() {
        // Results go to getDataSuccess; network and parsing errors thrown in the chain go to
        // requestFail.
        mCompositeDisposable.add(RetrofitHelper.getApi()
                .getRegularReviewData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<ReviewEntity>>>() {
                               @Override
                               public void accept(Response<List<ReviewEntity>> response) throws Exception {
                                   getDataSuccess(response);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   requestFail(throwable);
                               }
                           }
                ));
    }

    /**
     * 获取抗遗忘数据
     */
    public void getImprovesMemoryData() {
        // Uses the same pipeline as getReviewData against the memory-detail request, so the view
        // receives either list through initRecyclerView.
        mCompositeDisposable.add(RetrofitHelper.getApi()
                .getImprovesMemoryDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<ReviewEntity>>>() {
                               @Override
                               public void accept(Response<List<ReviewEntity>> response) throws Exception {
                                   getDataSuccess(response);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   requestFail(throwable);
                               }
                           }
                ));
    }

    @Override
    public void requestFail(Throwable throwable) {
        getView().hideLoading();
        ToastUtil.showShort(mContext, R.string.toast_net_error);
        LogUtil.d(throwable.getMessage());
    }

    public void getDataSuccess(Response<List<ReviewEntity>> response) {
        // Status 1 is the only value treated as success. Any other status shows the server's info
        // text and leaves the view's list unchanged.
        if (response.getStatue() != 1) {
            ToastUtil.showShort(mContext, response.getInfo());
            return;
        }
        getView().initRecyclerView(response.getData());
    }

    /**
     * 保存复习结果
     */
    public void saveResult(String recordId, String groupId) {
        // Sends the record and group ids with a fixed third argument of "1". Only a non-1 status
        // gives feedback, as a toast.
        mCompositeDisposable.add(RetrofitHelper.getApi()
                .saveReviewResult(recordId, groupId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Object>>() {
                    @Override
                    public void accept(Response<Object> response) throws Exception {
                        if (response.getStatue() != 1) {
                            ToastUtil.showShort(mContext, response.getInfo());
                            return;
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
     * Inflates a new view with no parent on each call, for the caller to place. When clicked, its
     * button calls finishActivity on the current view.
     */
    public View getCompleteView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.include_brushing_complete, null);
        Button button = view.findViewById(R.id.btn_complete);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getView().finishActivity();
            }
        });
        return view;
    }
}
