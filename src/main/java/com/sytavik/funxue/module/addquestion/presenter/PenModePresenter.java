/*
 * Lets the user mark question, answer and remark regions on a photo and uploads them for
 * recognition. initBottomImageView must run first. Once the view is laid out, it scales the image
 * to the view's size, shows it and calls identifyImage. That method detects colored four-corner
 * outlines and places an area view for each one. upPagerResult later crops each area's region out
 * of the shared source bitmap and saves the crops as files. It sends them as multipart parts, and
 * a successful reply opens the result screen and closes this one.
 */
package com.sytavik.funxue.module.addquestion.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.addquestion.activity.SaveResultActivity;
import com.sytavik.funxue.module.addquestion.contract.PenModeContract;
import com.sytavik.funxue.module.addquestion.entity.IdentifyResultsBean;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.sytavik.funxue.utils.ImageConvertUtil;
import com.sytavik.funxue.utils.OpencvUtils;
import com.sytavik.funxue.utils.ToastUtil;
import com.sytavik.funxue.widget.BottomImageView;
import com.sytavik.funxue.widget.ChooseArea;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PenModePresenter extends BasePresenter<PenModeContract.View> {

    /**
     * The same three area instances are handed to the view by identifyImage and read back by
     * envelopeBitmap, so they link detection and upload.
     */
    private ChooseArea mQuestionArea = new ChooseArea(mContext);
    private ChooseArea mAnswerArea = new ChooseArea(mContext);
    private ChooseArea mRemarkArea = new ChooseArea(mContext);
    /**
     * Built by envelopeBitmap and read by upPagerResult; each is assigned only when its crop file
     * was written.
     */
    private MultipartBody.Part mQuestionPart;
    private MultipartBody.Part mAnswerPart;
    private MultipartBody.Part mRemarkPart;
    private Bitmap mSrcBitmap;
    /**
     * View size at layout time, which is also the size the source bitmap is scaled to, so detected
     * points and view points share one coordinate space.
     */
    private int mScrBitmapWidth;
    private int mScrBitmapHeight;

    public PenModePresenter(Context context) {
        super(context);
    }

    public void initBottomImageView(final BottomImageView bottomView, final String pathName) {
        // post defers the work until the view has been laid out; before that getWidth and
        // getHeight return 0.
        bottomView.post(() -> {
            mScrBitmapWidth = bottomView.getWidth();
            mScrBitmapHeight = bottomView.getHeight();
            mSrcBitmap = ImageConvertUtil.resetBitmapSize(pathName, mScrBitmapWidth, mScrBitmapHeight);
            bottomView.setImageBitmap(mSrcBitmap);
            identifyImage();
        });
    }

    public void identifyImage() {
        // Each call searches for an outline using a different index; a result is used only when it
        // has exactly four corner points.
        List<Point> questionPoints = OpencvUtils.getInstance().getColorContourEdgePoints(mSrcBitmap, 0);
        List<Point> answerPoints = OpencvUtils.getInstance().getColorContourEdgePoints(mSrcBitmap, 1);
        List<Point> remarkPoints = OpencvUtils.getInstance().getColorContourEdgePoints(mSrcBitmap, 3);
        if (questionPoints == null || questionPoints.size() != 4) {
            // 未识别出题目区域时，使用默认位置
            int left = mScrBitmapWidth / 4;
            int top = mScrBitmapHeight / 4;
            int questionWidth = mScrBitmapWidth / 2;
            int questionHeight = mScrBitmapHeight / 5;
            getView().addChooseAreaView(mQuestionArea, new Point(left, top), new Point(left + questionWidth, top),
                    new Point(left + questionWidth, top + questionHeight), new Point(left, top + questionHeight));
        } else {
            // Only a detected question area is recolored; the fallback box keeps the area's own
            // default color.
            mQuestionArea.setColor(mContext.getResources().getColor(R.color.blue));
            getView().addChooseAreaView(mQuestionArea, questionPoints.get(0), questionPoints.get(1),
                    questionPoints.get(2), questionPoints.get(3));
        }
        // Answer and remark areas have no fallback and are added only when four corners were
        // found.
        if (answerPoints != null && answerPoints.size() == 4) {
            mAnswerArea.setColor(mContext.getResources().getColor(R.color.orange));
            getView().addChooseAreaView(mAnswerArea, answerPoints.get(0), answerPoints.get(1),
                    answerPoints.get(2), answerPoints.get(3));
        }
        if (remarkPoints != null && remarkPoints.size() == 4) {
            mRemarkArea.setColor(mContext.getResources().getColor(R.color.green));
            getView().addChooseAreaView(mRemarkArea, remarkPoints.get(0), remarkPoints.get(1),
                    remarkPoints.get(2), remarkPoints.get(3));
        }
    }

    /**
     * 获得题目、答案、点评的Bitmap,并处理成File格式
     */
    private void envelopeBitmap() {
        Bitmap questionBitmap = OpencvUtils.getInstance().perspectiveTransform(mSrcBitmap, mQuestionArea.getRegion());
        Bitmap answerBitmap = OpencvUtils.getInstance().perspectiveTransform(mSrcBitmap, mAnswerArea.getRegion());
        Bitmap remarkBitmap = OpencvUtils.getInstance().perspectiveTransform(mSrcBitmap, mRemarkArea.getRegion());
        File fQuestion = ImageConvertUtil.saveFileFromBitmap(mContext, questionBitmap, "question", 1);
        File fAnswer = ImageConvertUtil.saveFileFromBitmap(mContext, answerBitmap, "answer", 1);
        File fRemark = ImageConvertUtil.saveFileFromBitmap(mContext, remarkBitmap, "remark", 1);
        // A null file skips building its part; the form names image, misexplain_img and remark_img
        // are the fields the upload sends.
        if (fQuestion != null) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), fQuestion);
            mQuestionPart = MultipartBody.Part.createFormData("image", fQuestion.getName(), body);
        }
        if (fAnswer != null) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), fAnswer);
            mAnswerPart = MultipartBody.Part.createFormData("misexplain_img", fAnswer.getName(), body);
        }
        if (fRemark != null) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), fRemark);
            mRemarkPart = MultipartBody.Part.createFormData("remark_img", fRemark.getName(), body);
        }
    }

    public void upPagerResult() {
        envelopeBitmap();
        // Only the question image is required; the answer and remark parts may be null when passed
        // to the request.
        if (mQuestionPart == null) {
            ToastUtil.showShort(mContext, R.string.toast_img_null);
            return;
        }
        getView().showLoading();
        // The request runs on the IO scheduler and its callbacks on the main thread, so the view
        // and toast calls below run on the UI thread.
        mCompositeDisposable.add(RetrofitHelper.getApi().recognitionQuestionImg(mQuestionPart, mAnswerPart, mRemarkPart, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<IdentifyResultsBean>>() {
                    @Override
                    public void accept(Response<IdentifyResultsBean> identifyResultsBeanResponse) throws Exception {
                        getView().hideLoading();
                        // A status other than 1 shows the server's info text and ends handling.
                        if (identifyResultsBeanResponse.getStatue() != 1) {
                            ToastUtil.showShort(mContext, identifyResultsBeanResponse.getInfo());
                            return;
                        }
                        Boolean isSuccess = false;
                        // Success means any subject has error code 1; codes [0, 1] open the result
                        // screen, while [0, 0] shows the first subject's message.
                        for (IdentifyResultsBean.ResultBean bean : identifyResultsBeanResponse.getData().getSubject()) {
                            if (bean.getErrorcode() == 1)
                                isSuccess = true;
                        }
                        if (isSuccess) {
                            SaveResultActivity.newInstance(mContext, identifyResultsBeanResponse.getData());
                            getView().finishActivity();
                        } else {
                            ToastUtil.showShort(mContext, identifyResultsBeanResponse.getData().getSubject().get(0).getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors go to the base presenter's shared failure handling.
                        requestFail(throwable);
                    }
                }));
    }
}
