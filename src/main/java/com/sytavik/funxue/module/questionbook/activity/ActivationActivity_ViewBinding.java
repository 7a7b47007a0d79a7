/*
 * Binds ActivationActivity's annotated fields to views found by ID under a root view, and routes
 * clicks on the back image and the flashlight row to onViewClicked. The constructor must run after
 * the content view is set, because every lookup is required and throws if its view is missing.
 * unbind nulls the fields and removes both listeners; it may run only once, and a second call
 * throws.
 */
package com.sytavik.funxue.module.questionbook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.sytavik.funxue.R;

public class ActivationActivity_ViewBinding implements Unbinder {
  private ActivationActivity target;

  /**
   * The two clickable views are kept only so unbind can remove their listeners.
   */
  private View imgToolbarBackView;

  private View llFlashlightView;

  @UiThread
  public ActivationActivity_ViewBinding(ActivationActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivationActivity_ViewBinding(final ActivationActivity target, View source) {
    this.target = target;

    View view;
    target.mZXingView = Utils.findRequiredViewAsType(source, R.id.zxingView, "field 'mZXingView'", ZXingView.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_flashlight, "field 'mLlFlashlight' and method 'onViewClicked'");
    target.mLlFlashlight = Utils.castView(view, R.id.ll_flashlight, "field 'mLlFlashlight'", LinearLayout.class);
    llFlashlightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mImgFlashlight = Utils.findRequiredViewAsType(source, R.id.img_flashlight, "field 'mImgFlashlight'", ImageView.class);
    target.mTvFlashlight = Utils.findRequiredViewAsType(source, R.id.tv_flashlight, "field 'mTvFlashlight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivationActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZXingView = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;
    target.mLlFlashlight = null;
    target.mImgFlashlight = null;
    target.mTvFlashlight = null;

    // Removing the listeners means the views no longer point back to the activity through the
    // click callbacks.
    imgToolbarBackView.setOnClickListener(null);
    imgToolbarBackView = null;
    llFlashlightView.setOnClickListener(null);
    llFlashlightView = null;
  }
}
