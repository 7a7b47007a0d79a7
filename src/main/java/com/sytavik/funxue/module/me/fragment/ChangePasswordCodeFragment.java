/*
 * Runs the second step of a password change. It takes the phone number from its arguments,
 * requests a verification code for it and shows a 60-second resend countdown. Once exactly four
 * characters are entered, it opens the password step with the phone and the code. lazyLoad must
 * run before any click is handled, because it fills mPhone, which sendCode and addCodeFragment
 * read. The code request and the countdown both go into mCompositeDisposable, and onDestroy
 * disposes it so no callback touches the views after the fragment is gone.
 */
package com.sytavik.funxue.module.me.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseLazyFragment;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.RegexUtil;
import com.seldato.modulecommon.utils.LogUtil;
import com.sytavik.funxue.utils.StringUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.concurrent.TimeUnit;

public class ChangePasswordCodeFragment extends BaseLazyFragment {
    /**
     * Bundle key written by newInstance and read back in lazyLoad for the phone number.
     */
    private static final String sPHONE = "phone";

    @BindView(R.id.edit_code)
    EditText mEditCode;
    @BindView(R.id.tv_send_code)
    TextView mTvSendCode;
    @BindView(R.id.btn_reset)
    Button mBtnReset;

    private String mPhone;

    public static ChangePasswordCodeFragment newInstance(String phone) {
        ChangePasswordCodeFragment fragment = new ChangePasswordCodeFragment();
        Bundle args = new Bundle();
        args.putString(sPHONE, phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_changepassword_code;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected void lazyLoad() {
        mPhone = getArguments().getString(sPHONE);
        // Sends the first code as soon as the fragment loads, without waiting for a tap.
        sendCode();
        mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The reset button is enabled only at exactly four characters, so three or five
                // characters keep it disabled.
                if (editable.length() == 4) {
                    mBtnReset.setEnabled(true);
                } else {
                    mBtnReset.setEnabled(false);
                }
            }
        });
    }

    @OnClick({R.id.tv_send_code, R.id.btn_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
                sendCode();
                break;
            case R.id.btn_reset:
                // This check only blocks an empty field; the text watcher's length rule is what
                // keeps codes of other lengths from enabling the button.
                if (!StringUtil.isEmpty(mEditCode.getText().toString())){
                    addCodeFragment();
                }
                break;
        }
    }

    /**
     * 获取验证码并倒计时
     */
    private void sendCode() {
        mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.colorBtnGray));
        // An invalid phone stops here with a toast, so no request is sent and no countdown starts.
        if (!RegexUtil.isPhoneNumber(mPhone)) {
            ToastUtil.showShort(mContext, getResources().getString(R.string.toast_phone_error));
            return;
        }
        getCode();
        // Disabled during the countdown so taps cannot start a second request and timer;
        // onComplete enables it again.
        mTvSendCode.setEnabled(false);
        // interval(0, 1s) emits 0, 1, 2 and so on, starting at once, and take(61) stops after the
        // value 60. The label therefore counts from 60S down to 0S; for example, tick 15 shows
        // 45S.
        mCompositeDisposable.add(Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        mTvSendCode.setText("重新发送 (" + (60 - aLong) + "S)");
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs after the 61st tick and restores the label text, colour and tapping
                        // so a new code can be requested.
                        mTvSendCode.setEnabled(true);
                        mTvSendCode.setText(getResources().getString(R.string.registerfragment_send_code_again));
                        mTvSendCode.setTextColor(mContext.getResources().getColor(R.color.colorThemeYellow));
                    }
                }));
    }

    /**
     * 向网络发送获取验证码请求
     */
    private void getCode() {
        mCompositeDisposable.add(RetrofitHelper.getApi()
                .getVerify(mPhone, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Object>>() {
                               @Override
                               public void accept(Response<Object> verifyResponse) throws Exception {
                                   // A status other than 1 is shown as a failure using the
                                   // server's info text; status 1 gives no feedback.
                                   if (verifyResponse.getStatue() != 1) {
                                       ToastUtil.showShort(mContext, verifyResponse.getInfo());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // A network error only shows a toast and logs the message; the
                                   // countdown keeps running either way.
                                   ToastUtil.showShort(mContext, getResources().getString(R.string.toast_net_error));
                                   LogUtil.d(throwable.getMessage());
                               }
                           }
                ));
    }

    /**
     * 添加重置密码密码界面
     */
    private void addCodeFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Carries the phone and the typed code forward; this step does not check the code with the
        // server.
        Fragment codeFragment = ChangePasswordPasswordFragment.newInstance(mPhone, mEditCode.getText().toString());
        if (codeFragment.isAdded()) {
            transaction.hide(this).show(codeFragment).commit();
        }else {
            // Adds the password step over this one and records the change on the back stack, so
            // Back returns to the code entry with its text.
            transaction.add(R.id.fragment_container,  codeFragment)
                    .hide(this)
                    .show(codeFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * 移除网络请求
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops the countdown and any pending code request.
        mCompositeDisposable.dispose();
    }
}
