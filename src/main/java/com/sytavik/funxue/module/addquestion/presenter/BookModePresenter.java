/*
 * Shows a photographed book page at the size of its view, crops the bottom-right corner for the
 * view to scan, and overlays server-supplied regions on the page. Page coordinates fetched by
 * getPageCoordinates are multiplied by ratioX and ratioY into view space and drawn as areas of
 * type 0, 1 and 2, for subject, answer and remark. After the user adjusts them,
 * getCoordinatesJsonString divides by the same ratios to return to page space. upPagerResult then
 * uploads the image, rescaled to page size, together with that JSON. The calls depend on one
 * another in this order: initBottomImageView sets the view size, getPageCoordinates sets the
 * ratios and the page bean, and the JSON and upload steps read both.
 */
package com.sytavik.funxue.module.addquestion.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.addquestion.activity.SaveResultActivity;
import com.sytavik.funxue.module.addquestion.contract.BookModeContract;
import com.sytavik.funxue.module.addquestion.entity.IdentifyResultsBean;
import com.sytavik.funxue.module.addquestion.entity.PageCoordinateBean;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.sytavik.funxue.utils.ImageConvertUtil;
import com.sytavik.funxue.utils.LogUtil;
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

public class BookModePresenter extends BasePresenter<BookModeContract.View> {
    private Bitmap mSrcBitmap;  //存放要识别的图片
    /**
     * Width and height of bottomImageView, captured in initBottomImageView. The bitmap is sized to
     * them, and both the QR crop and the two ratios are computed from them.
     */
    private int mScrBitmapWidth;
    private int mScrBitmapHeight;
    /**
     * Page layout from the last successful getPageCoordinates. While it is null,
     * getCoordinatesJsonString returns null and upPagerResult stops with a toast.
     * getCoordinatesJsonString overwrites its coordinates in place.
     */
    private PageCoordinateBean mPageCoordinateBean;
    /**
     * View pixels per page unit, set in getDataSucceed: multiply to go from page to view, divide
     * to go from view to page.
     */
    private float ratioX;
    private float ratioY;

    public BookModePresenter(Context context) {
        super(context);
    }
    //初始化BottomImageView
    public void initBottomImageView(BottomImageView bottomImageView, String imagePath) {
        // Posted so the view's width and height are read after layout; read directly on a fresh
        // screen they can still be 0.
        bottomImageView.post(new Runnable() {
            @Override
            public void run() {
                // The loading indicator shown here is not hidden in this method; the
                // getPageCoordinates callbacks or requestFail hide it.
                getView().showLoading();
                mScrBitmapWidth = bottomImageView.getWidth();
                mScrBitmapHeight = bottomImageView.getHeight();
                mSrcBitmap = ImageConvertUtil.resetBitmapSize(imagePath, mScrBitmapWidth, mScrBitmapHeight);
                bottomImageView.setImageBitmap(mSrcBitmap);
                //取出右下角二维码图片
                getView().scanQRCode(getQRCodeBitmap());
            }
        });
    }

    /**
     * 取出Bitmap右下角二维码bitmap
     */
    public Bitmap getQRCodeBitmap() {
        // The crop covers the last fifth of the width and the last eighth of the height, using
        // integer division. For a 1080×1920 view that is 216×240 starting at (864, 1680).
        // Bitmap.createBitmap rejects the region if mSrcBitmap is smaller than the stored size.
        int createBitmapWidth = mScrBitmapWidth / 5;
        int createBitmapHeight = mScrBitmapHeight / 8;
        return Bitmap.createBitmap(mSrcBitmap,
                mScrBitmapWidth - createBitmapWidth,
                mScrBitmapHeight - createBitmapHeight,
                createBitmapWidth,
                createBitmapHeight);
    }

    /**
     * Fetches the region layout for a page id. On statue 1 the regions are drawn; otherwise the
     * server's info text is toasted, and errors go through requestFail.
     */
    public void getPageCoordinates(String pageId) {
        mCompositeDisposable.add(RetrofitHelper.getApi().getPageCoordinates(pageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<PageCoordinateBean>>() {
                    @Override
                    public void accept(Response<PageCoordinateBean> response) throws Exception {
                        // Loading is hidden for every response before branching.
                        getView().hideLoading();
                        if (response.getStatue() == 1) {
                            getDataSucceed(response.getData());
                        } else {
                            getView().hideLoading();
                            ToastUtil.showShort(mContext, response.getInfo());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                })
        );
    }

    private void getDataSucceed(PageCoordinateBean pageCoordinateBean) {
        // Per-axis scale from page units to view pixels. For example, a page 2160 units wide shown
        // in a 1080-wide view gives ratioX 0.5. The float cast keeps the fraction that int
        // division would drop.
        ratioX = ((float) mScrBitmapWidth) / pageCoordinateBean.getWidth();
        ratioY = ((float) mScrBitmapHeight) / pageCoordinateBean.getHeight();
        // Kept so getCoordinatesJsonString can write edited values back into the same structure,
        // and so upPagerResult knows the page width and height.
        mPageCoordinateBean = pageCoordinateBean;
        // Each coordinate entry yields three areas in a fixed order: subject (0), answer (1) and
        // remark (2). getCoordinatesJsonString later reads index i of each per-type list against
        // entry i, so the view's lists must keep this order.
        for (PageCoordinateBean.CoordinatesBean coordinatesBean : pageCoordinateBean.getCoordinates()) {
            transformationCoordinate(0, coordinatesBean.getSubject().getX(), coordinatesBean.getSubject().getY(), coordinatesBean.getSubject().getW(), coordinatesBean.getSubject().getH());
            transformationCoordinate(1, coordinatesBean.getAnswer().getX(), coordinatesBean.getAnswer().getY(), coordinatesBean.getAnswer().getW(), coordinatesBean.getAnswer().getH());
            transformationCoordinate(2, coordinatesBean.getRemark().getX(), coordinatesBean.getRemark().getY(), coordinatesBean.getRemark().getW(), coordinatesBean.getRemark().getH());
        }
    }

    private void transformationCoordinate(int areaType, int x, int y, int w, int h){
        // The casts truncate: with ratioX 0.5, x 401 maps to 200 and maps back to 400, so a round
        // trip can lose a page unit.
        int chooseNewX = (int) (x * ratioX);
        int chooseNewY = (int) (y * ratioY);
        int chooseNewW = (int) (w * ratioX);
        int chooseNewH = (int) (h * ratioY);
        getView().addChooseAreaView(areaType, chooseNewX, chooseNewY, chooseNewW, chooseNewH);
    }

    @Override
    public void requestFail(Throwable throwable) {
        // Hides loading, logs the message and shows a generic network-error toast, whatever the
        // cause.
        getView().hideLoading();
        LogUtil.d(throwable.getMessage());
        ToastUtil.showShort(mContext, R.string.toast_net_error);
    }

    /**
     * 上传整页进行识别
     */
    public void upPagerResult(String coordinatesJson) {
        // Both inputs are required: the page coordinates must have been loaded, and
        // getCoordinatesJsonString must have produced JSON, which it does not do before loading.
        if (mPageCoordinateBean == null || TextUtils.isEmpty(coordinatesJson)){
            ToastUtil.showShort(mContext, R.string.toast_img_null);
            return;
        }

        // The view-sized bitmap is written to a file and then reloaded at the page's own width and
        // height, so the uploaded image's pixels line up with the page-space coordinates in the
        // JSON.
        File fileBitmapSrc = ImageConvertUtil.saveFileFromBitmap(mContext, mSrcBitmap, "srcBitmap", 1);
        Bitmap bitmap = ImageConvertUtil.resetBitmapSize(fileBitmapSrc.getAbsolutePath(), mPageCoordinateBean.getWidth(), mPageCoordinateBean.getHeight());
        File fileBitmap = ImageConvertUtil.saveFileFromBitmap(mContext, bitmap, "image", 1);
        // The image and the coordinate JSON are sent as separate multipart parts, with the image
        // under the form name "image".
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileBitmap);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", fileBitmap.getName(), requestFile);
        RequestBody coordinates = RequestBody.create(MediaType.parse("multipart/form-data"), coordinatesJson);
        mCompositeDisposable.add(RetrofitHelper.getApi().upPageResult(image, coordinates)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<IdentifyResultsBean>>() {
                    @Override
                    public void accept(Response<IdentifyResultsBean> subjectInBean) throws Exception {
                        getView().hideLoading();
                        if (subjectInBean.getStatue() == 1) {
                            // Becomes true when any result has errorcode 1. Only then is
                            // SaveResultActivity started with the whole response and this screen
                            // finished; otherwise the first result's msg is toasted.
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
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                }));
    }
    //生成返回给后台的Json数据
    public String getCoordinatesJsonString(List<ChooseArea> subjectChooseAreaList, List<ChooseArea> answerChooseAreaList, List<ChooseArea> remarkChooseAreaList) {
        // Returns null until page coordinates are loaded, which upPagerResult treats as missing
        // input.
        if(mPageCoordinateBean == null) return null;
        for (int i = 0; i < mPageCoordinateBean.getCoordinates().size(); i++) {
            PageCoordinateBean.CoordinatesBean coordinatesBean = mPageCoordinateBean.getCoordinates().get(i);
            // Region points are read by index: point 0 is the origin, the x distance to point 1
            // gives the width, and the y distance to point 2 gives the height. Each list needs at
            // least as many areas as there are coordinate entries.
            Point[] subjectPoints = subjectChooseAreaList.get(i).getRegion();
            Point[] answerPoints = answerChooseAreaList.get(i).getRegion();
            Point[] remarkPoints = remarkChooseAreaList.get(i).getRegion();

            // View pixels are divided by the ratio to return to page units. With ratioX 0.5, a
            // region from x 200 to 300 becomes X 400 and W 200.
            coordinatesBean.getSubject().setX((int) (subjectPoints[0].x / ratioX));
            coordinatesBean.getSubject().setY((int) (subjectPoints[0].y / ratioY));
            coordinatesBean.getSubject().setW((int) ((subjectPoints[1].x - subjectPoints[0].x) / ratioX));
            coordinatesBean.getSubject().setH((int) ((subjectPoints[2].y - subjectPoints[0].y) / ratioY));

            coordinatesBean.getAnswer().setX((int) (answerPoints[0].x / ratioX));
            coordinatesBean.getAnswer().setY((int) (answerPoints[0].y / ratioY));
            coordinatesBean.getAnswer().setW((int) ((answerPoints[1].x - answerPoints[0].x) / ratioX));
            coordinatesBean.getAnswer().setH((int) ((answerPoints[2].y - answerPoints[0].y) / ratioY));


            coordinatesBean.getRemark().setX((int) (remarkPoints[0].x / ratioX));
            coordinatesBean.getRemark().setY((int) (remarkPoints[0].y / ratioY));
            coordinatesBean.getRemark().setW((int) ((remarkPoints[1].x - remarkPoints[0].x) / ratioX));
            coordinatesBean.getRemark().setH((int) ((remarkPoints[2].y - remarkPoints[0].y) / ratioY));
        }
        // Serializes the whole bean as changed above, so each call reflects the view regions
        // passed in at that moment.
        return new Gson().toJson(mPageCoordinateBean);
    }
}
