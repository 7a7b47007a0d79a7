/*
 * Binds ChangePasswordPasswordFragment's two password fields and reset button to its fields. Reset
 * taps go to onViewClicked, which takes no view argument because only one view is clickable.
 * unbind clears the three fields and the button's listener, and it throws if called a second time.
 */
package com.sytavik.funxue.module.me.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class ChangePasswordPasswordFragment_ViewBinding implements Unbinder {
    private ChangePasswordPasswordFragment target;

    /**
     * Held only so unbind can remove the reset button's listener.
     */
    private View view7f09008c;

    @UiThread
    public ChangePasswordPasswordFragment_ViewBinding(final ChangePasswordPasswordFragment target, View source) {
        this.target = target;

        View view;
        target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPassword'", EditText.class);
        target.mEditConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_confirmPassword, "field 'mEditConfirmPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onViewClicked'");
        target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", Button.class);
        view7f09008c = view;
        // The debouncing listener drops rapid repeat taps, which lowers the chance of sending two
        // reset requests together.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePasswordPasswordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditPassword = null;
        target.mEditConfirmPassword = null;
        target.mBtnReset = null;

        view7f09008c.setOnClickListener(null);
        view7f09008c = null;
    }
}
