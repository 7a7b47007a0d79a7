/*
 * Binds the recite list screen's filter tabs, question list, refresh layout, print options,
 * toolbar and toolbar icons from a root view into ReciteListActivity. Clicks on eleven of those
 * views go to the activity's one onViewClicked(View) handler. Each clickable view is stored in its
 * own field so unbind can later detach its listener. All binding happens in the constructor;
 * unbind must be called only once, and afterwards the activity's bound fields are null.
 */
package com.sytavik.funxue.module.recite.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;
import com.sytavik.funxue.widget.DrawableTextView;

public class ReciteListActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind, which treats null as already cleared.
   */
  private ReciteListActivity target;

  /**
   * Each ...ClickView field holds the same View that was cast into the activity's field, kept here
   * only so unbind can remove its listener.
   */
  private View tvSubjectClickView;

  private View tvImportanceClickView;

  private View tvLabelClickView;

  private View tvSourceClickView;

  private View tvAllClickView;

  private View tvClearClickView;

  private View tvPreviewClickView;

  private View imgPrintClickView;

  private View tvCancelClickView;

  private View imgToolbarBackClickView;

  private View imgSearchClickView;

  @UiThread
  public ReciteListActivity_ViewBinding(ReciteListActivity target) {
    // Form used for an activity: searches the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReciteListActivity_ViewBinding(final ReciteListActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup: it throws if tv_subject is absent, and castView then throws if the view is
    // not a DrawableTextView.
    view = Utils.findRequiredView(source, R.id.tv_subject, "field 'mTvSubject' and method 'onViewClicked'");
    target.mTvSubject = Utils.castView(view, R.id.tv_subject, "field 'mTvSubject'", DrawableTextView.class);
    tvSubjectClickView = view;
    // The debouncing wrapper ignores clicks in quick succession across bound views, so rapid taps
    // on two tabs do not both reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener passes the clicked view, so the single handler is the one place that
        // tells the eleven controls apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_importance, "field 'mTvImportance' and method 'onViewClicked'");
    target.mTvImportance = Utils.castView(view, R.id.tv_importance, "field 'mTvImportance'", DrawableTextView.class);
    tvImportanceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_label, "field 'mTvLabel' and method 'onViewClicked'");
    target.mTvLabel = Utils.castView(view, R.id.tv_label, "field 'mTvLabel'", DrawableTextView.class);
    tvLabelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_source, "field 'mTvSource' and method 'onViewClicked'");
    target.mTvSource = Utils.castView(view, R.id.tv_source, "field 'mTvSource'", DrawableTextView.class);
    tvSourceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list and the refresh layout get no listener here, so they have no ...ClickView field and
    // unbind only nulls them.
    target.mRvQuestions = Utils.findRequiredViewAsType(source, R.id.rv_questions, "field 'mRvQuestions'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'mTvAll' and method 'onViewClicked'");
    target.mTvAll = Utils.castView(view, R.id.tv_all, "field 'mTvAll'", DrawableTextView.class);
    tvAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'mTvClear' and method 'onViewClicked'");
    target.mTvClear = Utils.castView(view, R.id.tv_clear, "field 'mTvClear'", DrawableTextView.class);
    tvClearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_preview, "field 'mTvPreview' and method 'onViewClicked'");
    target.mTvPreview = Utils.castView(view, R.id.tv_preview, "field 'mTvPreview'", DrawableTextView.class);
    tvPreviewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener, like mRvQuestions.
    target.mLlPrintOption = Utils.findRequiredViewAsType(source, R.id.ll_print_option, "field 'mLlPrintOption'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_print, "field 'mImgPrint' and method 'onViewClicked'");
    target.mImgPrint = Utils.castView(view, R.id.img_print, "field 'mImgPrint'", ImageView.class);
    imgPrintClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    // Unlike the surrounding tabs, this cancel control is cast to a plain TextView, so the layout
    // may use any TextView here.
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    tvCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_search, "field 'mImgSearch' and method 'onViewClicked'");
    target.mImgSearch = Utils.castView(view, R.id.img_search, "field 'mImgSearch'", ImageView.class);
    imgSearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The toolbar is bound last and gets no listener; the order of lookups does not matter because
    // each one is independent.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReciteListActivity target = this.target;
    // Guards against a second unbind: this.target is already null by then, so the call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields this binding set are nulled; the activity must not use them after unbind.
    target.mTvSubject = null;
    target.mTvImportance = null;
    target.mTvLabel = null;
    target.mTvSource = null;
    target.mRvQuestions = null;
    target.mSwipeRefreshLayout = null;
    target.mTvAll = null;
    target.mTvClear = null;
    target.mTvPreview = null;
    target.mLlPrintOption = null;
    target.mImgPrint = null;
    target.mTvCancel = null;
    target.mImgToolbarBack = null;
    target.mImgSearch = null;
    target.mToolbar = null;

    // Listeners are removed and references dropped so the released views no longer hold the
    // anonymous listeners that point at the activity.
    tvSubjectClickView.setOnClickListener(null);
    tvSubjectClickView = null;
    tvImportanceClickView.setOnClickListener(null);
    tvImportanceClickView = null;
    tvLabelClickView.setOnClickListener(null);
    tvLabelClickView = null;
    tvSourceClickView.setOnClickListener(null);
    tvSourceClickView = null;
    tvAllClickView.setOnClickListener(null);
    tvAllClickView = null;
    tvClearClickView.setOnClickListener(null);
    tvClearClickView = null;
    tvPreviewClickView.setOnClickListener(null);
    tvPreviewClickView = null;
    imgPrintClickView.setOnClickListener(null);
    imgPrintClickView = null;
    tvCancelClickView.setOnClickListener(null);
    tvCancelClickView = null;
    imgToolbarBackClickView.setOnClickListener(null);
    imgToolbarBackClickView = null;
    // This removes the last of the eleven listeners. Adding a clickable view needs a matching
    // field, a setup block in the constructor and a pair of lines here.
    imgSearchClickView.setOnClickListener(null);
    imgSearchClickView = null;
  }
}
