/*
 * Binds RegularReviewActivity's seven annotated fields to its layout, and sends clicks on the
 * print, direct-review and back widgets to onViewClicked(View). Construction looks up and
 * type-checks each id under the source view. unbind() may be called once; it undoes both the field
 * assignments and the three listeners.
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

public class RegularReviewActivity_ViewBinding implements Unbinder {
  private RegularReviewActivity target;

  private View mBtnPrintReviewView;

  private View mBtnDirectReviewView;

  private View mImgToolbarBackView;

  @UiThread
  public RegularReviewActivity_ViewBinding(RegularReviewActivity target) {
    // Using the decor view requires the activity's content to be set already, otherwise the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegularReviewActivity_ViewBinding(final RegularReviewActivity target, View source) {
    this.target = target;

    View view;
    // A missing id raises IllegalStateException naming the field and method, so the layout and the
    // activity's annotations must stay in step.
    view = Utils.findRequiredView(source, R.id.btn_print_review, "field 'mBtnPrintReview' and method 'onViewClicked'");
    target.mBtnPrintReview = Utils.castView(view, R.id.btn_print_review, "field 'mBtnPrintReview'", Button.class);
    mBtnPrintReviewView = view;
    // Rapid repeated taps are debounced and reach onViewClicked once. The clicked view is passed
    // on for the id switch there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_direct_review, "field 'mBtnDirectReview' and method 'onViewClicked'");
    target.mBtnDirectReview = Utils.castView(view, R.id.btn_direct_review, "field 'mBtnDirectReview'", Button.class);
    mBtnDirectReviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The four text views only display data. They are fetched and cast in one call and need no
    // stored View for cleanup.
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvMastered = Utils.findRequiredViewAsType(source, R.id.tv_mastered, "field 'mTvMastered'", TextView.class);
    target.mTvTodayReview = Utils.findRequiredViewAsType(source, R.id.tv_todayReview, "field 'mTvTodayReview'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    mImgToolbarBackView = view;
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
    RegularReviewActivity target = this.target;
    // A second unbind throws here instead of failing on the already-nulled View fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnPrintReview = null;
    target.mBtnDirectReview = null;
    target.mTvTotal = null;
    target.mTvMastered = null;
    target.mTvTodayReview = null;
    target.mTvTitle = null;
    target.mImgToolbarBack = null;

    // Clearing the listeners drops the views' references to the anonymous listeners, each of which
    // captures the activity.
    mBtnPrintReviewView.setOnClickListener(null);
    mBtnPrintReviewView = null;
    mBtnDirectReviewView.setOnClickListener(null);
    mBtnDirectReviewView = null;
    mImgToolbarBackView.setOnClickListener(null);
    mImgToolbarBackView = null;
  }
}
