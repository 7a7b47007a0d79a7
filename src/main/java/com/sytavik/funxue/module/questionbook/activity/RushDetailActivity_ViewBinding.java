/*
 * Binds RushDetailActivity's list, back icon and toolbar counter from its layout, and routes
 * back-icon clicks to the activity's no-argument onViewClicked(). The constructor type-checks each
 * required id under the source view. unbind() may run once and clears the fields and the single
 * listener.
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

public class RushDetailActivity_ViewBinding implements Unbinder {
  private RushDetailActivity target;

  private View mImgToolbarBackView;

  @UiThread
  public RushDetailActivity_ViewBinding(RushDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RushDetailActivity_ViewBinding(final RushDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mRvReview = Utils.findRequiredViewAsType(source, R.id.rv_review, "field 'mRvReview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    mImgToolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no argument, so the clicked view p0 is dropped.
        target.onViewClicked();
      }
    });
    target.mTvToolbarCount = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_count, "field 'mTvToolbarCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RushDetailActivity target = this.target;
    // A second unbind throws here, before the already-nulled listener view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvReview = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarCount = null;

    mImgToolbarBackView.setOnClickListener(null);
    mImgToolbarBackView = null;
  }
}
