/*
 * Shows review or memory-improvement items as horizontally paged cards, and the user marks each
 * one as known or not known. newInstance puts a type (and, for review, a subject) into the Intent.
 * initData reads the type and asks the presenter for the matching data, which comes back through
 * initRecyclerView. Each true or false tap flags the item as committed, scrolls to the next card
 * and sends the result to the presenter. After the last item, a footer page with a close button
 * appears.
 */
package com.sytavik.funxue.module.problem.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.seldato.modulecommon.base.BaseActivity
import com.sytavik.funxue.R
import com.sytavik.funxue.module.problem.adapter.ReviewAdapter
import com.sytavik.funxue.module.problem.entity.ReviewEntity
import com.sytavik.funxue.module.problem.presenter.DirectReviewPresenter
import com.sytavik.funxue.module.problem.view.DirectReviewView
import kotlinx.android.synthetic.main.activity_direct_review.*

/**
 * 直接复习和提高记忆的界面
 *
 * **注意**：如果需要添加参数一定要写[newInstance]工厂方法
 */
class DirectReviewActivity : BaseActivity<DirectReviewView, DirectReviewPresenter>(),
    DirectReviewView {
    override fun createPresenter(): DirectReviewPresenter = DirectReviewPresenter()
    // Assigned only in initRecyclerView, so as a lateinit it cannot be read before the presenter
    // delivers data.
    private lateinit var mAdapter: ReviewAdapter

    override fun initView() {
        tv_toolbar_title.text = getString(R.string.review)
        img_toolbar_back.setOnClickListener { finish() }
    }

    override fun initData() {
        // A missing type extra falls back to sTYPE_REVIEW; any other value matches no branch and
        // loads nothing.
        when (intent.getIntExtra(sTYPE, sTYPE_REVIEW)) {

            // The subject extra is only written by the three-argument newInstance; otherwise
            // getStringExtra yields null here.
            sTYPE_REVIEW -> mPresenter?.getReviewData(intent.getStringExtra(sSUBJECT))
            sTYPE_MEMORY -> mPresenter?.getImprovesMemoryData()
        }

    }

    override fun initRecyclerView(data: List<ReviewEntity>) {

        rv_review.layoutManager = LinearLayoutManager(this).apply { orientation = RecyclerView.HORIZONTAL }
        mAdapter = ReviewAdapter(R.layout.item_review, data)
        mAdapter.apply {
            bindToRecyclerView(rv_review)
            // The footer sits after the last item, so scrolling past the final card lands on this
            // completion page, whose button closes the screen.
            addFooterView(LayoutInflater.from(mContext).inflate(R.layout.include_brushing_complete, null).apply {
                findViewById<Button>(R.id.button).setOnClickListener {
                    finish()
                }
            }, 0, LinearLayout.VERTICAL)
            setOnItemChildClickListener { adapter, view, position ->
                var datas = adapter.data as List<ReviewEntity>
                when (view.id) {
                    R.id.tv_true -> {
                        datas[position].isCommit = true
                        adapter.notifyDataSetChanged()
                        // position + 1 is the next item, or the footer when the last item was
                        // answered; for example, with 3 items, answering index 2 scrolls to
                        // position 3.
                        rv_review.smoothScrollToPosition(position+1)
                        // Results are sent as strings: "1" for known and "0" for not known.
                        mPresenter?.saveResult(datas[position].id, "1")
                    }

                    R.id.tv_false -> {
                        datas[position].isCommit = true
                        adapter.notifyDataSetChanged()
                        rv_review.smoothScrollToPosition(position+1)
                        mPresenter?.saveResult(datas[position].id, "0")
                    }

                    R.id.tv_show_answer-> {
                        datas[position].isShowAnswer = true
                    }
                }
                // Redraws the list so that a revealed answer or a committed state becomes visible.
                adapter.notifyDataSetChanged()
            }
            rv_review.adapter = this
            // Snaps the horizontal list one item at a time so that each card behaves like a page.
            PagerSnapHelper().attachToRecyclerView(rv_review)
        }
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }


    override fun bindLayout(): Int = R.layout.activity_direct_review

    companion object {
        private const val sSUBJECT = "subject"
        private const val sTYPE = "type"
        const val sTYPE_REVIEW = 1
        const val sTYPE_MEMORY = 2
        /**
         * Suits sTYPE_MEMORY, whose branch in initData reads no subject.
         */
        fun newInstance(context: Context, type: Int) {
            context.startActivity(Intent(context, DirectReviewActivity::class.java).apply {
                putExtra(sTYPE, type)
            })
        }

        fun newInstance(context: Context, type: Int, subject: String?) {
            context.startActivity(Intent(context, DirectReviewActivity::class.java).apply {
                putExtra(sTYPE, type)
                putExtra(sSUBJECT, subject)
            })
        }
    }
}
