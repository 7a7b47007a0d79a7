/*
 * Binds the recite detail screen's views from a root view into fields of ReciteDetailActivity, and
 * sends clicks on the toolbar back icon and the show-action icon to the activity's single
 * onViewClicked(View) handler. The constructor does every lookup and sets up both listeners at
 * once. unbind later clears each field and listener the constructor set, and it may run only once
 * per binding.
 */
package com.sytavik.funxue.module.recite.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;
import com.sytavik.funxue.widget.BottomImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ReciteDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it first so that a second unbind call fails fast.
   */
  private ReciteDetailActivity target;

  /**
   * Kept only so unbind can remove the listener attached to this view.
   */
  private View imgToolbarBackClickView;

  private View imgShowActionClickView;

  /**
   * Uses the window's decor view as the lookup root, so every id must be somewhere inside the
   * activity's content.
   */
  @UiThread
  public ReciteDetailActivity_ViewBinding(ReciteDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReciteDetailActivity_ViewBinding(final ReciteDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is not of the
    // named class; the quoted text names the field in that error.
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'mBottomView'", BottomImageView.class);
    target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTvTag'", TextView.class);
    target.mTvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'mTvSource'", TextView.class);
    target.mRatingbarImportant = Utils.findRequiredViewAsType(source, R.id.ratingbar_important, "field 'mRatingbarImportant'", MaterialRatingBar.class);
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", ScrollView.class);
    target.mFLayoutContainer = Utils.findRequiredViewAsType(source, R.id.f_layout_container, "field 'mFLayoutContainer'", FrameLayout.class);
    target.mLLayoutShareContent = Utils.findRequiredViewAsType(source, R.id.ll_share_content, "field 'mLLayoutShareContent'", LinearLayout.class);
    // Clickable views are first found as a plain View so the same instance can be cast into the
    // field and also given a listener.
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackClickView = view;
    // The debouncing wrapper drops clicks that arrive in quick succession, so a double tap reaches
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view so onViewClicked can tell the back icon from the show-action
        // icon.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_show_action, "field 'mImgShowAction' and method 'onViewClicked'");
    target.mImgShowAction = Utils.castView(view, R.id.img_show_action, "field 'mImgShowAction'", ImageView.class);
    imgShowActionClickView = view;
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
    // The local copy lets the fields be cleared after this.target has been nulled.
    ReciteDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomView = null;
    target.mTvSubject = null;
    target.mTvTag = null;
    target.mTvSource = null;
    target.mRatingbarImportant = null;
    target.mLayoutContent = null;
    target.mFLayoutContainer = null;
    target.mLLayoutShareContent = null;
    target.mImgToolbarBack = null;
    target.mImgShowAction = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the released
    // views no longer reference it.
    imgToolbarBackClickView.setOnClickListener(null);
    imgToolbarBackClickView = null;
    imgShowActionClickView.setOnClickListener(null);
    imgShowActionClickView = null;
  }
}
