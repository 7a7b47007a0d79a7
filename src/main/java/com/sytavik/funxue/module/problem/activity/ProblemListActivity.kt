/*
 * Shows a paged list of questions with filter controls and a print-selection mode, handing loading
 * and filtering to ProblemListPresenter and taking results back through the ProblemListView
 * callbacks. initView wires the list and click handlers, then initData passes the default subject
 * from the intent to the presenter and requests filter data and page 1. The page counters
 * mCurrentPage and mTotalPage are shared by the refresh listener, the load-more listener installed
 * when page 1 arrives, the presenter's setCurrentPage and loadMoreFail. Print mode flips per-item
 * selection handling in the adapter and turns off refresh and load-more while it is on.
 */
package com.sytavik.funxue.module.problem.activity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.activity.SearchActivity
import com.sytavik.funxue.module.problem.adapter.ItemProblemListAdapter
import com.sytavik.funxue.module.problem.entity.QuestionEntity
import com.sytavik.funxue.module.problem.entity.QuestionListEntity
import com.sytavik.funxue.module.problem.presenter.ProblemListPresenter
import com.sytavik.funxue.module.problem.view.ProblemListView
import com.sytavik.funxue.widget.DrawableTextView
import kotlinx.android.synthetic.main.activity_question_list.*

class ProblemListActivity : BaseActivity<ProblemListView, ProblemListPresenter>() , ProblemListView {

    companion object {
        private const val CLASSMATE_ID = "classmate_id"
        private const val sDEFAULT_SUBJECT = "defaultSubject"

        /**
         * Opens the screen with only a default subject, so getClassmateId returns null for it.
         */
        fun newInstance(context: Context,subject:String) {
            val intent = Intent(context, ProblemListActivity::class.java)
            intent.putExtra(sDEFAULT_SUBJECT,subject)
            context.startActivity(intent)
        }

        /**
         * Also carries a classmate id, which the presenter can read back through getClassmateId.
         */
        fun newInstance(context: Context,classmateId: String,subject: String) {
            val intent = Intent(context, ProblemListActivity::class.java)
            intent.putExtra(CLASSMATE_ID, classmateId)
            intent.putExtra(sDEFAULT_SUBJECT,subject)
            context.startActivity(intent)
        }
    }


    override fun bindLayout(): Int {
        return R.layout.activity_question_list;
    }

    override fun createPresenter(): ProblemListPresenter? {
        return ProblemListPresenter()
    }

    override fun initView() {
        StatusBarUtil.setLightMode(this)
        initRecyclerView()
        setClickListener()
    }

    // The default subject is handed over before the filter and page-1 requests are issued, and the
    // loading dialog is shown first.
    override fun initData() {
        showLoading()
        mPresenter?.setDefaultSubject(intent.getStringExtra(sDEFAULT_SUBJECT))
        mPresenter?.getFilterData()
        mPresenter?.getQuestionListData(1)
    }

    // Starts with no data; rows arrive through setNewData or addData in setRecyclerViewData.
    private val mAdapter: ItemProblemListAdapter = ItemProblemListAdapter(R.layout.item_question_bank_list,null)

    private fun initRecyclerView() {
        rv_problem.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(rv_problem)
        // A tap on ll_item toggles that question's selection in print mode, otherwise it opens the
        // detail screen with the question id parsed to an integer.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val questionList = mAdapter.data
            when (view.id) {
                R.id.ll_item -> {
                    if (mAdapter.printMode){
                        (questionList[position] as QuestionEntity).selected = !(questionList[position] as QuestionEntity).selected
                        mAdapter.notifyDataSetChanged()
                    }else{
                        ProblemDetailActivity.newInstance(mContext,Integer.valueOf((questionList[position] as QuestionEntity).id))
                    }
                }
            }
        }
        // Pull-to-refresh goes back to page 1, so the response takes the replace branch of
        // setRecyclerViewData.
        swipe_refresh_layout.setOnRefreshListener {
            mCurrentPage = 1
            mPresenter?.getQuestionListData(mCurrentPage)
        }
    }

    // mCurrentPage is the last page requested, and mTotalPage is the total_page of the latest
    // response.
    private var mCurrentPage = 1;
    private var mTotalPage = 1;

    private fun setClickListener() {
        img_toolbar_back.setOnClickListener {
            finish()
        }
        tv_knowledge_point.setOnClickListener {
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
        img_search.setOnClickListener {
            SearchActivity.newInstance(mContext,SearchActivity.sTYPE_QUESTION)
        }
        img_print.setOnClickListener{
            openPrintMode()
        }
        tv_cancel.setOnClickListener{
            openPrintMode()
        }
        // Selects only the questions already loaded into the adapter, not pages still unfetched.
        tv_all.setOnClickListener{
            for(question in mAdapter.data) {
                (question as QuestionEntity).selected = true
            }
            mAdapter.notifyDataSetChanged()
        }
        tv_clear.setOnClickListener{
            for(question in mAdapter.data) {
                (question as QuestionEntity).selected = false
            }
            mAdapter.notifyDataSetChanged()
        }
        tv_preview.setOnClickListener{
            mPresenter?.printView(mAdapter)
        }
    }

    override fun setCurrentPage(currentPage: Int) {
        mCurrentPage = currentPage
    }

    override fun setRecyclerViewData(data: QuestionListEntity) {
        mTotalPage = data.total_page
        // A page-1 response replaces the list and others append to it. With total_page 3,
        // scrolling to the end requests page 2 and then 3; at page 3 the check 3 >= 3 calls
        // loadMoreEnd.
        if (data.getP() == "1") {
            // With a null list or two or fewer items no load-more listener is installed, so the
            // list never pages.
            if (data.list == null || data.list.size <= 2) {
            } else {
                mAdapter.setOnLoadMoreListener({
                    if (mCurrentPage >= mTotalPage) {
                        mAdapter.loadMoreEnd()
                    } else {
                        mCurrentPage ++
                        mPresenter?.getQuestionListData(mCurrentPage)
                    }
                },rv_problem)
            }
            // The empty view is set before the data, so a null or empty first page shows
            // layout_empty.
            mAdapter.setEmptyView(R.layout.layout_empty)
            mAdapter.setNewData(data.list)
            rv_problem.adapter = mAdapter
        } else {
            // Ends the load-more footer's loading state before the new rows are appended.
            mAdapter.loadMoreComplete()
            mAdapter.addData(data.list)
        }
    }

    override fun hideSwipeLoading() {
        swipe_refresh_layout.isRefreshing = false
    }

    // Moves the counter back so the next load-more asks for the same page again: if page 3 fails,
    // mCurrentPage becomes 2 and the next scroll increments it to 3.
    override fun loadMoreFail(page: Int) {
        mCurrentPage = page - 1
        mAdapter.loadMoreFail()
    }

    private var mIsPrintMode = false

    // Toggles the mode, and both img_print and tv_cancel call it. Entering print mode shows the
    // print options and disables refresh and load-more so the list stays fixed while selecting.
    override fun openPrintMode() {
        mIsPrintMode = !mIsPrintMode;
        mAdapter.printMode = mIsPrintMode
        mAdapter.notifyDataSetChanged()
        if (mIsPrintMode){
            ll_print_option.visibility = View.VISIBLE
            img_print.visibility = View.GONE
            tv_cancel.visibility = View.VISIBLE
            swipe_refresh_layout.isEnabled = false
            mAdapter.setEnableLoadMore(false)
        }else{
            img_print.visibility = View.VISIBLE
            tv_cancel.visibility = View.GONE
            ll_print_option.visibility = View.GONE
            swipe_refresh_layout.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            // Leaving print mode clears every selection, so the next time it is entered no item
            // starts selected.
            for(question in mAdapter.data){
                (question as QuestionEntity).selected = false
            }
        }
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        // this event code asks for the first page to be loaded again
        if (event.code == 1118480) {
            mPresenter?.getQuestionListData(1)
        }
    }

    // Sets all three filter labels back to black text with a black triangle, then marks the tapped
    // one in the theme yellow. Every triangle is sized 10 by 6 dp.
    private fun changeColor(textView:DrawableTextView){
        val blackTriangle = ContextCompat.getDrawable(this,R.mipmap.ic_triangle_black)
        val yellowTriangle = ContextCompat.getDrawable(this,R.mipmap.ic_triangle_yellow)
        tv_knowledge_point.setTextColor(resources.getColor(R.color.color_text_black))
        tv_knowledge_point.setDrawable(2,blackTriangle,ScreenInfoUtil.dp2px(this, 10f),ScreenInfoUtil.dp2px(this, 6f))
        tv_importance.setTextColor(resources.getColor(R.color.color_text_black))
        tv_importance.setDrawable(2,blackTriangle,ScreenInfoUtil.dp2px(this, 10f),ScreenInfoUtil.dp2px(this, 6f))
        tv_master.setTextColor(resources.getColor(R.color.color_text_black))
        tv_master.setDrawable(2,blackTriangle,ScreenInfoUtil.dp2px(this, 10f),ScreenInfoUtil.dp2px(this, 6f))
        textView.setTextColor(resources.getColor(R.color.colorThemeYellow))
        textView.setDrawable(2,yellowTriangle,ScreenInfoUtil.dp2px(this, 10f),ScreenInfoUtil.dp2px(this, 6f))
    }

    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    override fun getClassmateId(): String? {
        return intent.getStringExtra(CLASSMATE_ID)
    }

    override fun getContext(): Context {
        return this
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    // The subject label shows the value as given, while the other two labels wrap theirs in
    // parentheses after a fixed string.
    override fun setSubjectText(subject: String) {
        tv_knowledge_point.text = subject
    }

    // For an importance of "High" the label reads the importance string followed by "(High)".
    override fun setImportanceText(importance: String) {
        tv_importance.text = resources.getString(R.string.importance) + "(" + importance + ")"
    }

    override fun setMasterText(master: String) {
        tv_master.text = resources.getString(R.string.master_situation) + "(" + master + ")"
    }
}
