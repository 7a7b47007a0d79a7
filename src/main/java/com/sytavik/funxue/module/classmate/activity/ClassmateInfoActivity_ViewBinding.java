/*
 * Binds ClassmateInfoActivity's profile screen. The back icon, avatar, nickname, class label,
 * follow button, subject tabs and pager are found in the root view and assigned to the activity's
 * fields. The back icon and the follow button both route clicks to the same onViewClicked(View)
 * and pass in the clicked view, so the activity can tell them apart by id. unbind clears every
 * field and both listeners, and it throws if it is called again.
 */
package com.sytavik.funxue.module.classmate.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sytavik.funxue.R;
import com.sytavik.funxue.widget.CircleImageView;

public class ClassmateInfoActivity_ViewBinding implements Unbinder {
  private ClassmateInfoActivity target;

  private View imgBackClickView;

  private View btnFollowClickView;

  @UiThread
  public ClassmateInfoActivity_ViewBinding(ClassmateInfoActivity target) {
    // Lookups start at the window's decor view, so this form only works once the activity's layout
    // is in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassmateInfoActivity_ViewBinding(final ClassmateInfoActivity target, View source) {
    this.target = target;

    View view;
    // castView also fails when the found view is not an ImageView, so the id and the declared
    // field type must match.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onViewClicked'");
    target.mImgBack = Utils.castView(view, R.id.img_back, "field 'mImgBack'", ImageView.class);
    imgBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so one handler can serve both clickable views.
        target.onViewClicked(p0);
      }
    });
    target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mImgAvatar'", CircleImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'mTvClass'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'mBtnFollow' and method 'onViewClicked'");
    target.mBtnFollow = Utils.castView(view, R.id.btn_follow, "field 'mBtnFollow'", Button.class);
    // The follow button's view is held apart from mBtnFollow so its listener can be removed in
    // unbind.
    btnFollowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTabSubject = Utils.findRequiredViewAsType(source, R.id.tab_subject, "field 'mTabSubject'", TabLayout.class);
    target.mViewPagerSubject = Utils.findRequiredViewAsType(source, R.id.viewPager_subject, "field 'mViewPagerSubject'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassmateInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgBack = null;
    target.mImgAvatar = null;
    target.mTvNickname = null;
    target.mTvClass = null;
    target.mBtnFollow = null;
    target.mTabSubject = null;
    target.mViewPagerSubject = null;

    // Listeners are detached through this binding's own references, after the target's fields have
    // already been nulled.
    imgBackClickView.setOnClickListener(null);
    imgBackClickView = null;
    btnFollowClickView.setOnClickListener(null);
    btnFollowClickView = null;
  }
}
