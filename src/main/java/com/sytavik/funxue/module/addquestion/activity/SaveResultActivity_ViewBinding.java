/*
 * Binds the views of a SaveResultActivity to its fields and sends their clicks to its
 * onViewClicked method, then undoes both in unbind. The constructor looks up each required view by
 * id under a root view, checks it against the expected widget type, and stores it on the activity.
 * For the nine clickable views it also keeps a private reference and attaches a debouncing
 * listener that passes the clicked view on. unbind must come after construction and may run only
 * once. It nulls every bound field on the activity and removes each listener, so those views stop
 * referencing the activity through them.
 */
package com.sytavik.funxue.module.addquestion.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytavik.funxue.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public class SaveResultActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the bound views; unbind sets it to null and treats a null here as
     * proof that bindings were already cleared.
     */
    private SaveResultActivity target;

    /**
     * These nine fields hold only the views that got click listeners, so unbind can still reach
     * them to remove the listeners after the activity's own fields are nulled.
     */
    private View imgToolbarBackView;
    private View imgQuestionView;
    private View imgAnswerView;
    private View imgRemarkView;
    private View tvIgnoreView;
    private View tvSaveView;
    private View tvIdentifyFailureView;
    private View rlShowAnswerView;
    private View rlShowRemarkView;

    @UiThread
    public SaveResultActivity_ViewBinding(SaveResultActivity target) {
        // Searches the whole window through its decor view, so the activity's content view must
        // already be set; otherwise the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SaveResultActivity_ViewBinding(final SaveResultActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException when the id is absent, and the quoted
        // description names the field and method in that message; castView then fails the same way
        // if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.img_toolbar_back, "field 'mImgToolbarBack' and method 'onViewClicked'");
        target.mImgToolbarBack = Utils.castView(view, R.id.img_toolbar_back, "field 'mImgToolbarBack'", ImageView.class);
        imgToolbarBackView = view;
        // The debouncing listener ignores further clicks until the main thread re-enables it, so a
        // fast double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every clickable view forwards to this same onViewClicked, so the activity must
                // tell them apart by the clicked view's id.
                target.onViewClicked(clicked);
            }
        });
        // Views without a click handler use findRequiredViewAsType, which finds and type-checks in
        // one call and keeps no private reference, because unbind has no listener to remove from
        // them.
        target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
        target.mLLayoutSave = Utils.findRequiredViewAsType(source, R.id.lLayout_save, "field 'mLLayoutSave'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.img_question, "field 'mImgQuestion' and method 'onViewClicked'");
        target.mImgQuestion = Utils.castView(view, R.id.img_question, "field 'mImgQuestion'", ImageView.class);
        imgQuestionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_answer, "field 'mImgAnswer' and method 'onViewClicked'");
        target.mImgAnswer = Utils.castView(view, R.id.img_answer, "field 'mImgAnswer'", ImageView.class);
        imgAnswerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_remark, "field 'mImgRemark' and method 'onViewClicked'");
        target.mImgRemark = Utils.castView(view, R.id.img_remark, "field 'mImgRemark'", ImageView.class);
        imgRemarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mWvSolution = Utils.findRequiredViewAsType(source, R.id.wv_solution, "field 'mWvSolution'", WebView.class);
        target.mRecyclerviewSubject = Utils.findRequiredViewAsType(source, R.id.recyclerview_subject, "field 'mRecyclerviewSubject'", RecyclerView.class);
        // The layout id recyclerview_label is bound to the field mRecyclerviewTag, so searches by
        // one name will not find the other.
        target.mRecyclerviewTag = Utils.findRequiredViewAsType(source, R.id.recyclerview_label, "field 'mRecyclerviewTag'", RecyclerView.class);
        target.mRecyclerviewQuestionType = Utils.findRequiredViewAsType(source, R.id.recyclerview_questionType, "field 'mRecyclerviewQuestionType'", RecyclerView.class);
        target.mRecyclerviewSource = Utils.findRequiredViewAsType(source, R.id.recyclerview_source, "field 'mRecyclerviewSource'", RecyclerView.class);
        target.mAutoTvKnowledgePoint = Utils.findRequiredViewAsType(source, R.id.autoTv_knowledgePoint, "field 'mAutoTvKnowledgePoint'", AutoCompleteTextView.class);
        target.mRatingbarImportant = Utils.findRequiredViewAsType(source, R.id.ratingbar_important, "field 'mRatingbarImportant'", RatingBar.class);
        view = Utils.findRequiredView(source, R.id.tv_ignore, "field 'mTvIgnore' and method 'onViewClicked'");
        target.mTvIgnore = Utils.castView(view, R.id.tv_ignore, "field 'mTvIgnore'", TextView.class);
        tvIgnoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'onViewClicked'");
        target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
        tvSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_identify_failure, "field 'mTvIdentifyFailure' and method 'onViewClicked'");
        target.mTvIdentifyFailure = Utils.castView(view, R.id.tv_identify_failure, "field 'mTvIdentifyFailure'", TextView.class);
        tvIdentifyFailureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_show_answer, "field 'mRlShowAnswer' and method 'onViewClicked'");
        target.mRlShowAnswer = Utils.castView(view, R.id.rl_show_answer, "field 'mRlShowAnswer'", RelativeLayout.class);
        rlShowAnswerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The expandable answer panel is bound on its own, while its header row rl_show_answer
        // above is the clickable part.
        target.mExpandableAnswer = Utils.findRequiredViewAsType(source, R.id.expandable_answer, "field 'mExpandableAnswer'", ExpandableLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_show_remark, "field 'mRlShowRemark' and method 'onViewClicked'");
        target.mRlShowRemark = Utils.castView(view, R.id.rl_show_remark, "field 'mRlShowRemark'", RelativeLayout.class);
        rlShowRemarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mExpandableRemark = Utils.findRequiredViewAsType(source, R.id.expandable_remark, "field 'mExpandableRemark'", ExpandableLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SaveResultActivity target = this.target;
        // Reading target into a local and nulling the field first means a second call fails with
        // this exception instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point the activity's view fields read as null, so any code still using them
        // after unbind gets a NullPointerException.
        target.mImgToolbarBack = null;
        target.mTvToolbarTitle = null;
        target.mLLayoutSave = null;
        target.mImgQuestion = null;
        target.mImgAnswer = null;
        target.mImgRemark = null;
        target.mWvSolution = null;
        target.mRecyclerviewSubject = null;
        target.mRecyclerviewTag = null;
        target.mRecyclerviewQuestionType = null;
        target.mRecyclerviewSource = null;
        target.mAutoTvKnowledgePoint = null;
        target.mRatingbarImportant = null;
        target.mTvIgnore = null;
        target.mTvSave = null;
        target.mTvIdentifyFailure = null;
        target.mRlShowAnswer = null;
        target.mExpandableAnswer = null;
        target.mRlShowRemark = null;
        target.mExpandableRemark = null;

        // Each anonymous listener holds a reference to the activity, so removing it prevents a
        // view that outlives the activity from keeping the activity reachable.
        imgToolbarBackView.setOnClickListener(null);
        imgToolbarBackView = null;
        imgQuestionView.setOnClickListener(null);
        imgQuestionView = null;
        imgAnswerView.setOnClickListener(null);
        imgAnswerView = null;
        imgRemarkView.setOnClickListener(null);
        imgRemarkView = null;
        tvIgnoreView.setOnClickListener(null);
        tvIgnoreView = null;
        tvSaveView.setOnClickListener(null);
        tvSaveView = null;
        tvIdentifyFailureView.setOnClickListener(null);
        tvIdentifyFailureView = null;
        rlShowAnswerView.setOnClickListener(null);
        rlShowAnswerView = null;
        rlShowRemarkView.setOnClickListener(null);
        rlShowRemarkView = null;
    }
}
