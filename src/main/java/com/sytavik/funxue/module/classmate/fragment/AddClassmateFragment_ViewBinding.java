/*
 * Binds AddClassmateFragment's three rows (class, school and follow) into the fragment's fields,
 * given the root view to search. Each row is a clickable RelativeLayout paired with a TextView.
 * All three rows share one onViewClicked(View) handler, which receives the clicked row. unbind
 * nulls the six fields, detaches the three listeners, and throws if the binding was already
 * cleared.
 */
package com.sytavik.funxue.module.classmate.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class AddClassmateFragment_ViewBinding implements Unbinder {
  private AddClassmateFragment target;

  private View rlClassClickView;

  private View rlSchoolClickView;

  private View rlFollowClickView;

  /**
   * Only a two-argument form exists, so the caller must supply the root view in which every id
   * below is looked up.
   */
  @UiThread
  public AddClassmateFragment_ViewBinding(final AddClassmateFragment target, View source) {
    this.target = target;

    View view;
    // Labels need no listener, so each is found and cast in one step.
    target.mTvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'mTvClass'", TextView.class);
    // Each clickable row is found once, cast for the fragment's field, and also kept as a plain
    // View so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.rl_class, "field 'mRlClass' and method 'onViewClicked'");
    target.mRlClass = Utils.castView(view, R.id.rl_class, "field 'mRlClass'", RelativeLayout.class);
    rlClassClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'mTvSchool'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_school, "field 'mRlSchool' and method 'onViewClicked'");
    target.mRlSchool = Utils.castView(view, R.id.rl_school, "field 'mRlSchool'", RelativeLayout.class);
    rlSchoolClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'mTvFollow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_follow, "field 'mRlFollow' and method 'onViewClicked'");
    target.mRlFollow = Utils.castView(view, R.id.rl_follow, "field 'mRlFollow'", RelativeLayout.class);
    rlFollowClickView = view;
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
    AddClassmateFragment target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on the nulled
    // row views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvClass = null;
    target.mRlClass = null;
    target.mTvSchool = null;
    target.mRlSchool = null;
    target.mTvFollow = null;
    target.mRlFollow = null;

    // Each row's listener is cleared before its reference is dropped, so the row no longer calls
    // back into the fragment.
    rlClassClickView.setOnClickListener(null);
    rlClassClickView = null;
    rlSchoolClickView.setOnClickListener(null);
    rlSchoolClickView = null;
    rlFollowClickView.setOnClickListener(null);
    rlFollowClickView = null;
  }
}
