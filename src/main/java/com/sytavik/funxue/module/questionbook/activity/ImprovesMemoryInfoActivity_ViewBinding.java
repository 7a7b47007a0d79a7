/*
 * Sets ImprovesMemoryInfoActivity's start button, content text, toolbar image and title fields
 * from views found in the layout. It also makes the toolbar back image call onViewClicked. unbind
 * clears every field and the click listener and throws if called a second time. The one-argument
 * constructor searches the decor view, so setContentView must have run first.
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

public class ImprovesMemoryInfoActivity_ViewBinding implements Unbinder {
  private ImprovesMemoryInfoActivity target;

  /**
   * Kept so that unbind can remove the listener set on it.
   */
  private View imgToolbarBackView;

  @UiThread
  public ImprovesMemoryInfoActivity_ViewBinding(ImprovesMemoryInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImprovesMemoryInfoActivity_ViewBinding(final ImprovesMemoryInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not the requested type. The string
    // names the field for that message.
    target.mBtnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'mBtnStart'", Button.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackView = view;
    // The debouncing listener drops a click that comes too close after another, so onViewClicked
    // runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImprovesMemoryInfoActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnStart = null;
    target.mTvContent = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;

    imgToolbarBackView.setOnClickListener(null);
    imgToolbarBackView = null;
  }
}
