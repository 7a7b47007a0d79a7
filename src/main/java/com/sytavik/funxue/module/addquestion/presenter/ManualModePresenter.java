/*
 * Uploads one image file for question recognition and routes the user by the outcome. The file is
 * sent as multipart part "image" to recognitionQuestionImg with two null arguments and "2", and
 * the response is handled on the main thread.
 */
package com.sytavik.funxue.module.addquestion.presenter;

import android.content.Context;

import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.addquestion.activity.SaveResultActivity;
import com.sytavik.funxue.module.addquestion.contract.ManualModeContract;
import com.sytavik.funxue.module.addquestion.entity.IdentifyResultsBean;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ManualModePresenter extends BasePresenter<ManualModeContract.View> {
    public ManualModePresenter(Context context) {
        super(context);
    }

    /**
     * The screen stays open only when the request succeeds but no result has errorcode 1; in that
     * case the first result's msg is toasted. Every other outcome finishes the activity, either
     * after opening SaveResultActivity, after toasting the server info, or after an error.
     */
    public void searchResult(File file) {
        RequestBody schoolbagId_requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), schoolbagId_requestFile);
        // Loading is shown before subscribing and is hidden first in both callbacks.
        getView().showLoading();
        mCompositeDisposable.add(RetrofitHelper.getApi().recognitionQuestionImg(body, null, null, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subjectInBean -> {
                    getView().hideLoading();
                    if (subjectInBean.getStatue() == 1) {
                        // Becomes true when any result has errorcode 1, which opens
                        // SaveResultActivity with the full response.
                        Boolean noErrorCode = false;
                        for (IdentifyResultsBean.ResultBean result: subjectInBean.getData().getSubject()) {
                            if (result.getErrorcode() == 1) noErrorCode = true;
                        }
                        if(noErrorCode){
                            SaveResultActivity.newInstance(mContext, subjectInBean.getData());
                            getView().finishActivity();
                        }else {
                            ToastUtil.showShort(mContext, subjectInBean.getData().getSubject().get(0).getMsg());
                        }
                    } else {
                        ToastUtil.showShort(mContext, subjectInBean.getInfo());
                        getView().finishActivity();
                    }
                }, e-> {
                    // On an error, loading is hidden, the error is reported through the inherited
                    // requestFail, and then this screen is closed.
                    getView().hideLoading();
                    requestFail(e);
                    getView().finishActivity();
                }));
    }
}
