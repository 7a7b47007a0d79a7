/*
 * Binds the profile-completion screen's views to its activity's fields and forwards clicks from
 * six views to the activity's onViewClicked(View). Those six are the back icon, the
 * school-location, school-name, grade and class RelativeLayouts, and the complete button. The
 * toolbar layout, the title, the three value TextViews and the class EditText are bound without
 * listeners, so the handler never receives them. The constructor keeps the six clickable views in
 * private fields. unbind() later nulls all twelve target fields, then detaches exactly those six
 * listeners.
 */
package com.sytavik.funxue.module.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class InfoPerfectionActivity_ViewBinding implements Unbinder {
  private InfoPerfectionActivity target;

  /**
   * Each of these private fields is held only so unbind() can clear the matching view's listener.
   */
  private View imgToolbarBackView;

  private View rlSchoolLocationView;

  private View rlSchoolNameView;

  private View rlGradeView;

  private View rlClassView;

  private View btnCompleteView;

  /**
   * Delegates with the window's decor view, so lookups cover the whole activity window.
   */
  @UiThread
  public InfoPerfectionActivity_ViewBinding(InfoPerfectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoPerfectionActivity_ViewBinding(final InfoPerfectionActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required. A missing id, or a view that is not of the requested class, throws
    // with the quoted field description, so layout ids and field types must stay in step.
    target.mRlToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mRlToolbar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackView = view;
    // Each listener passes the clicked view, so the shared handler can tell the six sources apart
    // by id; the debouncing base ignores quick repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mTvSchoolLocation = Utils.findRequiredViewAsType(source, R.id.tv_school_location, "field 'mTvSchoolLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_school_location, "field 'mRlSchoolLocation' and method 'onViewClicked'");
    target.mRlSchoolLocation = Utils.castView(view, R.id.rl_school_location, "field 'mRlSchoolLocation'", RelativeLayout.class);
    rlSchoolLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'mTvSchoolName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_school_name, "field 'mRlSchoolName' and method 'onViewClicked'");
    target.mRlSchoolName = Utils.castView(view, R.id.rl_school_name, "field 'mRlSchoolName'", RelativeLayout.class);
    rlSchoolNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_grade, "field 'mRlGrade' and method 'onViewClicked'");
    target.mRlGrade = Utils.castView(view, R.id.rl_grade, "field 'mRlGrade'", RelativeLayout.class);
    rlGradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mEditClass gets no listener; taps that reach the handler for the class entry come from
    // mRlClass.
    target.mEditClass = Utils.findRequiredViewAsType(source, R.id.edit_class, "field 'mEditClass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_class, "field 'mRlClass' and method 'onViewClicked'");
    target.mRlClass = Utils.castView(view, R.id.rl_class, "field 'mRlClass'", RelativeLayout.class);
    rlClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'mBtnComplete' and method 'onViewClicked'");
    target.mBtnComplete = Utils.castView(view, R.id.btn_complete, "field 'mBtnComplete'", Button.class);
    btnCompleteView = view;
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
    InfoPerfectionActivity target = this.target;
    // Clearing target first makes any second unbind() throw instead of running the cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these activity fields sees null, so code running after unbind() must
    // not rely on them.
    target.mRlToolbar = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;
    target.mTvSchoolLocation = null;
    target.mRlSchoolLocation = null;
    target.mTvSchoolName = null;
    target.mRlSchoolName = null;
    target.mTvGrade = null;
    target.mRlGrade = null;
    target.mEditClass = null;
    target.mRlClass = null;
    target.mBtnComplete = null;

    // Detaching the listeners removes each anonymous class's captured reference to the activity
    // from the views.
    imgToolbarBackView.setOnClickListener(null);
    imgToolbarBackView = null;
    rlSchoolLocationView.setOnClickListener(null);
    rlSchoolLocationView = null;
    rlSchoolNameView.setOnClickListener(null);
    rlSchoolNameView = null;
    rlGradeView.setOnClickListener(null);
    rlGradeView = null;
    rlClassView.setOnClickListener(null);
    rlClassView = null;
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
