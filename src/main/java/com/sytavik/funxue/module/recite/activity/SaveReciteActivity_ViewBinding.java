/*
 * Connects SaveReciteActivity to its layout. Each view id is looked up in the given root view,
 * checked for existence and the expected type, and stored in the activity's matching field. Four
 * views (the save text, back image, add-label button and add-source button) also get a click
 * listener that forwards to onViewClicked. DebouncingOnClickListener drops rapid repeat clicks.
 * unbind reverses all of this by clearing the fields and listeners.
 */
package com.sytavik.funxue.module.recite.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;
import com.sytavik.funxue.widget.BottomImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class SaveReciteActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private SaveReciteActivity target;

  /**
   * Views that received click listeners, kept so unbind can detach them.
   */
  private View tvSaveView;
  private View imgToolbarBackView;
  private View btnAddLabelView;
  private View btnAddSourceView;

  /**
   * Uses the window's decor view as the root, so ids anywhere in the activity's layout are found.
   */
  @UiThread
  public SaveReciteActivity_ViewBinding(SaveReciteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaveReciteActivity_ViewBinding(final SaveReciteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has a different type. A layout change that drops one of these ids therefore fails at bind
    // time rather than later.
    target.mRecyclerviewSubject = Utils.findRequiredViewAsType(source, R.id.recyclerview_subject, "field 'mRecyclerviewSubject'", RecyclerView.class);
    target.mRecyclerviewLabel = Utils.findRequiredViewAsType(source, R.id.recyclerview_label, "field 'mRecyclerviewLabel'", RecyclerView.class);
    target.mRecyclerviewSource = Utils.findRequiredViewAsType(source, R.id.recyclerview_source, "field 'mRecyclerviewSource'", RecyclerView.class);
    target.mRatingbarImportant = Utils.findRequiredViewAsType(source, R.id.ratingbar_important, "field 'mRatingbarImportant'", MaterialRatingBar.class);
    // The view is looked up once and used for both the field and the click listener. The
    // description string names both, so a missing id reports each use.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'onViewClicked'");
    target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mActivityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'mActivityMain'", RelativeLayout.class);
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.bottomview, "field 'mBottomView'", BottomImageView.class);
    target.mFLayoutContainer = Utils.findRequiredViewAsType(source, R.id.fLayout_container, "field 'mFLayoutContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_label, "field 'mBtnAddLabel' and method 'onViewClicked'");
    target.mBtnAddLabel = Utils.castView(view, R.id.btn_add_label, "field 'mBtnAddLabel'", Button.class);
    btnAddLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_source, "field 'mBtnAddSource' and method 'onViewClicked'");
    target.mBtnAddSource = Utils.castView(view, R.id.btn_add_source, "field 'mBtnAddSource'", Button.class);
    btnAddSourceView = view;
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
    // The target is read into a local and cleared first, so a repeat call sees null and throws
    // IllegalStateException.
    SaveReciteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to its views.
    target.mRecyclerviewSubject = null;
    target.mRecyclerviewLabel = null;
    target.mRecyclerviewSource = null;
    target.mRatingbarImportant = null;
    target.mTvSave = null;
    target.mActivityMain = null;
    target.mBottomView = null;
    target.mFLayoutContainer = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;
    target.mBtnAddLabel = null;
    target.mBtnAddSource = null;

    // Removing the listeners stops these views from calling back into the activity.
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    imgToolbarBackView.setOnClickListener(null);
    imgToolbarBackView = null;
    btnAddLabelView.setOnClickListener(null);
    btnAddLabelView = null;
    btnAddSourceView.setOnClickListener(null);
    btnAddSourceView = null;
  }
}
