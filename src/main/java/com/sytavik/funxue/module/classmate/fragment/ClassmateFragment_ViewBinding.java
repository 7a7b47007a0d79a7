/*
 * Binds ClassmateFragment's two tab labels and its FrameLayout container into the fragment's
 * fields. Clicks on either label reach onViewClicked(View) with that label as the argument. unbind
 * nulls the three fields and removes both listeners; calling it twice throws.
 */
package com.sytavik.funxue.module.classmate.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class ClassmateFragment_ViewBinding implements Unbinder {
  private ClassmateFragment target;

  private View tvTrendClickView;

  private View tvClassmateClickView;

  @UiThread
  public ClassmateFragment_ViewBinding(final ClassmateFragment target, View source) {
    this.target = target;

    View view;
    // The trend label must exist as a TextView in the given root, or binding fails with an
    // exception.
    view = Utils.findRequiredView(source, R.id.tv_trend, "field 'mTvTrend' and method 'onViewClicked'");
    target.mTvTrend = Utils.castView(view, R.id.tv_trend, "field 'mTvTrend'", TextView.class);
    tvTrendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both labels pass the clicked view, so one handler can distinguish them by view id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_classmate, "field 'mTvClassmate' and method 'onViewClicked'");
    target.mTvClassmate = Utils.castView(view, R.id.tv_classmate, "field 'mTvClassmate'", TextView.class);
    tvClassmateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The container has no listener, so no separate reference is kept for unbinding.
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassmateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTrend = null;
    target.mTvClassmate = null;
    target.mFragmentContainer = null;

    tvTrendClickView.setOnClickListener(null);
    tvTrendClickView = null;
    tvClassmateClickView.setOnClickListener(null);
    tvClassmateClickView = null;
  }
}
