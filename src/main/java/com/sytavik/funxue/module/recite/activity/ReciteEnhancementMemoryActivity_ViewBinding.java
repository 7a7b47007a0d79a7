/*
 * Binds ReciteEnhancementMemoryActivity's list, back icon and toolbar title from a root view, and
 * wires the back icon to the activity's no-argument onViewClicked. unbind clears those three
 * fields and the listener, and it throws if called twice.
 */
package com.sytavik.funxue.module.recite.activity;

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

public class ReciteEnhancementMemoryActivity_ViewBinding implements Unbinder {
  private ReciteEnhancementMemoryActivity target;

  /**
   * Kept only so unbind can detach the back icon's listener.
   */
  private View imgToolbarBackClickView;

  @UiThread
  public ReciteEnhancementMemoryActivity_ViewBinding(ReciteEnhancementMemoryActivity target) {
    // Looks up views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReciteEnhancementMemoryActivity_ViewBinding(final ReciteEnhancementMemoryActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRvReciteReview = Utils.findRequiredViewAsType(source, R.id.rv_recite_review, "field 'mRvReciteReview'", RecyclerView.class);
    // Found as a plain View so the same instance is cast into mImgToolbarBack and also given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no argument, so this binding does not pass the clicked view on.
        target.onViewClicked();
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReciteEnhancementMemoryActivity target = this.target;
    // Nulling target before clearing marks the binding as spent; the check makes a repeat call
    // throw instead of touching stale fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvReciteReview = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;

    imgToolbarBackClickView.setOnClickListener(null);
    imgToolbarBackClickView = null;
  }
}
