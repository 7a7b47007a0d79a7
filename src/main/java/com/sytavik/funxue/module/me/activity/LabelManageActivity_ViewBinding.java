/*
 * Binds LabelManageActivity's three SwipeMenuRecyclerView lists, the toolbar views and the three
 * add rows into its annotated fields. The back image and all three add rows share one
 * onViewClicked(View), so the activity distinguishes the four sources by id. The lists get no
 * listeners here, only field assignment. Every lookup is required and type-checked, so a layout
 * missing any of these ids fails as soon as the binding is created. unbind nulls all eight fields
 * and detaches the four listeners, and it may run only once.
 */
package com.sytavik.funxue.module.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class LabelManageActivity_ViewBinding implements Unbinder {
  private LabelManageActivity target;

  /**
   * One field per clickable view, four in all, held only so that unbind can remove each listener;
   * none of them is read anywhere else.
   */
  private View view7f080118;

  private View view7f0801a9;

  private View view7f0801ac;

  private View view7f0801ab;

  @UiThread
  public LabelManageActivity_ViewBinding(LabelManageActivity target) {
    // Resolves views from the window's decor view, so binding must come after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LabelManageActivity_ViewBinding(final LabelManageActivity target, View source) {
    this.target = target;

    View view;
    // The lists are assigned without any listener here; their adapters and swipe menus are not set
    // in this class.
    target.mRvTag = Utils.findRequiredViewAsType(source, R.id.rv_tag, "field 'mRvTag'", SwipeMenuRecyclerView.class);
    target.mRvSource = Utils.findRequiredViewAsType(source, R.id.rv_source, "field 'mRvSource'", SwipeMenuRecyclerView.class);
    target.mRvQuestionType = Utils.findRequiredViewAsType(source, R.id.rv_questionType, "field 'mRvQuestionType'", SwipeMenuRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    view7f080118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    // The add-label, add-source and add-question-type rows each pass their own view to the shared
    // handler, so a new row needs its own case there.
    view = Utils.findRequiredView(source, R.id.rl_add_label, "field 'mRlAddLabel' and method 'onViewClicked'");
    target.mRlAddLabel = Utils.castView(view, R.id.rl_add_label, "field 'mRlAddLabel'", RelativeLayout.class);
    view7f0801a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_add_source, "field 'mRlAddSource' and method 'onViewClicked'");
    target.mRlAddSource = Utils.castView(view, R.id.rl_add_source, "field 'mRlAddSource'", RelativeLayout.class);
    view7f0801ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_add_question_type, "field 'mRlAddQuestionType' and method 'onViewClicked'");
    target.mRlAddQuestionType = Utils.castView(view, R.id.rl_add_question_type, "field 'mRlAddQuestionType'", RelativeLayout.class);
    view7f0801ab = view;
    // All four listeners are debounced, so only one of these actions fires until the current click
    // has been handled.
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
    LabelManageActivity target = this.target;
    // unbind is allowed once; after the target is nulled, any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvTag = null;
    target.mRvSource = null;
    target.mRvQuestionType = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;
    target.mRlAddLabel = null;
    target.mRlAddSource = null;
    target.mRlAddQuestionType = null;

    // Each stored view has its listener removed before the reference is dropped, which breaks the
    // link back to the activity.
    view7f080118.setOnClickListener(null);
    view7f080118 = null;
    view7f0801a9.setOnClickListener(null);
    view7f0801a9 = null;
    view7f0801ac.setOnClickListener(null);
    view7f0801ac = null;
    view7f0801ab.setOnClickListener(null);
    view7f0801ab = null;
  }
}
