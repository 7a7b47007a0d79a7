/*
 * Connects EditProfileActivity's layout views to its fields and click handler, and undoes that in
 * unbind. The constructor looks up twenty views by id and stores each in the matching activity
 * field. Eleven of those views also get a debounced click listener that forwards to onViewClicked.
 * It keeps its own references to those eleven views so unbind can detach their listeners. The
 * constructor must run before the activity touches any bound field. unbind may run only once: it
 * nulls the fields and listeners, and a second call throws.
 */
package com.sytavik.funxue.module.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;
import com.sytavik.funxue.widget.CircleImageView;

public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null and uses that to detect a
   * repeated call.
   */
  private EditProfileActivity target;

  /**
   * One reference for each view that got a click listener, kept only so unbind can remove that
   * listener.
   */
  private View imgToolbarBackView;
  private View imgAvatarView;
  private View tvQqView;
  private View llSignOutView;
  private View rlNicknameView;
  private View rlRealNameView;
  private View rlGradeView;
  private View rlClassView;
  private View rlRegionView;
  private View rlSchoolView;
  private View rlTelView;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // Uses the window's decor view as the search root, so ids are found anywhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, with a message naming the field and method
    // that needed it. castView then checks that the view has the field's type.
    view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
    target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
    imgToolbarBackView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click binding are found and cast in one call and are not kept for unbind.
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar' and method 'onViewClicked'");
    target.mImgAvatar = Utils.castView(view, R.id.img_avatar, "field 'mImgAvatar'", CircleImageView.class);
    imgAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    // The QQ text view is clickable through the same handler as the rows.
    view = Utils.findRequiredView(source, R.id.tv_qq, "field 'mTvQq' and method 'onViewClicked'");
    target.mTvQq = Utils.castView(view, R.id.tv_qq, "field 'mTvQq'", TextView.class);
    tvQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'mTvSchool'", TextView.class);
    // Sign-out row; its click clears the stored login and restarts at the login screen.
    view = Utils.findRequiredView(source, R.id.ll_signOut, "field 'mLlSignOut' and method 'onViewClicked'");
    target.mLlSignOut = Utils.castView(view, R.id.ll_signOut, "field 'mLlSignOut'", LinearLayout.class);
    llSignOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvRealName = Utils.findRequiredViewAsType(source, R.id.tv_realName, "field 'mTvRealName'", TextView.class);
    // Each remaining row gets the same find, cast, remember and forward pattern, and onViewClicked
    // tells the rows apart by view id.
    view = Utils.findRequiredView(source, R.id.rl_nickname, "field 'mRlNickname' and method 'onViewClicked'");
    target.mRlNickname = Utils.castView(view, R.id.rl_nickname, "field 'mRlNickname'", RelativeLayout.class);
    rlNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_realName, "field 'mRlRealName' and method 'onViewClicked'");
    target.mRlRealName = Utils.castView(view, R.id.rl_realName, "field 'mRlRealName'", RelativeLayout.class);
    rlRealNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_grade, "field 'mRlGrade' and method 'onViewClicked'");
    target.mRlGrade = Utils.castView(view, R.id.rl_grade, "field 'mRlGrade'", RelativeLayout.class);
    rlGradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'mTvClass'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_class, "field 'mRlClass' and method 'onViewClicked'");
    target.mRlClass = Utils.castView(view, R.id.rl_class, "field 'mRlClass'", RelativeLayout.class);
    rlClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'mTvRegion'", TextView.class);
    target.mTvWeChat = Utils.findRequiredViewAsType(source, R.id.tv_weChat, "field 'mTvWeChat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_region, "field 'mRlRegion' and method 'onViewClicked'");
    target.mRlRegion = Utils.castView(view, R.id.rl_region, "field 'mRlRegion'", RelativeLayout.class);
    rlRegionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_school, "field 'mRlSchool' and method 'onViewClicked'");
    target.mRlSchool = Utils.castView(view, R.id.rl_school, "field 'mRlSchool'", RelativeLayout.class);
    rlSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The phone row is bound last; every field and listener above must be set before the activity
    // uses them.
    view = Utils.findRequiredView(source, R.id.rl_tel, "field 'mRlTel' and method 'onViewClicked'");
    target.mRlTel = Utils.castView(view, R.id.rl_tel, "field 'mRlTel'", RelativeLayout.class);
    rlTelView = view;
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
    EditProfileActivity target = this.target;
    // A second unbind fails fast instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the bindings count as released even if a later step throws.
    this.target = null;

    target.mImgToolbarBack = null;
    target.mTvToolbarTitle = null;
    target.mImgAvatar = null;
    target.mTvNickname = null;
    target.mTvPhone = null;
    target.mTvQq = null;
    target.mTvSchool = null;
    target.mLlSignOut = null;
    target.mTvRealName = null;
    target.mRlNickname = null;
    target.mRlRealName = null;
    target.mTvGrade = null;
    target.mRlGrade = null;
    target.mTvClass = null;
    target.mRlClass = null;
    target.mTvRegion = null;
    target.mTvWeChat = null;
    target.mRlRegion = null;
    target.mRlSchool = null;
    target.mRlTel = null;

    // Listeners are detached so the views no longer hold listener objects that refer back to the
    // activity, then the stored references are dropped.
    imgToolbarBackView.setOnClickListener(null);
    imgToolbarBackView = null;
    imgAvatarView.setOnClickListener(null);
    imgAvatarView = null;
    tvQqView.setOnClickListener(null);
    tvQqView = null;
    llSignOutView.setOnClickListener(null);
    llSignOutView = null;
    rlNicknameView.setOnClickListener(null);
    rlNicknameView = null;
    rlRealNameView.setOnClickListener(null);
    rlRealNameView = null;
    rlGradeView.setOnClickListener(null);
    rlGradeView = null;
    rlClassView.setOnClickListener(null);
    rlClassView = null;
    rlRegionView.setOnClickListener(null);
    rlRegionView = null;
    rlSchoolView.setOnClickListener(null);
    rlSchoolView = null;
    rlTelView.setOnClickListener(null);
    rlTelView = null;
  }
}
