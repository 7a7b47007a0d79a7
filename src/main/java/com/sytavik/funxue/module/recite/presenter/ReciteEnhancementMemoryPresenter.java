/*
 * Drives the review screen. initData fetches the review list and hands it to the view, and
 * saveResult reports how well one item was remembered. getCompleteView builds the closing panel
 * whose button ends the activity. Each request runs on the io scheduler, is delivered on the main
 * thread and is added to the shared composite disposable. Failures go through requestFail.
 */
package com.sytavik.funxue.module.recite.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.recite.contract.ReciteEnhancementMemoryContract;
import com.sytavik.funxue.module.recite.entity.ReciteReviewEntity;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.LogUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReciteEnhancementMemoryPresenter extends BasePresenter<ReciteEnhancementMemoryContract.View> {

    public ReciteEnhancementMemoryPresenter(Context context) {
        super(context);
    }

    /**
     * Status 1 counts as success and passes the list to initRecyclerView. Any other status shows
     * the server's info text and leaves the list untouched.
     */
    public void initData() {
        mCompositeDisposable.add(RetrofitHelper.getApi().getReciteReviewList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Response<List<ReciteReviewEntity>>>() {
                            @Override
                            public void accept(Response<List<ReciteReviewEntity>> listResponse) throws Exception {
                                if (listResponse.getStatue() != 1) {
                                    ToastUtil.showShort(mContext, listResponse.getInfo());
                                } else {
                                    getView().initRecyclerView(listResponse.getData());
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
     * Sends the review id, the degree and a fixed third argument "2". Success is silent, a non-1
     * status shows the server's message, and a network error goes through requestFail.
     */
    public void saveResult(String reviewId, String degree){
        mCompositeDisposable.add(RetrofitHelper.getApi().saveReviewResult(reviewId, degree, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Response<Object>>() {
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
     * Shared error path for both requests: it hides the view's loading state, shows the generic
     * network-error toast and logs the throwable's message.
     */
    @Override
    public void requestFail(Throwable throwable) {
        getView().hideLoading();
        ToastUtil.showShort(mContext, R.string.toast_net_error);
        LogUtil.d(throwable.getMessage());
    }

    public View getCompleteView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The layout is inflated with a null parent, so the root's layout parameters are not
        // applied until the caller attaches the view somewhere.
        View view = layoutInflater.inflate(R.layout.include_brushing_complete, null);
        Button button = (Button) view.findViewById(R.id.btn_complete);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the complete button closes the screen through the view contract instead
                // of acting on the activity directly.
                getView().finishActivity();
            }
        });

        return view;
    }

}
