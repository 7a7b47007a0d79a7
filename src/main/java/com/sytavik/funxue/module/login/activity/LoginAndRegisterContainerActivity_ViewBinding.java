/*
 * Binds the container screen's toolbar, back icon, view pager and indicator to its activity's
 * fields, and sends back-icon clicks to the activity's no-argument onViewClicked(). unbind() nulls
 * those four fields and removes the back icon's listener; a second call throws.
 */
package com.sytavik.funxue.module.login.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;
import com.sytavik.funxue.widget.ViewPagerTriangleIndicator;

public class LoginAndRegisterContainerActivity_ViewBinding implements Unbinder {
  private LoginAndRegisterContainerActivity target;

  private View imgToolbarBackView;

  @UiThread
  public LoginAndRegisterContainerActivity_ViewBinding(LoginAndRegisterContainerActivity target) {
    // Delegates with the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAndRegisterContainerActivity_ViewBinding(final LoginAndRegisterContainerActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRlToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mRlToolbar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackView = view;
    // The handler takes no arguments, so the clicked view is discarded; the back icon is its only
    // source.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_login, "field 'mViewPager'", ViewPager.class);
    // The indicator is looked up under the coordinatorLayout id; a view of another class under
    // that id throws during binding.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mIndicator'", ViewPagerTriangleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAndRegisterContainerActivity target = this.target;
    // Nulling target first is what makes a repeated unbind() throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlToolbar = null;
    target.mImgToolbarBack = null;
    target.mViewPager = null;
    target.mIndicator = null;

    imgToolbarBackView.setOnClickListener(null);
    imgToolbarBackView = null;
  }
}
