/*
 * Binds the reset-password screen's views to its activity's fields and routes clicks to its
 * onViewClicked(View). The clicks come from the back icon, the get-code text, the next button and
 * the complete button. The username, verification-code and new and confirm password fields, the
 * title and the mLlGetCode and mLlConfirm layouts are bound without listeners. The constructor
 * keeps the four clickable views privately, so unbind() can null the twelve target fields and then
 * remove exactly those listeners.
 */
package com.sytavik.funxue.module.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  /**
   * Each private view is stored only so unbind() can clear its listener later.
   */
  private View imgToolbarBackView;

  private View tvGetCodeView;

  private View btnNextView;

  private View btnCompleteView;

  /**
   * Delegates with the window's decor view, so ids are searched across the whole activity window.
   */
  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mRlToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mRlToolbar'", RelativeLayout.class);
    // A missing id or a view of the wrong class throws with the quoted field description, so the
    // layout and the activity's field types must agree.
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackView = view;
    // All four listeners call the same handler with the clicked view, which it can tell apart by
    // id; the debouncing base drops quick repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mEditUsername = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'mEditUsername'", EditText.class);
    // Assigns to nEditVerificationCode exactly as the activity declares it. Renaming that field
    // means changing this assignment and the one in unbind() together.
    target.nEditVerificationCode = Utils.findRequiredViewAsType(source, R.id.edit_verification_code, "field 'nEditVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onViewClicked'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onViewClicked'");
    target.mBtnNext = Utils.castView(view, R.id.btn_next, "field 'mBtnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlGetCode = Utils.findRequiredViewAsType(source, R.id.ll_get_code, "field 'mLlGetCode'", LinearLayout.class);
    target.mLlConfirm = Utils.findRequiredViewAsType(source, R.id.ll_confirm, "field 'mLlConfirm'", LinearLayout.class);
    target.mEditNewPassword = Utils.findRequiredViewAsType(source, R.id.edit_newPassword, "field 'mEditNewPassword'", EditText.class);
    target.mEditConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_confirmPassword, "field 'mEditConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'mBtnComplete' and method 'onViewClicked'");
    target.mBtnComplete = Utils.castView(view, R.id.btn_complete, "field 'mBtnComplete'", Button.class);
    btnCompleteView = view;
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
    ResetPasswordActivity target = this.target;
    // Clearing target before the cleanup makes a second unbind() throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlToolbar = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;
    target.mEditUsername = null;
    target.nEditVerificationCode = null;
    target.mTvGetCode = null;
    target.mBtnNext = null;
    target.mLlGetCode = null;
    target.mLlConfirm = null;
    target.mEditNewPassword = null;
    target.mEditConfirmPassword = null;
    target.mBtnComplete = null;

    // Removing the listeners drops each anonymous class's captured reference to the activity from
    // these views.
    imgToolbarBackView.setOnClickListener(null);
    imgToolbarBackView = null;
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
