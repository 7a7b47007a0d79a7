/*
 * Shows a paged, filterable list of questions and lets the user pick one, returning its id to the
 * caller. The presenter loads the filters and pages of questions, then calls back into the view
 * methods here. setRecyclerViewData replaces the list for page "1" and appends any later page.
 * mCurrentPage is shared by the refresh, load-more and failure paths: it is advanced before a
 * request and rolled back by loadMoreFail. Picking an item sets RESULT_OK with the question id
 * under EXTRA_RESULT_QUESTION and finishes.
 */
package com.sytavik.funxue.module.link.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.problem.adapter.ItemProblemListAdapter
import com.sytavik.funxue.module.problem.entity.QuestionEntity
import com.sytavik.funxue.module.problem.entity.QuestionListEntity
import com.sytavik.funxue.module.problem.presenter.ProblemListPresenter
import com.sytavik.funxue.module.problem.view.ProblemListView
import com.sytavik.funxue.widget.DrawableTextView
import kotlinx.android.synthetic.main.activity_add_problem_link.*

/**
 * 功能说明:选择题库
 */
class AddProblemLinkActivity : BaseActivity<ProblemListView, ProblemListPresenter>(), ProblemListView {

    private val mAdapter: ItemProblemListAdapter = ItemProblemListAdapter(R.layout.item_question_bank_list, null)
    // 1-based number of the last requested page; mTotalPage comes from each response's total_page.
    private var mCurrentPage = 1
    private var mTotalPage = 1

    override fun createPresenter(): ProblemListPresenter? {
        return ProblemListPresenter()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_add_problem_link
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.select_link_content)
        findViewById<RecyclerView>(R.id.rv_problem).layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(rv_problem)
        // Casts the tapped row's data to QuestionEntity and sends back its id; the activity closes
        // at once.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val datas = mAdapter.data
            val intent = Intent()
            intent.putExtra(EXTRA_RESULT_QUESTION, (datas[position] as QuestionEntity).id)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        swipe_refresh_layout.setOnRefreshListener{
            // Refresh resets to page 1 so the response takes the replace branch in
            // setRecyclerViewData.
            mCurrentPage = 1
            mPresenter?.getQuestionListData(mCurrentPage)
        }

        tv_knowledge_point.setOnClickListener {
            // Highlights the tapped filter first, then passes the tapped view to the presenter.
            changeColor(tv_knowledge_point)
            mPresenter?.showSubjectFilter(it)
        }
        tv_importance.setOnClickListener {
            changeColor(tv_importance)
            mPresenter?.showImportantFilter(it)
        }
        tv_master.setOnClickListener {
            changeColor(tv_master)
            mPresenter?.showMasterFilter(it)
        }
    }

    override fun initData() {
        // The subject may be null when the caller passed none; it is handed over before the
        // filters and the first page are requested.
        mPresenter?.setDefaultSubject(intent.getStringExtra(SUBJECT))
        mPresenter?.getFilterData()
        mPresenter?.getQuestionListData(1)
    }

    override fun setCurrentPage(currentPage: Int) {
        mCurrentPage = currentPage
    }

    override fun setRecyclerViewData(data: QuestionListEntity) {
        mTotalPage = data.total_page
        // The page number arrives as a string. A load-more listener is only installed when the
        // first page has more than 2 items, so a 2-item first page never pages further.
        if (data.p == "1") {
            if (data.list != null && data.list.size > 2) {
                mAdapter.setOnLoadMoreListener({
                    // With mTotalPage 3, mCurrentPage 3 ends loading; mCurrentPage 2 becomes 3 and
                    // page 3 is requested.
                    if (mCurrentPage >= mTotalPage) {
                        mAdapter.loadMoreEnd()
                    } else {
                        mCurrentPage += 1
                        showLoading()
                        mPresenter?.getQuestionListData(mCurrentPage)
                    }
                }, rv_problem)
            }
            // The empty view is set before the new data, so an empty first page shows
            // layout_empty.
            mAdapter.setEmptyView(R.layout.layout_empty)
            mAdapter.setNewData(data.list)
            rv_problem.adapter = mAdapter
        } else {
            // Later pages close the load-more spinner and append their items to the rows already
            // shown.
            mAdapter.loadMoreComplete()
            mAdapter.addData(data.list)
        }
    }

    override fun hideSwipeLoading() {
        swipe_refresh_layout.isRefreshing = false
    }

    override fun loadMoreFail(page: Int) {
        // Rolls the counter back, e.g. a failed page 3 leaves mCurrentPage at 2, so the next
        // load-more asks for page 3 again.
        mCurrentPage = page - 1
        mAdapter.loadMoreFail()
    }

    override fun getContext(): Context {
        return this
    }

    override fun setSubjectText(subject: String) {
        tv_knowledge_point.text = subject
    }

    override fun setImportanceText(importance: String) {
        // Shows the label followed by the chosen value in parentheses.
        tv_importance.text = resources.getString(R.string.importance)+"("+importance+")"
    }

    override fun setMasterText(master: String) {
        tv_master.text = resources.getString(R.string.master_situation)+"("+master+")"
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    // This screen has no classmate context, so null is returned.
    override fun getClassmateId(): String? {
        return null
    }

    override fun openPrintMode() {
    }

    //改变颜色
    private fun changeColor(textView: DrawableTextView) {
        // Resets all three filter labels to black text with the gray triangle, then marks only the
        // tapped one yellow; every icon is drawn 10dp by 6dp.
        val grayDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_triangle_black)
        val yellowDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_triangle_yellow)
        tv_knowledge_point.setTextColor(resources.getColor(R.color.color_text_black))
        tv_knowledge_point.setDrawable(2, grayDrawable, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this,6f))
        tv_importance.setTextColor(resources.getColor(R.color.color_text_black))
        tv_importance.setDrawable(2, grayDrawable, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this,6f))
        tv_master.setTextColor(resources.getColor(R.color.color_text_black))
        tv_master.setDrawable(2, grayDrawable, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this,6f))
        textView.setTextColor(resources.getColor(R.color.colorThemeYellow))
        textView.setDrawable(2, yellowDrawable, ScreenInfoUtil.dp2px(this, 10f), ScreenInfoUtil.dp2px(this,6f))
    }

    companion object {
        private const val SUBJECT = "subject"
        /**
         * Key under which the chosen question id is returned in the result Intent.
         */
        const val EXTRA_RESULT_QUESTION = "recite"
        /**
         * Uses startActivity, so no result is delivered back; use the requestCode variants to
         * receive the picked id.
         */
        fun newInstance(context: Context, subject: String?) {
            val intent = Intent(context, AddProblemLinkActivity::class.java)
            intent.putExtra(SUBJECT, subject)
            context.startActivity(intent)
        }
        fun newInstance(activity: Activity, requestCode: Int, subject: String?) {
            val intent = Intent(activity, AddProblemLinkActivity::class.java)
            intent.putExtra(SUBJECT, subject)
            activity.startActivityForResult(intent, requestCode)

        }
        fun newInstance(fragment: Fragment, requestCode: Int, subject: String?) {
            // Builds the Intent from the fragment's host activity, but the result is routed to the
            // fragment.
            val intent = Intent(fragment.activity, AddProblemLinkActivity::class.java)
            intent.putExtra(SUBJECT, subject)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
