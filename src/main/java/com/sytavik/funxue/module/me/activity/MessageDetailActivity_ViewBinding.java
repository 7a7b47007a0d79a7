/*
 * Binds MessageDetailActivity's message list, its SwipeRefreshLayout and the toolbar views into
 * its annotated fields. Only the back image gets a click listener, and it calls a no-argument
 * onViewClicked. The list and the refresh layout are just assigned here, so their adapter and
 * refresh listener are set elsewhere. unbind nulls the four fields and the one listener, and it
 * may run only once.
 */
package com.sytavik.funxue.module.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class MessageDetailActivity_ViewBinding implements Unbinder {
  private MessageDetailActivity target;

  /**
   * Holds the back image so that unbind can remove its listener.
   */
  private View view7f080118;

  @UiThread
  public MessageDetailActivity_ViewBinding(MessageDetailActivity target) {
    // Looks up views under the decor view, which requires the layout to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageDetailActivity_ViewBinding(final MessageDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerMessage = Utils.findRequiredViewAsType(source, R.id.recycler_message, "field 'mRecyclerMessage'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    view7f080118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no view argument, so it cannot tell click sources apart; adding a
        // second clickable to it would make the two indistinguishable.
        target.onViewClicked();
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDetailActivity target = this.target;
    // A second unbind throws, because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerMessage = null;
    target.mSwipeRefreshLayout = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;

    view7f080118.setOnClickListener(null);
    view7f080118 = null;
  }
}
