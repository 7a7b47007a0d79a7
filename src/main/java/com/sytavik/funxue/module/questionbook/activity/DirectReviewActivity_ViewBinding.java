/*
 * Links DirectReviewActivity's view fields to views found in the layout and makes the toolbar back
 * image call onViewClicked. unbind reverses this and can run only once. The one-argument
 * constructor searches the window's decor view, so the content view must already be set.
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

public class DirectReviewActivity_ViewBinding implements Unbinder {
  private DirectReviewActivity target;

  /**
   * Kept so that unbind can remove the click listener set here.
   */
  private View imgToolbarBackView;

  @UiThread
  public DirectReviewActivity_ViewBinding(DirectReviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DirectReviewActivity_ViewBinding(final DirectReviewActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is of another type; the string names the field in
    // that error.
    target.mRvReview = Utils.findRequiredViewAsType(source, R.id.rv_review, "field 'mRvReview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackView = view;
    // The debouncing listener ignores a click that comes too soon after another, so a double tap
    // finishes the screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectReviewActivity target = this.target;
    // A second unbind fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvReview = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;

    imgToolbarBackView.setOnClickListener(null);
    imgToolbarBackView = null;
  }
}
