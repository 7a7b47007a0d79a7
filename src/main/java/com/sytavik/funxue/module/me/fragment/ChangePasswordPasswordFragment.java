/*
 * Runs the last step of a password change. It reads the phone and verification code passed in
 * through its arguments and checks that both typed passwords are filled and equal. It then sends
 * them, with the phone and the code, in one reset request. On status 1 it finishes the activities
 * held by ActivityStackManager and opens the login and register screen; on any other status it
 * only shows the server's message. lazyLoad must run before the button is tapped, since it fills
 * mPhone and mCode.
 */
package com.sytavik.funxue.module.me.fragment;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseLazyFragment;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.login.activity.LoginAndRegisterContainerActivity;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.ActivityStackManager;
import com.seldato.modulecommon.utils.LogUtil;
import com.sytavik.funxue.utils.StringUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ChangePasswordPasswordFragment extends BaseLazyFragment {
    /**
     * Argument keys written by newInstance and read back in lazyLoad.
     */
    private static final String sPHONE = "phone";
    private static final String sCODE = "code";

    @BindView(R.id.edit_password)
    EditText mEditPassword;
    @BindView(R.id.edit_confirmPassword)
    EditText mEditConfirmPassword;
    @BindView(R.id.btn_reset)
    Button mBtnReset;

    private String mPhone;
    private String mCode;

    public static ChangePasswordPasswordFragment newInstance(String phone, String code) {
        ChangePasswordPasswordFragment fragment = new ChangePasswordPasswordFragment();
        Bundle args = new Bundle();
        args.putString(sPHONE, phone);
        args.putString(sCODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_changepassword_password;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected void lazyLoad() {
        mPhone = getArguments().getString(sPHONE);
        mCode = getArguments().getString(sCODE);
    }

    @OnClick({R.id.btn_reset})
    public void onViewClicked() {
        // Nothing is sent unless CheckPassword passes, and CheckPassword shows its own toast when
        // it fails.
        if (CheckPassword()) {
            resetPassword(mPhone, mEditPassword.getText().toString(), mEditConfirmPassword.getText().toString(), mCode);
        }
    }

    /**
     * 检查输入的密码是否符合规则
     *
     * @return 是否符合规则
     */
    private Boolean CheckPassword() {
        // Each field is trimmed only for the emptiness test, so a field holding only spaces is
        // rejected as empty.
        if (StringUtil.isEmpty(mEditPassword.getText().toString().trim())
                || StringUtil.isEmpty(mEditConfirmPassword.getText().toString().trim())) {
            ToastUtil.showShort(mContext, getResources().getString(R.string.toast_password_empty));
            return false;
        }
        // The two fields must match exactly; for example, "abc" and "abc " with a trailing space
        // differ.
        if (!mEditPassword.getText().toString().equals(mEditConfirmPassword.getText().toString())) {
            ToastUtil.showShort(mContext, getResources().getString(R.string.toast_password_confirm));
            return false;
        }
        return true;
    }

    /**
     * 向网络发送重置密码请求
     */
    private void resetPassword(String phone, String password, String repassword, String vcode) {
        // The loading indicator is hidden again in both the success and the error callback.
        showLoading();
        mCompositeDisposable.add(RetrofitHelper.getApi()
                .resetPassword(phone, password, repassword, vcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Object>>() {
                               @Override
                               public void accept(Response<Object> response) throws Exception {
                                   hideLoading();
                                   // The server's message is shown on every response, whether or
                                   // not it succeeded.
                                   ToastUtil.showShort(mContext, response.getInfo());
                                   if (response.getStatue() == 1) {
                                       // Finishing the stacked activities before opening the login
                                       // screen lets the user continue from login rather than from
                                       // the earlier screens.
                                       ActivityStackManager.getInstance().finishAllActivity();
                                       LoginAndRegisterContainerActivity.newInstance(mContext);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   hideLoading();
                                   // A network error leaves the user on this screen with the typed
                                   // passwords still in place.
                                   ToastUtil.showShort(mContext, getResources().getString(R.string.toast_net_error));
                                   LogUtil.d(throwable.getMessage());
                               }
                           }
                ));
    }
}
