/*
 * Binds StartRushTaskActivity's four view fields under a source view. It routes clicks on both the
 * start button and the toolbar back arrow to onViewClicked, passing the clicked view so the
 * activity can switch on its id. The one-argument constructor binds against the activity window's
 * decor view. unbind nulls the fields, removes both listeners, and throws IllegalStateException if
 * the bindings were already cleared.
 */
package com.sytavik.funxue.module.questionbook.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class StartRushTaskActivity_ViewBinding implements Unbinder {
  private StartRushTaskActivity target;

  /**
   * Held only so unbind can remove the listener set on the start button.
   */
  private View view2131230823;

  /**
   * Held only so unbind can remove the listener set on the back arrow.
   */
  private View view2131231000;

  @UiThread
  public StartRushTaskActivity_ViewBinding(StartRushTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartRushTaskActivity_ViewBinding(final StartRushTaskActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'mBtnStart' and method 'onViewClicked'");
    target.mBtnStart = Utils.castView(view, R.id.btn_start, "field 'mBtnStart'", Button.class);
    view2131230823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets the activity's switch tell the start button from the back
        // arrow.
        target.onViewClicked(p0);
      }
    });
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    view2131231000 = view;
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
    StartRushTaskActivity target = this.target;
    // A second unbind reaches this check with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnStart = null;
    target.mTvInfo = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;

    view2131230823.setOnClickListener(null);
    view2131230823 = null;
    view2131231000.setOnClickListener(null);
    view2131231000 = null;
  }
}
