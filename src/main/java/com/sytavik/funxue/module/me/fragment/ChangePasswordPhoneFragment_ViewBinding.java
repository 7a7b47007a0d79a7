/*
 * Binds ChangePasswordPhoneFragment's hint text, phone field and reset button to its fields. Taps
 * on the phone field and the button go to onViewClicked with the tapped view, so the fragment can
 * branch on its id. unbind clears the three fields and both listeners once; a second call throws.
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

public class ChangePasswordPhoneFragment_ViewBinding implements Unbinder {
    private ChangePasswordPhoneFragment target;

    /**
     * Each clickable view is kept so unbind can remove its listener; the hint text has no
     * listener.
     */
    private View view7f09007d;
    private View view7f09008c;

    @UiThread
    public ChangePasswordPhoneFragment_ViewBinding(final ChangePasswordPhoneFragment target, View source) {
        this.target = target;

        View view;
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.edit_phone, "field 'mEditPhone' and method 'onViewClicked'");
        target.mEditPhone = Utils.castView(view, R.id.edit_phone, "field 'mEditPhone'", EditText.class);
        view7f09007d = view;
        // Because the phone field has a click listener, taps on it also reach onViewClicked, where
        // that case does nothing.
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
        ChangePasswordPhoneFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Setting target to null first makes any later unbind call throw instead of clearing
        // again.
        this.target = null;

        target.mTvHint = null;
        target.mEditPhone = null;
        target.mBtnReset = null;

        view7f09007d.setOnClickListener(null);
        view7f09007d = null;
        view7f09008c.setOnClickListener(null);
        view7f09008c = null;
    }
}
