/*
 * Scans a QR code with the camera and sends its text to a server activation call, closing the
 * screen when the response status is 1 and scanning again otherwise. The camera runs from onStart
 * to onStop. Each decode stops spotting, vibrates and then starts the request, and the result
 * callbacks restart spotting when the screen stays open. A flashlight toggle appears when the
 * camera reports darkness and stays visible while the light is on. The request's Disposable goes
 * into mCompositeDisposable, which comes from BaseActivity.
 */
package com.sytavik.funxue.module.questionbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ActivationActivity extends BaseActivity implements QRCodeView.Delegate {

    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.zxingView)
    ZXingView mZXingView;
    @BindView(R.id.img_flashlight)
    ImageView mImgFlashlight;
    @BindView(R.id.tv_flashlight)
    TextView mTvFlashlight;
    @BindView(R.id.ll_flashlight)
    LinearLayout mLlFlashlight;
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    /**
     * Current light state; it drives the toggle in onViewClicked and decides whether a switch back
     * to brightness may hide the toggle.
     */
    private Boolean mIsOpenFlashlight = false;
    /**
     * Time of the last vibration in ms since the epoch; it starts at 0, so the first scan always
     * vibrates.
     */
    private long mVibratorTime;

    public static void newInstance(Context context) {
        context.startActivity(new Intent(context, ActivationActivity.class));
    }

    /**
     * No presenter: the single network call is made directly in this activity.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_activation;
    }

    @Override
    protected void initView() {
        initToolbar();
        mZXingView.setDelegate(this);
    }

    private void initToolbar() {
        mTvToolbarTitle.setText(getResources().getString(R.string.QRCodeActivity_title));
    }

    @Override
    protected void initData() {

    }

    private void openFlashlight() {
        mZXingView.openFlashlight();
        mImgFlashlight.setBackgroundResource(R.mipmap.ic_flashlight_close);
        mTvFlashlight.setText(R.string.touch_light_close);
        mIsOpenFlashlight = true;
    }

    private void closeFlashlight() {
        mZXingView.closeFlashlight();
        mImgFlashlight.setBackgroundResource(R.mipmap.ic_flashlight_open);
        mTvFlashlight.setText(R.string.touch_light_open);
        mIsOpenFlashlight = false;
    }

    /**
     * Preview and decoding restart each time the activity becomes visible, so coming back from the
     * background resumes scanning.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is released before super.onStop so it is not held while the screen is hidden.
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Spotting stops first so no second decode fires while the activation request is pending;
        // the callbacks in activation restart it if needed.
        mZXingView.stopSpot();
        vibrate();
        activation(result);
    }

    // Vibrates at most once per second
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Worked case: last vibration at 5000 ms and now 5800 gives an 800 ms gap, so there is no
        // vibration; at 6100 it vibrates and records 6100.
        if ((System.currentTimeMillis() - mVibratorTime) > 1000) {
            vibrator.vibrate(200);
            mVibratorTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Darkness always shows the toggle, but brightness hides it only while the light is off,
        // so a user who turned it on can still turn it off.
        if (isDark) {
            mLlFlashlight.setVisibility(View.VISIBLE);
        } else {
            if (!mIsOpenFlashlight) {
                mLlFlashlight.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showShort(mContext, R.string.QRCodeActivity_open_camera_error);
    }

    /**
     * The request runs on an IO thread and its result is handled on the main thread, so the toast,
     * finish and startSpot can touch views.
     */
    private void activation(String result) {
        Disposable disposable = RetrofitHelper.getApi().activation(result)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Object>>() {
                    @Override
                    public void accept(Response<Object> response) throws Exception {
                        ToastUtil.showShort(mContext, response.getInfo());
                        // Status 1 means activation succeeded; the server's info text is shown as
                        // a toast in both branches.
                        if (response.getStatue() == 1) {
                            finish();
                        } else {
                            mZXingView.startSpot();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network error keeps the screen open and resumes scanning so the user
                        // can retry.
                        ToastUtil.showShort(mContext, getResources().getString(R.string.toast_net_error));
                        mZXingView.startSpot();
                    }
                });
        mCompositeDisposable.add(disposable);
    }


    /**
     * Back closes the screen; the flashlight row flips the light using mIsOpenFlashlight as the
     * current state.
     */
    @OnClick({R.id.img_toolbar_back, R.id.ll_flashlight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_back:
                finish();
                break;
            case R.id.ll_flashlight:
                if (mIsOpenFlashlight) {
                    closeFlashlight();
                } else {
                    openFlashlight();
                }
                break;
        }
    }
}
