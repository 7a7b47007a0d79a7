/*
 * Connects RushTaskListActivity's bound fields to the views found under a source view, and wires
 * the back button's clicks to onViewClicked. The one-argument constructor uses the activity
 * window's decor view as that source. unbind clears the fields and the click listener, and can
 * succeed only once: a second call throws IllegalStateException.
 */
package com.sytavik.funxue.module.questionbook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class RushTaskListActivity_ViewBinding implements Unbinder {
  private RushTaskListActivity target;

  /**
   * Held so unbind can detach the listener it set on the back button.
   */
  private View view2131231000;

  @UiThread
  public RushTaskListActivity_ViewBinding(RushTaskListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RushTaskListActivity_ViewBinding(final RushTaskListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    view2131231000 = view;
    // Filters rapid repeat taps before finishing the activity through onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mRvTask = Utils.findRequiredViewAsType(source, R.id.rv_task, "field 'mRvTask'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RushTaskListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call fails the null check above.
    this.target = null;

    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;
    target.mRvTask = null;

    view2131231000.setOnClickListener(null);
    view2131231000 = null;
  }
}
