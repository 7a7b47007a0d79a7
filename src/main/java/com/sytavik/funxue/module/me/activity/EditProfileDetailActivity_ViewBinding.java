/*
 * Fills EditProfileDetailActivity's annotated view fields from its layout and routes clicks on the
 * back image and the save text to onViewClicked. Each required view is looked up by id and cast to
 * its field type, so a missing id or a wrong type fails at bind time, not on later use. unbind
 * reverses both the fields and the listeners, and it may run only once.
 */
package com.sytavik.funxue.module.me.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class EditProfileDetailActivity_ViewBinding implements Unbinder {
  private EditProfileDetailActivity target;

  /**
   * Each clickable view is kept in a field so that unbind can still detach its listener after the
   * activity's fields have been nulled.
   */
  private View view7f080118;

  private View view7f08028a;

  @UiThread
  public EditProfileDetailActivity_ViewBinding(EditProfileDetailActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileDetailActivity_ViewBinding(final EditProfileDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mEditContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'mEditContent'", EditText.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    view7f080118 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap on save does not fire two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'onViewClicked'");
    target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
    view7f08028a = view;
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
    EditProfileDetailActivity target = this.target;
    // The target is cleared right after this check, so a second unbind throws instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditContent = null;
    target.mTvHint = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;
    target.mTvSave = null;

    // Removing the listeners drops the anonymous classes' reference to the activity, so the views
    // no longer keep it reachable.
    view7f080118.setOnClickListener(null);
    view7f080118 = null;
    view7f08028a.setOnClickListener(null);
    view7f08028a = null;
  }
}
