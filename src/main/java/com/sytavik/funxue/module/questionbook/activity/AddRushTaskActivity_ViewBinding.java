/*
 * Binds AddRushTaskActivity's annotated fields to views under a root view, and sends clicks on the
 * date text, the save button and the back image to onViewClicked. Every lookup is required, so the
 * constructor must run after the layout is inflated. unbind nulls the six fields and removes the
 * three listeners. It throws if it runs twice, because the first call clears target.
 */
package com.sytavik.funxue.module.questionbook.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class AddRushTaskActivity_ViewBinding implements Unbinder {
  private AddRushTaskActivity target;

  /**
   * The three clickable views are held only so unbind can detach their listeners.
   */
  private View tvTimeView;

  private View btnSaveView;

  private View imgToolbarBackView;

  @UiThread
  public AddRushTaskActivity_ViewBinding(AddRushTaskActivity target) {
    // Binds against the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddRushTaskActivity_ViewBinding(final AddRushTaskActivity target, View source) {
    this.target = target;

    View view;
    target.mEditName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'mEditName'", EditText.class);
    // findRequiredView followed by castView both finds the view and checks its type; the
    // description string names the field and method in the error if either step fails.
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'mTvTime' and method 'onViewClicked'");
    target.mTvTime = Utils.castView(view, R.id.tv_time, "field 'mTvTime'", TextView.class);
    tvTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRvSubjectSelector = Utils.findRequiredViewAsType(source, R.id.rv_subject_selector, "field 'mRvSubjectSelector'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onViewClicked'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", Button.class);
    btnSaveView = view;
    // Debouncing drops a click that comes before the previous one is handled, which limits
    // duplicate addTask requests from a quick double tap on Save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddRushTaskActivity target = this.target;
    // Guards against a second unbind after target has been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditName = null;
    target.mTvTime = null;
    target.mRvSubjectSelector = null;
    target.mBtnSave = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;

    // Detaching the listeners leaves the views with no click callback that points back to the
    // activity.
    tvTimeView.setOnClickListener(null);
    tvTimeView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    imgToolbarBackView.setOnClickListener(null);
    imgToolbarBackView = null;
  }
}
