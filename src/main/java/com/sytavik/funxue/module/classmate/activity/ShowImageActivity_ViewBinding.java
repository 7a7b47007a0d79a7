/*
 * Binds ShowImageActivity's single PhotoView into mImgShow and forwards clicks on it to
 * onViewClicked(). unbind undoes both and throws if it runs a second time.
 */
package com.sytavik.funxue.module.classmate.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.sytavik.funxue.R;

public class ShowImageActivity_ViewBinding implements Unbinder {
  private ShowImageActivity target;

  private View imgShowClickView;

  @UiThread
  public ShowImageActivity_ViewBinding(ShowImageActivity target) {
    // Uses the activity window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowImageActivity_ViewBinding(final ShowImageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_show, "field 'mImgShow' and method 'onViewClicked'");
    // The view must be a PhotoView; castView fails otherwise.
    target.mImgShow = Utils.castView(view, R.id.img_show, "field 'mImgShow'", PhotoView.class);
    imgShowClickView = view;
    // DebouncingOnClickListener suppresses clicks that follow each other too quickly before it
    // forwards to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgShow = null;

    imgShowClickView.setOnClickListener(null);
    imgShowClickView = null;
  }
}
