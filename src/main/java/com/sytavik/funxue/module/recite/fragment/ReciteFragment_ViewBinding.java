/*
 * Wires a ReciteFragment to its layout: the constructor looks up four views by id, stores them in
 * the fragment's fields and sends clicks on the add and steady layouts to onViewClicked, and
 * unbind undoes all of it. The two clickable views are also kept in this object's own fields so
 * that unbind can detach their listeners. A missing id makes the constructor fail at once instead
 * of leaving a null field. After unbind, the fragment's view fields are null and must not be used.
 */
package com.sytavik.funxue.module.recite.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class ReciteFragment_ViewBinding implements Unbinder {
  private ReciteFragment target;

  private View view7f0801a8;

  private View view7f0801cc;

  @UiThread
  public ReciteFragment_ViewBinding(final ReciteFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_add, "field 'mRlAdd' and method 'onViewClicked'");
    target.mRlAdd = Utils.castView(view, R.id.rl_add, "field 'mRlAdd'", RelativeLayout.class);
    view7f0801a8 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_steady, "field 'mRlSteady' and method 'onViewClicked'");
    target.mRlSteady = Utils.castView(view, R.id.rl_steady, "field 'mRlSteady'", RelativeLayout.class);
    view7f0801cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRvRecites = Utils.findRequiredViewAsType(source, R.id.rv_recites, "field 'mRvRecites'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReciteFragment target = this.target;
    // A second call fails here, before any of the already-cleared fields are touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlAdd = null;
    target.mRlSteady = null;
    target.mRvRecites = null;
    target.mSwipeRefreshLayout = null;

    view7f0801a8.setOnClickListener(null);
    view7f0801a8 = null;
    view7f0801cc.setOnClickListener(null);
    view7f0801cc = null;
  }
}
