/*
 * Connects MeFragment's annotated view fields to views found under a root view, wires their
 * clicks, and undoes both in unbind. The constructor looks up each id; a missing view or wrong
 * type throws, with the description string naming the field (and the method) that needed it. Each
 * of the eight clickable views gets a DebouncingOnClickListener that forwards to
 * target.onViewClicked. Each clickable view is also kept in its own field so unbind can detach the
 * listener later. unbind must follow the constructor exactly once, since a second call throws
 * IllegalStateException.
 */
package com.sytavik.funxue.module.me.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;
import com.sytavik.funxue.widget.CircleImageView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind clears it. A null value here means the bindings were already
   * cleared.
   */
  private MeFragment target;

  /**
   * These private copies of the clickable views outlive the nulling of the target's fields in
   * unbind, so their listeners can still be removed afterwards.
   */
  private View editInfoView;
  private View resetPasswordView;
  private View privacyView;
  private View activationView;
  private View aboutView;
  private View feedbackView;
  private View questionManageView;
  private View imgMessageView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // Temporary reused for each clickable view: it is found first, then cast into the target
    // field, stored, and given a listener.
    View view;
    // These three views are display-only, so they are cast straight into the target's fields with
    // no listener and no private copy.
    target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mImgAvatar'", CircleImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'mTvTel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_editProfile, "field 'mRlEditInfo' and method 'onViewClicked'");
    target.mRlEditInfo = Utils.castView(view, R.id.rl_editProfile, "field 'mRlEditInfo'", RelativeLayout.class);
    editInfoView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not run
    // onViewClicked twice and open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_resetPassword, "field 'mRlResetPassword' and method 'onViewClicked'");
    target.mRlResetPassword = Utils.castView(view, R.id.rl_resetPassword, "field 'mRlResetPassword'", RelativeLayout.class);
    resetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy, "field 'mRlPrivacy' and method 'onViewClicked'");
    target.mRlPrivacy = Utils.castView(view, R.id.rl_privacy, "field 'mRlPrivacy'", RelativeLayout.class);
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_activation, "field 'mRlActivation' and method 'onViewClicked'");
    target.mRlActivation = Utils.castView(view, R.id.rl_activation, "field 'mRlActivation'", RelativeLayout.class);
    activationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "field 'mRlAbout' and method 'onViewClicked'");
    target.mRlAbout = Utils.castView(view, R.id.rl_about, "field 'mRlAbout'", RelativeLayout.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feedback, "field 'mRlFeedback' and method 'onViewClicked'");
    target.mRlFeedback = Utils.castView(view, R.id.rl_feedback, "field 'mRlFeedback'", RelativeLayout.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_questionManage, "field 'mRlQuestionManage' and method 'onViewClicked'");
    target.mRlQuestionManage = Utils.castView(view, R.id.rl_questionManage, "field 'mRlQuestionManage'", RelativeLayout.class);
    questionManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Unlike the rows, img_message is cast to ImageView, matching the field's declared type in
    // MeFragment.
    view = Utils.findRequiredView(source, R.id.img_message, "field 'mImgMessage' and method 'onViewClicked'");
    target.mImgMessage = Utils.castView(view, R.id.img_message, "field 'mImgMessage'", ImageView.class);
    imgMessageView = view;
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
    // The field is copied to a local and cleared before any other work. A repeated call therefore
    // sees null and throws instead of touching views that were already released.
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the fragment holding no references to its views after
    // unbind.
    target.mImgAvatar = null;
    target.mTvNickname = null;
    target.mTvTel = null;
    target.mRlEditInfo = null;
    target.mRlResetPassword = null;
    target.mRlPrivacy = null;
    target.mRlActivation = null;
    target.mRlAbout = null;
    target.mRlFeedback = null;
    target.mRlQuestionManage = null;
    target.mImgMessage = null;

    // Each listener is removed before the view reference is dropped. The anonymous listeners
    // capture target, so leaving them attached would keep the fragment reachable from its old
    // views.
    editInfoView.setOnClickListener(null);
    editInfoView = null;
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    activationView.setOnClickListener(null);
    activationView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    questionManageView.setOnClickListener(null);
    questionManageView = null;
    imgMessageView.setOnClickListener(null);
    imgMessageView = null;
  }
}
