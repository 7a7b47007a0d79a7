/*
 * Binds ChangePasswordCodeFragment's code field, send-code label and reset button to its fields.
 * Taps on the label and the button go to a single onViewClicked, which tells them apart by the
 * tapped view's id. The constructor looks each view up by id under the given root. unbind later
 * clears the fields and both click listeners, and it may be called only once.
 */
package com.sytavik.funxue.module.me.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class ChangePasswordCodeFragment_ViewBinding implements Unbinder {
    private ChangePasswordCodeFragment target;

    /**
     * Both clickable views are kept here so unbind can detach their listeners.
     */
    private View view7f09007e;
    private View view7f09008c;

    @UiThread
    public ChangePasswordCodeFragment_ViewBinding(final ChangePasswordCodeFragment target, View source) {
        this.target = target;

        View view;
        target.mEditCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'mEditCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mTvSendCode' and method 'onViewClicked'");
        target.mTvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'mTvSendCode'", TextView.class);
        view7f09007e = view;
        // The listener passes the tapped view through, which onViewClicked needs to choose between
        // resending a code and moving to the next step.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onViewClicked'");
        target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", Button.class);
        view7f09008c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePasswordCodeFragment target = this.target;
        // Calling unbind twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditCode = null;
        target.mTvSendCode = null;
        target.mBtnReset = null;

        view7f09007e.setOnClickListener(null);
        view7f09007e = null;
        view7f09008c.setOnClickListener(null);
        view7f09008c = null;
    }
}
