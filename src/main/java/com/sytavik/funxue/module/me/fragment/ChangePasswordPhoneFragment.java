/*
 * Runs the first step of a password change. It opens the soft keyboard and enables the reset
 * button only when the phone field holds exactly 11 characters. On a tap it checks the number with
 * RegexUtil before opening the code step with it. The fragment keeps no state beyond its bound
 * views; the phone number travels forward as a fragment argument.
 */
package com.sytavik.funxue.module.me.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.seldato.modulecommon.utils.RegexUtil;
import com.seldato.modulecommon.utils.ToastUtil;

public class ChangePasswordPhoneFragment extends BaseLazyFragment {
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.edit_phone)
    EditText mEditPhone;
    @BindView(R.id.btn_reset)
    Button mBtnReset;

    public static ChangePasswordPhoneFragment newInstance() {
        return new ChangePasswordPhoneFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_changepassword_phone;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void lazyLoad() {
        // Shown as soon as the fragment loads, so the user can type the number straight away.
        forceOpenSoftKeyboard(mContext);

        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length alone enables the button; the format is checked only on tap. For example,
                // 11 characters that are not a valid phone number enable the button, then fail the
                // regex check and show a toast.
                if (editable.length() == 11) {
                    mBtnReset.setEnabled(true);
                } else {
                    mBtnReset.setEnabled(false);
                }
            }
        });
    }

    @OnClick({R.id.edit_phone, R.id.btn_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The phone field is wired for clicks, but tapping it does nothing.
            case R.id.edit_phone:
                break;
            case R.id.btn_reset:
                if (RegexUtil.isPhoneNumber(mEditPhone.getText().toString())) {
                    addCodeFragment();
                } else {
                    ToastUtil.showShort(mContext, getResources().getString(R.string.toast_phone_error));
                }
                break;
        }
    }

    private void addCodeFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Passes the number as typed; ChangePasswordCodeFragment requests a code for it as soon as
        // it loads.
        Fragment codeFragment = ChangePasswordCodeFragment.newInstance(mEditPhone.getText().toString());
        if (codeFragment.isAdded()) {
            transaction.hide(this).show(codeFragment).commit();
        }else {
            // Adds this change to the back stack, so Back returns to this step with the number
            // still typed.
            transaction.add(R.id.fragment_container,  codeFragment)
                    .hide(this)
                    .show(codeFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * 打开软键盘
     *
     * @param mContext 上下文
     */
    public void forceOpenSoftKeyboard(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so it shows the keyboard only if the
        // keyboard was hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
