/*
 * Shows recite review cards in a horizontal, one-page-at-a-time list. The presenter loads the
 * cards in initData and hands them back through initRecyclerView. Tapping the true or false button
 * on a card marks it as committed and scrolls to the next card. It then saves the answer through
 * the presenter as "1" or "0". The footer's button closes the screen.
 */
package com.sytavik.funxue.module.recite.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper

import com.seldato.modulecommon.base.BaseActivity
import com.sytavik.funxue.R
import com.sytavik.funxue.module.recite.adapter.ReciteReviewAdapter
import com.sytavik.funxue.module.recite.entity.ReciteReviewEntity
import com.sytavik.funxue.module.recite.presenter.ReciteReviewPresenter
import com.sytavik.funxue.module.recite.view.ReciteReviewView
import kotlinx.android.synthetic.main.activity_recite_review.*

class ReciteReviewActivity : BaseActivity<ReciteReviewView, ReciteReviewPresenter>(), ReciteReviewView {

    /** 适配器 */
    private val mAdapter: ReciteReviewAdapter by lazy {
        // Built lazily with no data. bindToRecyclerView needs rv_recite_review to exist, so the
        // first access happens in initView once the layout is inflated.
        ReciteReviewAdapter(R.layout.item_recite_review, null).apply {
            bindToRecyclerView(rv_recite_review)
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.tv_true -> {
                        // 正确
                        data[position].commit = true
                        // Redraws the list so the card shows its committed state.
                        notifyDataSetChanged()
                        // position + 1 moves to the next card. After the last card it moves to the
                        // footer, since no header is added.
                        rv_recite_review.smoothScrollToPosition(position + 1)
                        // "1" records a correct answer for this entity id. The false branch below
                        // sends "0".
                        mPresenter?.saveResult(data[position].id, "1")
                    }
                    R.id.tv_false -> {
                        // 错误
                        data[position].commit = true
                        notifyDataSetChanged()
                        rv_recite_review.smoothScrollToPosition(position + 1)
                        mPresenter?.saveResult(data[position].id, "0")
                    }
                }
            }
        }
    }

    companion object {

        /**
         * 启动该 Activity
         */
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, ReciteReviewActivity::class.java))
        }
    }

    override fun createPresenter(): ReciteReviewPresenter? {
        return ReciteReviewPresenter(this)
    }

    override fun initView() {
        tv_toolbar_title.text = resources.getString(R.string.recite_content)
        img_toolbar_back.setOnClickListener { finish() }

        val layout = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        rv_recite_review.layoutManager = layout
        rv_recite_review.adapter = mAdapter

        // Snaps scrolling so one card fills the view at a time.
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(rv_recite_review)
    }

    override fun initData() {
        // The result comes back through initRecyclerView.
        mPresenter?.getReviewListData()
    }

    override fun initRecyclerView(data: List<ReciteReviewEntity>?) {
        mAdapter.setNewData(data)
        // The empty view is shown when data is null or empty.
        mAdapter.setEmptyView(R.layout.layout_empty)
        mAdapter.addFooterView(getFooterView(),0,LinearLayout.VERTICAL)
    }

    private fun getFooterView(): View {
        val layout = LayoutInflater.from(mContext).inflate(R.layout.include_brushing_complete,null)
        layout.findViewById<Button>(R.id.btn_sure).setOnClickListener {
            finish()
        }
        return layout
    }

    override fun showLoading() { mLoadingDialog.show() }

    override fun hideLoading() { mLoadingDialog.hide() }

    override fun bindLayout() = R.layout.activity_recite_review

}
