/*
 * Connects QuestionListActivity's view fields to the widgets in its layout, and routes clicks on
 * eleven of those widgets to the activity's single onViewClicked(View) handler. The constructor
 * looks up each required id under the source view and casts it to the field's declared type. It
 * then stores the widget on the activity. For clickable widgets it also keeps its own reference,
 * so the listener can be detached later. unbind() may be called at most once after construction:
 * it nulls the activity's fields, then removes every listener it installed.
 */
package com.sytavik.funxue.module.questionbook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class QuestionListActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind() sets this to null, and a later call uses that null to
   * detect that it is the second call.
   */
  private QuestionListActivity target;

  /**
   * Raw View references for the clickable widgets. They are kept apart from the activity's typed
   * fields so unbind() can still clear the listeners after those fields are nulled.
   */
  private View mImgToolbarBackView;

  private View mTvSubjectView;

  private View mTvImportanceView;

  private View mTvLabelView;

  private View mTvSourceView;

  private View mTvAllView;

  private View mTvClearView;

  private View mTvPreviewView;

  private View mImgSearchView;

  private View mImgPrintView;

  private View mTvCancelView;

  @UiThread
  public QuestionListActivity_ViewBinding(QuestionListActivity target) {
    // Binding against the window's decor view searches the whole content the activity has set, so
    // this constructor must run after setContentView or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionListActivity_ViewBinding(final QuestionListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming this field and method if the id is
    // absent. A layout missing any of these widgets therefore fails at bind time instead of
    // leaving a null field.
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    // castView throws if the widget found is not an ImageView, so the field's declared type always
    // matches the layout.
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    mImgToolbarBackView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before the first has been
    // handled, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener passes the clicked view through unchanged, so onViewClicked must tell the
        // eleven widgets apart by their id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subject, "field 'mTvSubject' and method 'onViewClicked'");
    // Subject, importance, label and source are cast to DrawableTextView, as are tv_all, tv_clear
    // and tv_preview; among the text widgets only tv_cancel is a plain TextView.
    target.mTvSubject = Utils.castView(view, R.id.tv_subject, "field 'mTvSubject'", DrawableTextView.class);
    mTvSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_importance, "field 'mTvImportance' and method 'onViewClicked'");
    target.mTvImportance = Utils.castView(view, R.id.tv_importance, "field 'mTvImportance'", DrawableTextView.class);
    mTvImportanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_label, "field 'mTvLabel' and method 'onViewClicked'");
    target.mTvLabel = Utils.castView(view, R.id.tv_label, "field 'mTvLabel'", DrawableTextView.class);
    mTvLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_source, "field 'mTvSource' and method 'onViewClicked'");
    target.mTvSource = Utils.castView(view, R.id.tv_source, "field 'mTvSource'", DrawableTextView.class);
    mTvSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The refresh layout, the question list and, further down, mLlPrintOption have no click
    // handler. They are fetched and cast in one call and get no stored View, because unbind() has
    // no listener to remove for them.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRvQuestions = Utils.findRequiredViewAsType(source, R.id.rv_questions, "field 'mRvQuestions'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'mTvAll' and method 'onViewClicked'");
    target.mTvAll = Utils.castView(view, R.id.tv_all, "field 'mTvAll'", DrawableTextView.class);
    mTvAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'mTvClear' and method 'onViewClicked'");
    target.mTvClear = Utils.castView(view, R.id.tv_clear, "field 'mTvClear'", DrawableTextView.class);
    mTvClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_preview, "field 'mTvPreview' and method 'onViewClicked'");
    target.mTvPreview = Utils.castView(view, R.id.tv_preview, "field 'mTvPreview'", DrawableTextView.class);
    mTvPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlPrintOption = Utils.findRequiredViewAsType(source, R.id.ll_print_option, "field 'mLlPrintOption'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_search, "field 'mImgSearch' and method 'onViewClicked'");
    target.mImgSearch = Utils.castView(view, R.id.img_search, "field 'mImgSearch'", ImageView.class);
    mImgSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_print, "field 'mImgPrint' and method 'onViewClicked'");
    target.mImgPrint = Utils.castView(view, R.id.img_print, "field 'mImgPrint'", ImageView.class);
    mImgPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    mTvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionListActivity target = this.target;
    // A second unbind() finds target already null and throws, so each binding must be paired with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields means the activity no longer holds any of these widgets.
    target.mImgToolbarBack = null;
    target.mTvSubject = null;
    target.mTvImportance = null;
    target.mTvLabel = null;
    target.mTvSource = null;
    target.mSwipeRefreshLayout = null;
    target.mRvQuestions = null;
    target.mTvAll = null;
    target.mTvClear = null;
    target.mTvPreview = null;
    target.mLlPrintOption = null;
    target.mImgSearch = null;
    target.mImgPrint = null;
    target.mTvCancel = null;

    // Each anonymous listener captures target, so leaving them set would keep the views pointing
    // back at the activity.
    mImgToolbarBackView.setOnClickListener(null);
    mImgToolbarBackView = null;
    mTvSubjectView.setOnClickListener(null);
    mTvSubjectView = null;
    mTvImportanceView.setOnClickListener(null);
    mTvImportanceView = null;
    mTvLabelView.setOnClickListener(null);
    mTvLabelView = null;
    mTvSourceView.setOnClickListener(null);
    mTvSourceView = null;
    mTvAllView.setOnClickListener(null);
    mTvAllView = null;
    mTvClearView.setOnClickListener(null);
    mTvClearView = null;
    mTvPreviewView.setOnClickListener(null);
    mTvPreviewView = null;
    mImgSearchView.setOnClickListener(null);
    mImgSearchView = null;
    mImgPrintView.setOnClickListener(null);
    mImgPrintView = null;
    mTvCancelView.setOnClickListener(null);
    mTvCancelView = null;
  }
}
