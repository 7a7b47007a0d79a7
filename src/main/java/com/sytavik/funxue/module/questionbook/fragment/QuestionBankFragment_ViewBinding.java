/*
 * Connects QuestionBankFragment to its layout. The constructor looks up three views by id and
 * stores them in the fragment's fields, and it routes img_qrCode clicks to onViewClicked. unbind
 * undoes all of this. The clicked view is kept in its own field so that unbind can remove its
 * listener.
 */
package com.sytavik.funxue.module.questionbook.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class QuestionBankFragment_ViewBinding implements Unbinder {
  private QuestionBankFragment target;

  private View view7f080100;

  @UiThread
  public QuestionBankFragment_ViewBinding(final QuestionBankFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the source view, so a layout without these
    // views fails at bind time.
    target.mRvSubject = Utils.findRequiredViewAsType(source, R.id.rv_subject, "field 'mRvSubject'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.img_qrCode, "field 'mImgQrCode' and method 'onViewClicked'");
    target.mImgQrCode = Utils.castView(view, R.id.img_qrCode, "field 'mImgQrCode'", ImageView.class);
    view7f080100 = view;
    // The debouncing listener drops taps that come too quickly after one another before it calls
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionBankFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSubject = null;
    target.mSwipeRefreshLayout = null;
    target.mImgQrCode = null;

    view7f080100.setOnClickListener(null);
    view7f080100 = null;
  }
}
