/*
 * Binds MessageActivity's notice and system-information rows, their texts, the system image and
 * the toolbar views into its annotated fields. The notice row, the system-information row and the
 * back image all call the same onViewClicked(View), so the handler has to branch on the clicked
 * view's id. Lookups are required and cast to each field's type, so a missing or mistyped view
 * fails at bind time. unbind clears the seven fields and the three listeners, and calling it twice
 * throws.
 */
package com.sytavik.funxue.module.me.activity;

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

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  /**
   * Views are kept only for unbind, which needs them to detach listeners after the target is
   * released.
   */
  private View view7f0801bd;

  private View view7f0801ce;

  private View view7f080118;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // Convenience constructor that searches the whole window, so it is only valid after the
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'mTvNotice'", TextView.class);
    // The row layouts themselves are clickable, so a tap anywhere on a row, not just on its text,
    // reaches the handler.
    view = Utils.findRequiredView(source, R.id.rl_notice, "field 'mRlNotice' and method 'onViewClicked'");
    target.mRlNotice = Utils.castView(view, R.id.rl_notice, "field 'mRlNotice'", RelativeLayout.class);
    view7f0801bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvSystemInformation = Utils.findRequiredViewAsType(source, R.id.tv_system_information, "field 'mTvSystemInformation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_system_information, "field 'mRlSystemInformation' and method 'onViewClicked'");
    target.mRlSystemInformation = Utils.castView(view, R.id.rl_system_information, "field 'mRlSystemInformation'", RelativeLayout.class);
    view7f0801ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The system image is bound without a listener; only the rows and the back image react to
    // clicks.
    target.mImgSystem = Utils.findRequiredViewAsType(source, R.id.img_system, "field 'mImgSystem'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    view7f080118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // The null check makes unbind usable once; the target is nulled immediately afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNotice = null;
    target.mRlNotice = null;
    target.mTvSystemInformation = null;
    target.mRlSystemInformation = null;
    target.mImgSystem = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;

    // Detaching the listeners removes their captured reference to the activity before the view
    // references are dropped.
    view7f0801bd.setOnClickListener(null);
    view7f0801bd = null;
    view7f0801ce.setOnClickListener(null);
    view7f0801ce = null;
    view7f080118.setOnClickListener(null);
    view7f080118 = null;
  }
}
