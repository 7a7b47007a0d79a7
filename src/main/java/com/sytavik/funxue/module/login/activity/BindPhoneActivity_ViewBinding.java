/*
 * Binds the phone-binding screen's views to its activity's fields and sends clicks on the back
 * icon, the send-code text and the login button to one onViewClicked(View) handler. The
 * constructor looks up each view by resource id, casts it and stores it on the target. It keeps
 * the three clickable views in private fields so that unbind() can null the target's fields and
 * then detach those listeners. Construct it on the UI thread after the layout is inflated; a
 * second unbind() throws.
 */
package com.sytavik.funxue.module.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;
import com.sytavik.funxue.widget.ClearEditText;
import com.sytavik.funxue.widget.PasswordEditText;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  /**
   * These private copies exist only so unbind() can remove the listeners set here; the activity's
   * own fields are nulled separately.
   */
  private View imgToolbarBackView;

  private View tvSendCodeView;

  private View btnLoginView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity window.
   */
  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws an exception whose message contains the quoted field and method
    // description. A renamed or removed view therefore breaks binding at startup instead of
    // leaving a null field.
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackView = view;
    // All three listeners call the same onViewClicked, passing the clicked view so it can branch
    // on its id; the debouncing base drops quick repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mEditNickname = Utils.findRequiredViewAsType(source, R.id.edit_nickname, "field 'mEditNickname'", ClearEditText.class);
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'mEditPhone'", ClearEditText.class);
    target.mEditVerificationCode = Utils.findRequiredViewAsType(source, R.id.edit_verification_code, "field 'mEditVerificationCode'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mTvSendCode' and method 'onViewClicked'");
    target.mTvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'mTvSendCode'", TextView.class);
    tvSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPassword'", PasswordEditText.class);
    target.mLlPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'mLlPassword'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    btnLoginView = view;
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
    BindPhoneActivity target = this.target;
    // Clearing target before anything else makes a second unbind() throw rather than touch the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;
    target.mEditNickname = null;
    target.mEditPhone = null;
    target.mEditVerificationCode = null;
    target.mTvSendCode = null;
    target.mEditPassword = null;
    target.mLlPassword = null;
    target.mBtnLogin = null;

    // Removing the listeners drops the anonymous classes' captured reference to the activity from
    // these views.
    imgToolbarBackView.setOnClickListener(null);
    imgToolbarBackView = null;
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
