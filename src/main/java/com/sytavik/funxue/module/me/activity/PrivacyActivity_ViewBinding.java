/*
 * Connects a PrivacyActivity's toolbar back image, title text and two switches to its fields, and
 * sends taps on the back image to the activity's onViewClicked. The constructor finds each view by
 * id under the given root and fills the activity's fields. unbind reverses this once, clearing the
 * fields and the click listener.
 */
package com.sytavik.funxue.module.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
    private PrivacyActivity target;

    /**
     * Kept so unbind can remove the click listener from the back image.
     */
    private View view7f090151;

    @UiThread
    public PrivacyActivity_ViewBinding(PrivacyActivity target) {
        // Uses the window's decor view as the root, so every bound id must be somewhere in the
        // activity's view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
        target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
        view7f090151 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
        target.mSwitchFollow = Utils.findRequiredViewAsType(source, R.id.switch_follow, "field 'mSwitchFollow'", Switch.class);
        target.mSwitchView = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'mSwitchView'", Switch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrivacyActivity target = this.target;
        // A second unbind call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgToolbarBack = null;
        target.mTvToolbarTitle = null;
        target.mSwitchFollow = null;
        target.mSwitchView = null;

        view7f090151.setOnClickListener(null);
        view7f090151 = null;
    }
}
