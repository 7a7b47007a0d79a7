/*
 * Shows a summary of one review task and lets the user start it. newInstance stores the task id in
 * the Intent, and initData reads it back and fetches the task totals on the IO scheduler. On the
 * main thread the result fills mReviewTotal and tv_info, and the start button later reads
 * mReviewTotal to decide where to go.
 */
package com.sytavik.funxue.module.problem.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.GetResourcesUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_select_task.*

class SelectTaskActivity : BaseActivity<Any, Nothing>() {

    companion object {
        /**
         * Extra key shared by newInstance and both reads of intent below; changing it in one place
         * alone leaves the id null.
         */
        private const val sTASK_ID = "id"

        fun newInstance(context: Context, id: String) {
            val intent = Intent(context, SelectTaskActivity::class.java)
            intent.putExtra(sTASK_ID, id)
            context.startActivity(intent)
        }
    }

    // Total count from the last successful response. It is null until then, and null, empty or "0"
    // all mean there is nothing to review.
    private var mReviewTotal: String? = null

    override fun bindLayout() = R.layout.activity_select_task

    override fun createPresenter(): Nothing? = null

    override fun initView() {
        tv_toolbar_title.setText(R.string.quick_review)
        img_toolbar_back.setOnClickListener {
            finish()
        }

        btn_start.setOnClickListener {
            var isStartExerciseDetail = true
            // For example, a total of "12" opens ExerciseDetailActivity, while "0" only finishes,
            // matching the complete label initData sets. A tap before the response arrives also
            // only finishes.
            if (TextUtils.isEmpty(mReviewTotal) || mReviewTotal == "0") {
                isStartExerciseDetail = false
            }

            val id = intent.getStringExtra(sTASK_ID)

            if (isStartExerciseDetail) {
                ExerciseDetailActivity.newInstance(getMContext(), id)
            }
            // Runs in both branches, so going back from the exercise does not return here.
            finish()
        }
    }

    override fun initData() {
        mLoadingDialog.show()

        val taskId = intent.getStringExtra(sTASK_ID)
        mCompositeDisposable.add(RetrofitHelper.getApi()
            .getRushData(taskId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mLoadingDialog.hide()
                // Any statue other than 1, or a missing data body, only shows the info text and
                // leaves mReviewTotal unchanged.
                if (it.statue != 1 || it.data == null) {
                    ToastUtil.show(it.info)
                } else {
                    mReviewTotal = it.data.total

                    val targetTime = it.data.cost_time
                    if (TextUtils.isEmpty(mReviewTotal) || mReviewTotal == "0") {
                        tv_info.setText(R.string.toast_review_today_null)
                        btn_start.setText(R.string.complete)
                    } else {
                        val content = GetResourcesUtil.getStringReplace(
                                getMContext(), R.string.task_content, mReviewTotal!!, targetTime)
                        tv_info.text = content
                    }
                }
            }, {
                // Hides the dialog on errors too, so it does not stay up after a failed request.
                mLoadingDialog.hide()
                ThrowableDispose.requestFailed(it)
            })
        )
    }
}
