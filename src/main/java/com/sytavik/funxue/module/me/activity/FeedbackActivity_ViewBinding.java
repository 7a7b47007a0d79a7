/*
 * Binds FeedbackActivity's content and phone inputs, the feedback button and the toolbar views
 * into its annotated fields. Clicks on the button and on the back image both go to the same
 * onViewClicked(View), which has to tell them apart by view id. Each lookup fails at bind time if
 * its id is missing or has the wrong type. unbind nulls the fields, detaches both listeners and
 * throws if it is called again.
 */
package com.sytavik.funxue.module.me.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * The two clickable views are kept here only so that unbind can clear their listeners.
   */
  private View view7f080060;

  private View view7f080118;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Uses the decor view as the lookup root, which requires the layout to be inflated already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mEditContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'mEditContent'", EditText.class);
    target.mEditTel = Utils.findRequiredViewAsType(source, R.id.edit_tel, "field 'mEditTel'", EditText.class);
    // The same view reference is both stored in the field and given the click listener, so the
    // field and the click source are always the same object.
    view = Utils.findRequiredView(source, R.id.btn_feedback, "field 'mBtnFeedback' and method 'onViewClicked'");
    target.mBtnFeedback = Utils.castView(view, R.id.btn_feedback, "field 'mBtnFeedback'", Button.class);
    view7f080060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A binding can be undone only once; the null target marks that it has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditContent = null;
    target.mEditTel = null;
    target.mBtnFeedback = null;
    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;

    // Clearing the listeners drops their captured reference to the activity.
    view7f080060.setOnClickListener(null);
    view7f080060 = null;
    view7f080118.setOnClickListener(null);
    view7f080118 = null;
  }
}
