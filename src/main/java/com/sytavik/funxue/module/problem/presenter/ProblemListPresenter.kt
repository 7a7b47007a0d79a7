/*
 * Backs a question-bank list screen: it loads the filter options (subjects, each with its
 * knowledge points) and requests pages of questions that match the current subject, knowledge
 * point, importance and "是否易错" choices. Those choices are kept as display strings and turned into
 * request parameters only in getQuestionListData. Three popups are built lazily on first show.
 * Picking an item in a popup updates the matching field, resets the view to page 1 and calls
 * getQuestionListData(1). The subject popup's adapters share mSubjectInfoList and
 * mKnowledgePointList with the presenter, so getFilterData updates them in place. printView
 * gathers the selected question ids and opens the print preview.
 */
package com.sytavik.funxue.module.problem.presenter

import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.print.activity.PrintPreviewActivity
import com.sytavik.funxue.module.print.entity.FilterQuestionBean
import com.sytavik.funxue.module.problem.adapter.FilterAdapter
import com.sytavik.funxue.module.problem.adapter.FilterSubjectAdapter
import com.sytavik.funxue.module.problem.adapter.ItemProblemListAdapter
import com.sytavik.funxue.module.problem.view.ProblemListView
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.widget.ItemDecorationDivider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProblemListPresenter : BasePresenter<ProblemListView>() {

    // 科目详情
    private var mSubjectInfoList : MutableList<FilterQuestionBean.SubjectBean> = mutableListOf()
    // 知识点
    private var mKnowledgePointList : MutableList<String> = mutableListOf()
    // 是否易错
    private var mMasterList : MutableList<String> = mutableListOf("全部","是","否")
    // 重要题
    private var mImportantList : MutableList<String> = mutableListOf("全部","1","2","3","4","5")

    // 筛选条件
    private var mSubject = ""
    /**
     * All three start empty. An empty mMaster goes to the else branch in getQuestionListData and
     * is sent as "", whereas the "all" choice sends null.
     */
    private var mKnowledge = ""
    private var mImportant = ""
    private var mMaster = ""

    fun setDefaultSubject(subject: String?){
        // The name is matched against subject_name in selectSubject, which runs when the subject
        // popup is built or when filter data arrives. It must be set before those points for the
        // preselection to apply. A null argument becomes the text "null".
        this.mSubject = subject.toString()
    }

    // 获取筛选条件数据
    fun getFilterData(){
        // The request is added to mCompositeDisposable, so it is tied to the presenter's
        // disposables.
        mCompositeDisposable.add(
            RetrofitHelper.getApi().getFilter(view.getClassmateId(),1,true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({response ->
                    if (response.statue == 1){
                        val data = response.data
                        // 添加到筛选弹框,包含全部选项
                        // 以及知识点的全部选项
                        if (data.subject != null){
                            // 添加知识点的全部选项
                            data.subject.forEach {
                                // Each subject's knowledge list gets the "all" text at index 0.
                                // Picking it sets mKnowledge to that text, which
                                // getQuestionListData turns into "".
                                it.knowledge_point.add(0,view.getContext().resources.getString(R.string.all))
                            }
                            val bean = FilterQuestionBean.SubjectBean()
                            bean.subject_name = view.getContext().resources.getString(R.string.all)
                            // The added "all" subject has only a name. Picking it takes the branch
                            // in the subject click handler that empties the knowledge list, so its
                            // knowledge_point is never read.
                            data.subject.add(0,bean)
                            // The subject popup keeps this same list, so it is filled in place. If
                            // the popup already exists, its adapters are refreshed here.
                            mSubjectInfoList.clear()
                            mSubjectInfoList.addAll(data.subject)
                            // isInitialized is checked because reading mSubjectPopupWindow would
                            // build the popup just to refresh it. If the popup is already open
                            // when the data arrives, mSubject is selected again and its knowledge
                            // points are loaded.
                            if (mSubjectPopupLazy.isInitialized()) {
                                val contentView = mSubjectPopupWindow.contentView
                                val subjectAdapter = contentView.findViewById<RecyclerView>(R.id.rv_subject).adapter as FilterSubjectAdapter
                                val knowledgeAdapter = contentView.findViewById<RecyclerView>(R.id.rv_knowledge_point).adapter as FilterAdapter
                                selectSubject(subjectAdapter, knowledgeAdapter)
                                subjectAdapter.notifyDataSetChanged()
                            }
                        }
                    } else {
                        ToastUtil.showError(response.info)
                    }
                },{

                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    // 获取题库列表数据
    fun getQuestionListData(page: Int){
        // The subject label is shown before mapping, so the "all" text stays visible while "" is
        // sent.
        view.setSubjectText(mSubject)
        val subject = if (mSubject != view.getContext().resources.getString(R.string.all)) mSubject else ""
        val knowledge = if (mKnowledge != view.getContext().resources.getString(R.string.all)) mKnowledge else ""
        // "all" maps to null, yes to "1", no to "0". Anything else, including the initial "", maps
        // to "".
        val master = when (mMaster) {
            view.getContext().resources.getString(R.string.all) -> {
                null
            }
            view.getContext().resources.getString(R.string.yes) -> {
                "1"
            }
            view.getContext().resources.getString(R.string.no) -> {
                "0"
            }
            else -> ""
        }
        val important = if (mImportant != view.getContext().resources.getString(R.string.all)) mImportant else ""
        mCompositeDisposable.add(
            RetrofitHelper.getApi().getQuestionBankList(view.getClassmateId(),page,subject,knowledge,master,important)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Both loading indicators are cleared on success and on failure, so a
                    // pull-to-refresh or first load never stays stuck.
                    view.hideSwipeLoading()
                    view.hideLoading()
                    if (it.statue == 1){
                        view.setRecyclerViewData(it.data)
                    } else {
                        ToastUtil.showError(it.info)
                    }
                },{
                    view.hideSwipeLoading()
                    view.hideLoading()
                    // Only pages after the first report loadMoreFail to the view. A failed page 1
                    // is handled only by ThrowableDispose.
                    if (page > 1) view.loadMoreFail(page)
                    ThrowableDispose.requestFailed(it)
                })
        )

    }

    // 科目筛选弹框
    private val mSubjectPopupLazy = lazy {
        // Runs once, on the first showSubjectFilter or the first refresh in getFilterData after
        // that. The adapters receive the presenter's lists by reference at this point.
        val mContentView = LayoutInflater.from(view.getContext()).inflate(R.layout.popupwindow_subject_filter,null,false)
        val popupWindow = PopupWindow(mContentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true)

        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        mContentView.findViewById<FrameLayout>(R.id.fLayout_mask).setOnClickListener {
            popupWindow.dismiss()
        }
        val knowledgeRv = mContentView.findViewById<RecyclerView>(R.id.rv_knowledge_point)
        knowledgeRv.layoutManager = LinearLayoutManager(view.getContext())
        // The adapter captures the list that mKnowledgePointList holds now. Later reassignments of
        // the field do not reach it, which is why each reassignment is followed by setNewData.
        val knowledgeAdapter = FilterAdapter(R.layout.item_filter,mKnowledgePointList)
        knowledgeAdapter.setOnItemClickListener { adapter, _, position ->
            knowledgeAdapter.setSelect(position)
            adapter.notifyDataSetChanged()
            popupWindow.dismiss()
            // The position indexes mKnowledgePointList, the list last passed to the adapter, so
            // index 0 is the "all" entry.
            mKnowledge = mKnowledgePointList[position]
            view.setCurrentPage(1)
            getQuestionListData(1)
        }
        val decoration = ItemDecorationDivider(view.getContext(), 1,false)
        decoration.setDrawable(view.getContext().resources.getDrawable(R.drawable.divider))
        knowledgeRv.addItemDecoration(decoration)
        knowledgeRv.adapter = knowledgeAdapter

        val subjectRv = mContentView.findViewById<RecyclerView>(R.id.rv_subject)
        subjectRv.layoutManager = LinearLayoutManager(view.getContext())
        val subjectAdapter = FilterSubjectAdapter(R.layout.item_filter_subject,mSubjectInfoList)

        // If the filter data has already arrived, the saved subject is preselected before the
        // popup is first shown. Otherwise getFilterData does this later.
        selectSubject(subjectAdapter, knowledgeAdapter)
        subjectAdapter.setOnItemClickListener { _, _, position ->
            subjectAdapter.setSelect(position)
            subjectAdapter.notifyDataSetChanged()
            mSubject = mSubjectInfoList[position].subject_name
            // The old knowledge point is cleared so that it does not carry over to another
            // subject.
            mKnowledge = ""
            // For "all", the popup closes and the list reloads at once, and the knowledge list is
            // emptied. For any other subject, the popup stays open on that subject's knowledge
            // points, and the list reloads only when one of them is picked.
            if (mSubject == view.getContext().resources.getString(R.string.all)){
                popupWindow.dismiss()
                view.setCurrentPage(1)
                getQuestionListData(1)
                knowledgeAdapter.setNewData(null)
            }else{
                mKnowledgePointList = mSubjectInfoList[position].knowledge_point
                knowledgeAdapter.setNewData(mKnowledgePointList)
            }
        }

        subjectRv.adapter = subjectAdapter
        popupWindow
    }
    private val mSubjectPopupWindow by mSubjectPopupLazy

    // This runs when the popup is built and when the subjects arrive after it. It preselects the
    // subject matching mSubject and loads that subject's knowledge points.
    private fun selectSubject(subjectAdapter: FilterSubjectAdapter, knowledgeAdapter: FilterAdapter) {
        // The loop does not stop at the first match, so with duplicate names the last match stays
        // selected. With no match, nothing is selected and the knowledge list is left unchanged.
        for (index in 0 until mSubjectInfoList.size) {
            if (mSubjectInfoList[index].subject_name == mSubject){
                subjectAdapter.setSelect(index)
                subjectAdapter.notifyDataSetChanged()
                mKnowledgePointList = mSubjectInfoList[index].knowledge_point
                knowledgeAdapter.setNewData(mKnowledgePointList)
            }
        }
    }

    // 重要题筛选弹框
    private val mImportantPopupWindow by lazy {
        val mContentView = LayoutInflater.from(view.getContext()).inflate(R.layout.popupwindow_filter,null,false)
        //创建 PopupWindow实例
        val popupWindow = PopupWindow(mContentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true)

        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        mContentView.findViewById<FrameLayout>(R.id.fLayout_mask).setOnClickListener {
            popupWindow.dismiss()
        }
        val recyclerView = mContentView.findViewById<RecyclerView>(R.id.rv_filter)
        recyclerView.layoutManager = LinearLayoutManager(view.getContext())
        // Positions map directly to mImportantList. For example, position 3 gives "3", and
        // position 0 gives "全部".
        val adapter = FilterAdapter(R.layout.item_filter,mImportantList)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelect(position)
            adapter.notifyDataSetChanged()
            popupWindow.dismiss()
            // getQuestionListData sends "" for the "all" text and sends the number text otherwise.
            mImportant = mImportantList[position]
            view.setImportanceText(mImportant)
            view.setCurrentPage(1)
            getQuestionListData(1)
        }
        val decoration = ItemDecorationDivider(view.getContext(), 1,false)
        decoration.setDrawable(view.getContext().resources.getDrawable(R.drawable.divider))
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = adapter
        popupWindow
    }

    // 是否易错筛选
    private val mMasterPopupWindow by lazy {
        val mContentView = LayoutInflater.from(view.getContext()).inflate(R.layout.popupwindow_filter,null,false)
        //创建 PopupWindow实例
        val popupWindow = PopupWindow(mContentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true)

        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        mContentView.findViewById<FrameLayout>(R.id.fLayout_mask).setOnClickListener {
            popupWindow.dismiss()
        }
        val recyclerView = mContentView.findViewById<RecyclerView>(R.id.rv_filter)
        recyclerView.layoutManager = LinearLayoutManager(view.getContext())
        val adapter = FilterAdapter(R.layout.item_filter,mMasterList)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelect(position)
            adapter.notifyDataSetChanged()
            popupWindow.dismiss()
            // Mapping to "1" or "0" later depends on these list entries equalling the
            // R.string.all, yes and no strings.
            mMaster = mMasterList[position]
            mMaster.let { view.setMasterText(it) }
            view.setCurrentPage(1)
            getQuestionListData(1)
        }
        val decoration = ItemDecorationDivider(view.getContext(), 1,false)
        decoration.setDrawable(view.getContext().resources.getDrawable(R.drawable.divider))
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = adapter
        popupWindow
    }

    /**
     * The parameter is the anchor view and shadows the presenter's view. showPopupWindow therefore
     * uses this.view for the context.
     */
    fun showSubjectFilter(view: View){
        showPopupWindow(mSubjectPopupWindow,view)
    }

    fun showImportantFilter(view: View){
        showPopupWindow(mImportantPopupWindow,view)
    }

    fun showMasterFilter(view: View){
        showPopupWindow(mMasterPopupWindow,view)
    }

    /**
     * Every popup is created MATCH_PARENT in both directions, so placement decides where it
     * appears.
     */
    private fun showPopupWindow(popupWindow: PopupWindow, view: View){
        when {
            // On API 24 and above, the anchor's bottom in window coordinates is computed and the
            // popup is placed there at x 0. Example: anchor top 300 and height 120 gives y = 420.
            // On a 1920-pixel screen, API 25+ then sets the height to 1500, and the popup is shown
            // at 420 plus 1dp. Older versions use showAsDropDown.
            Build.VERSION.SDK_INT >= 24 -> {
                val location = IntArray(2)
                view.getLocationInWindow(location)
                val y = location[1] + view.height
                // 弹框高度限制在锚点下方的屏幕区域内
                if (Build.VERSION.SDK_INT >= 25) {
                    popupWindow.height = ScreenInfoUtil.getScreenHeight(this.view.getContext()) - y
                }
                popupWindow.showAtLocation(view ,0 , 0, y + ScreenInfoUtil.dp2px(this.view.getContext(),1f))
            }
            else -> {
                popupWindow.showAsDropDown(view)
            }
        }
    }

    // 打开打印预览界面
    fun printView(adapter: ItemProblemListAdapter) {
        // The selected ids are joined with a trailing comma. For example, selected ids 5 and 9
        // give "5,9,".
        var ids = ""
        adapter.getData().forEach {
            if (it.selected){
                ids += (it.id).toString() + ","
            }
        }
        // The string is empty only when no item is selected, so the preview opens only with at
        // least one id.
        if (TextUtils.isEmpty(ids)){
            ToastUtil.show(R.string.dialog_question_empty)
        } else {
            PrintPreviewActivity.newInstance(view.getContext(),"question",ids)

            // Handler() posts to the current thread's looper. openPrintMode runs one second after
            // the preview is launched, not when it finishes.
            Handler().postDelayed({
                view.openPrintMode()
            },1000)
        }

    }
}
