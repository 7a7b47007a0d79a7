/*
 * Wires ClassmateBookActivity to its layout. The constructor finds the back icon, the title text
 * and the list in the given root view, stores them in the activity's fields, and sends clicks on
 * the back icon to onViewClicked(). unbind reverses this and may run only once; afterwards the
 * activity holds no view references.
 */
package com.sytavik.funxue.module.classmate.activity;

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

public class ClassmateBookActivity_ViewBinding implements Unbinder {
  private ClassmateBookActivity target;

  private View imgToolbarBackClickView;

  @UiThread
  public ClassmateBookActivity_ViewBinding(ClassmateBookActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassmateBookActivity_ViewBinding(final ClassmateBookActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the root, so the layout must contain every
    // view bound here.
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    // The raw view is kept here so unbind can still detach the listener after the activity's field
    // has been cleared.
    imgToolbarBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mRvClassmateBook = Utils.findRequiredViewAsType(source, R.id.rv_classmateBook, "field 'mRvClassmateBook'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassmateBookActivity target = this.target;
    // A second call fails here; otherwise it would hit the already-cleared click view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;
    target.mRvClassmateBook = null;

    imgToolbarBackClickView.setOnClickListener(null);
    imgToolbarBackClickView = null;
  }
}
