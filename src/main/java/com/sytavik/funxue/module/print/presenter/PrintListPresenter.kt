/*
 * Presenter for a printable list that has two modes, chosen by view.getType(): 1 shows
 * question-bank items and 2 shows recite items. The getQuestionFilter and getReciteFilter calls
 * load the subject and knowledge-point options into shared lists. Four lazily built popup windows
 * let the user pick a filter, and each pick writes one of the mSubject, mKnowledge, mImportant or
 * mMastery fields. Most picks then reload page 1 through getPrintListData, which turns the "all"
 * labels into empty or null values before it sends the request for the current mode. The selection
 * helpers mark the adapter rows, and printView joins the selected ids and opens the preview
 * screen.
 */
package com.sytavik.funxue.module.print.presenter

import android.content.Context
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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.print.activity.PrintPreviewActivity
import com.sytavik.funxue.module.print.adapter.PrintListAdapter
import com.sytavik.funxue.module.print.entity.FilterQuestionBean
import com.sytavik.funxue.module.print.view.PrintListView
import com.sytavik.funxue.module.problem.adapter.FilterAdapter
import com.sytavik.funxue.module.problem.adapter.FilterSubjectAdapter
import com.sytavik.funxue.module.recite.adapter.ReciteListAdapter
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.widget.ItemDecorationDivider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PrintListPresenter : BasePresenter<PrintListView>() {

    /**
     * Subjects for question mode; the getQuestionFilter call refills this list in place, and the
     * question subject popup adapter reads from the same instance.
     */
    private val mQuestionSubjectList = ArrayList<FilterQuestionBean.SubjectBean>()

    /**
     * Subject names for recite mode, with the "all" label at index 0 once getReciteFilter
     * succeeds; each call appends to this list.
     */
    private val mReciteSubjectList = ArrayList<String>()

    /**
     * Knowledge points of the currently chosen question subject; this field is reassigned to
     * another subject's list instead of being edited in place.
     */
    private var mKnowledgePointList: List<String> = ArrayList()
    /**
     * Mastery options; the first entry is the "all" choice, which getPrintListData maps to null,
     * and the other two it maps to "1" and "0" when they match the yes and no string resources.
     */
    private var mMasteryList: List<String> = mutableListOf("全部", "是", "否")
    /**
     * Importance options; the first entry is the "all" choice, which becomes an empty filter, and
     * the digits are sent as they are.
     */
    private var mImportantList: List<String> = mutableListOf("全部", "1", "2", "3", "4", "5")

    /**
     * Built on first use, so the view and its activity must be attached before showSubjectFilter
     * is first called in question mode; the fourth constructor argument makes the popup focusable.
     */
    private val mPopupWindowQuestionSubject: PopupWindow by lazy {
        val contentView = LayoutInflater.from(view.getActivity())
                .inflate(R.layout.popupwindow_subject_filter, null, false)

        val mPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mPopupWindow.isTouchable = true
        mPopupWindow.isOutsideTouchable = true

        val fLayoutMask = contentView.findViewById<FrameLayout>(R.id.fLayout_mask)
        // Taps on the dimmed area outside the list close the popup without changing any filter.
        fLayoutMask.setOnClickListener { mPopupWindow.dismiss() }

        val rv = contentView.findViewById<RecyclerView>(R.id.rv_knowledge_point)
        rv.layoutManager = LinearLayoutManager(view.getActivity())
        val knowledgePointAdapter = FilterAdapter(R.layout.item_filter, mKnowledgePointList)
        // Choosing a knowledge point closes the popup and reloads from page 1; the value is read
        // from the current mKnowledgePointList, which the subject click below keeps in sync with
        // this adapter.
        knowledgePointAdapter.setOnItemClickListener { adapter, _, position ->
            knowledgePointAdapter.setSelect(position)
            adapter.notifyDataSetChanged()
            mPopupWindow.dismiss()
            mKnowledge = mKnowledgePointList[position]
            view.setCurrentPage(1)
            this.getPrintListData(view.getActivity(), 1)
        }
        val itemDecorationDivider = ItemDecorationDivider(view.getActivity(), LinearLayoutManager.VERTICAL, false)
        itemDecorationDivider.setDrawable(view.getActivity().resources.getDrawable(R.drawable.divider))
        rv.addItemDecoration(itemDecorationDivider)
        rv.adapter = knowledgePointAdapter

        val rvSubject = contentView.findViewById<RecyclerView>(R.id.rv_subject)
        rvSubject.layoutManager = LinearLayoutManager(view.getActivity())
        // The adapter keeps the list instance; getQuestionFilter fills it in place, so subjects
        // loaded after the popup was built still show.
        val subjectAdapter = FilterSubjectAdapter(R.layout.item_filter_subject, mQuestionSubjectList)
        // Choosing a subject does not close the popup or reload; it clears the knowledge filter
        // and swaps in that subject's points, so the user picks a point next, and that pick
        // triggers the reload.
        subjectAdapter.setOnItemClickListener { _, _, position ->
            subjectAdapter.setSelect(position)
            subjectAdapter.notifyDataSetChanged()
            mSubject = mQuestionSubjectList[position].subject_name
            mKnowledge = ""
            mKnowledgePointList = mQuestionSubjectList[position].knowledge_point
            knowledgePointAdapter.setNewData(mKnowledgePointList)
        }
        rvSubject.adapter = subjectAdapter

        mPopupWindow
    }

    /**
     * Recite-mode subject popup, built on first use; the list shows mReciteSubjectList by
     * reference, so it shows whatever the getReciteFilter call has added.
     */
    private val mPopupWindowReciteSubject: PopupWindow by lazy {
        val contentView = LayoutInflater.from(view.getActivity())
                .inflate(R.layout.popupwindow_filter, null, false)

        val mPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mPopupWindow.isTouchable = true
        mPopupWindow.isOutsideTouchable = true

        val fLayoutMask = contentView.findViewById<FrameLayout>(R.id.fLayout_mask)
        fLayoutMask.setOnClickListener { mPopupWindow.dismiss() }

        val rv = contentView.findViewById<RecyclerView>(R.id.rv_filter)
        rv.layoutManager = LinearLayoutManager(view.getActivity())
        val subjectAdapter = FilterAdapter(R.layout.item_filter, mReciteSubjectList)
        // Here a subject pick applies at once: it closes the popup, stores the name and reloads
        // page 1. If the "all" label is picked, getReciteData later turns it into an empty
        // subject.
        subjectAdapter.setOnItemClickListener { adapter, _, position ->
            subjectAdapter.setSelect(position)
            adapter.notifyDataSetChanged()
            mPopupWindow.dismiss()
            mSubject = mReciteSubjectList[position]
            view.setCurrentPage(1)
            this.getPrintListData(view.getActivity(), 1)
        }
        val itemDecorationDivider = ItemDecorationDivider(view.getActivity(), LinearLayoutManager.VERTICAL, false)
        itemDecorationDivider.setDrawable(view.getActivity().resources.getDrawable(R.drawable.divider))
        rv.addItemDecoration(itemDecorationDivider)
        rv.adapter = subjectAdapter

        mPopupWindow
    }

    /**
     * Importance popup, shared by both modes and built on first use.
     */
    private val mImportantPopupWindow: PopupWindow by lazy {
        val contentView = LayoutInflater.from(view.getActivity())
                .inflate(R.layout.popupwindow_filter, null, false)

        val mPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mPopupWindow.isTouchable = true
        mPopupWindow.isOutsideTouchable = true

        val fLayoutMask = contentView.findViewById<FrameLayout>(R.id.fLayout_mask)
        fLayoutMask.setOnClickListener { mPopupWindow.dismiss() }

        val rv = contentView.findViewById<RecyclerView>(R.id.rv_filter)
        rv.layoutManager = LinearLayoutManager(view.getActivity())
        val importantAdapter = FilterAdapter(R.layout.item_filter, mImportantList)
        // The picked label goes into mImportant as it stands; getPrintListData clears it to empty
        // when it equals the "all" string resource.
        importantAdapter.setOnItemClickListener { adapter, _, position ->
            importantAdapter.setSelect(position)
            adapter.notifyDataSetChanged()
            mPopupWindow.dismiss()
            mImportant = mImportantList[position]
            view.setCurrentPage(1)
            this@PrintListPresenter.getPrintListData(view.getActivity(), 1)
        }
        val itemDecorationDivider = ItemDecorationDivider(view.getActivity(), LinearLayoutManager.VERTICAL, false)
        itemDecorationDivider.setDrawable(view.getActivity().resources.getDrawable(R.drawable.divider))
        rv.addItemDecoration(itemDecorationDivider)
        rv.adapter = importantAdapter

        mPopupWindow
    }

    /**
     * Mastery popup, built on first use; only getQuestionData sends the mastery value.
     */
    private val mPopupWindowMastery: PopupWindow by lazy {
        val contentView = LayoutInflater.from(view.getActivity())
                .inflate(R.layout.popupwindow_filter, null, false)

        val mPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mPopupWindow.isTouchable = true
        mPopupWindow.isOutsideTouchable = true

        val fLayoutMask = contentView.findViewById<FrameLayout>(R.id.fLayout_mask)
        fLayoutMask.setOnClickListener { mPopupWindow.dismiss() }

        val rv = contentView.findViewById<RecyclerView>(R.id.rv_filter)
        rv.layoutManager = LinearLayoutManager(view.getActivity())
        val masterAdapter = FilterAdapter(R.layout.item_filter, mMasteryList)
        // The raw label is stored, and the next getPrintListData call maps it to null, "1" or "0".
        masterAdapter.setOnItemClickListener { adapter, _, position ->
            masterAdapter.setSelect(position)
            adapter.notifyDataSetChanged()
            mPopupWindow.dismiss()
            mMastery = mMasteryList[position]
            view.setCurrentPage(1)
            this@PrintListPresenter.getPrintListData(view.getActivity(), 1)
        }
        val itemDecorationDivider = ItemDecorationDivider(view.getActivity(), LinearLayoutManager.VERTICAL, false)
        itemDecorationDivider.setDrawable(view.getActivity().resources.getDrawable(R.drawable.divider))
        rv.addItemDecoration(itemDecorationDivider)
        rv.adapter = masterAdapter

        mPopupWindow
    }

    /**
     * Default subject before any pick; clearFilter and the recite "all" choice reset it to empty.
     */
    private var mSubject = "数学"
    private var mKnowledge = ""
    private var mImportant = ""
    /**
     * Nullable because the "all" mastery choice is sent as null rather than as an empty string.
     */
    private var mMastery:String? = ""

    /**
     * Loads the question-mode filter options (type 1) on the io scheduler and handles the result
     * on the main thread. The subscription goes into the inherited mCompositeDisposable.
     */
    fun getQuestionFilter(context: Context) {
        val subscribe = RetrofitHelper.getApi()
                .getFilter(1,true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ questionBankJsonEntityResponse ->
                    if (questionBankJsonEntityResponse.statue == 1) {
                        // When the response has no subject list, the current subjects and
                        // knowledge points stay unchanged.
                        if (null != questionBankJsonEntityResponse.data.subject) {
                            mQuestionSubjectList.clear()
                            mQuestionSubjectList.addAll(questionBankJsonEntityResponse.data.subject)
                            for (subject in mQuestionSubjectList) {
                                // Each subject gets the "all" label at index 0 of its knowledge
                                // points, so position 0 in the knowledge popup means no knowledge
                                // filter.
                                subject.knowledge_point.add(0, context.resources.getString(R.string.all))
                            }
                            // The knowledge list starts with the first subject's points; this step
                            // assumes the list from the response is not empty.
                            mKnowledgePointList = mQuestionSubjectList[0].knowledge_point
                        }
                    } else {
                        ToastUtil.showError(questionBankJsonEntityResponse.info)
                    }
                }) { throwable -> ThrowableDispose.requestFailed(throwable) }
        mCompositeDisposable.add(subscribe)
    }

    /**
     * Loads the recite-mode subject names (type 2). Only the names are kept, and the "all" label
     * is put in front of them.
     */
    fun getReciteFilter(context: Context) {
        val subscribe = RetrofitHelper.getApi()
                .getFilter(2,true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reciteFilterBeanResponse ->
                    if (reciteFilterBeanResponse.statue == 1) {
                        if (null != reciteFilterBeanResponse.data.subject) {
                            for (subjectBean in reciteFilterBeanResponse.data.subject) {
                                mReciteSubjectList.add(subjectBean.subject_name)
                            }
                        }
                        // The "all" label is inserted even when the response has no subjects, so a
                        // successful call always leaves at least one entry.
                        mReciteSubjectList.add(0, context.resources.getString(R.string.all))
                    } else {
                        ToastUtil.showError(reciteFilterBeanResponse.info)
                    }
                }) { throwable -> ThrowableDispose.requestFailed(throwable) }
        mCompositeDisposable.add(subscribe)
    }

    /**
     * Turns the stored filter labels into request values and then sends the request for the
     * current mode; types other than 1 and 2 send nothing. For example, a mastery of the yes label
     * becomes "1". A value already mapped, such as "1" or null, matches no branch and stays as it
     * is on later calls.
     */
    fun getPrintListData(context: Context, page: Int) {

        // The "all" label is compared with the string resource, so the label in the popup list
        // must equal that resource for it to be cleared.
        if (mKnowledge == context.resources.getString(R.string.all)) {
            mKnowledge = ""
        }
        if (mImportant == context.resources.getString(R.string.all)) {
            mImportant = ""
        }
        when (mMastery) {
            context.resources.getString(R.string.all) -> {
                mMastery = null
            }
            context.resources.getString(R.string.yes) -> {
                mMastery = "1"
            }
            context.resources.getString(R.string.no) -> {
                mMastery = "0"
            }
        }
        if (view.getType() == 1) {
            getQuestionData(page)
        } else if (view.getType() == 2) {
            getReciteData(context, page)
        }
    }

    /**
     * Requests one page of question-bank items with all four filters, then hands the data to the
     * view or shows the server message.
     */
    private fun getQuestionData(page: Int) {
        val subscribe = RetrofitHelper.getApi()
                .getQuestionBankList(null,page, mSubject, mKnowledge, mMastery, mImportant)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ questionListEntityResponse ->
                    view.hideSwipeLoading()
                    if (questionListEntityResponse.statue == 1) {
                        view.setQuestionData(questionListEntityResponse.data)
                    } else {
                        ToastUtil.showError(questionListEntityResponse.info)
                    }
                }) { throwable ->
                    view.hideSwipeLoading()
                    // Only a failed load of a later page is reported as a load-more failure; a
                    // failed page 1 only ends the swipe refresh.
                    if (page > 1) view.loadMoreFail(page)
                    ThrowableDispose.requestFailed(throwable)
                }
        mCompositeDisposable.add(subscribe)
    }

    /**
     * Requests one page of recite items, filtered only by subject and importance.
     */
    private fun getReciteData(context: Context, page: Int) {
        // This writes back to mSubject, so after "all" the empty value stays until another subject
        // is picked.
        if (mSubject == context.resources.getString(R.string.all)) {
            mSubject = ""
        }
        val subscribe = RetrofitHelper.getApi()
                .getReciteList(null, page, mSubject, mImportant)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reciteListEntityResponse ->
                    view.hideSwipeLoading()
                    if (reciteListEntityResponse.statue == 1) {
                        view.setReciteData(reciteListEntityResponse.data)
                    } else {
                        ToastUtil.showError(reciteListEntityResponse.info)
                    }
                }) { throwable ->
                    view.hideSwipeLoading()
                    if (page > 1) view.loadMoreFail(page)
                    ThrowableDispose.requestFailed(throwable)
                }
        mCompositeDisposable.add(subscribe)
    }

    /**
     * On API 24 and above the popup is placed by hand just below the anchor. For example, an
     * anchor at y=200 with height 48 gives y=248; on a 1920-pixel screen with API 25 or above the
     * popup height becomes 1672. The popup is then shown at x=0 and y=248 plus 1dp, with gravity
     * 0. Older versions use showAsDropDown.
     */
    private fun showPopupWindow(context: Context, mPopupWindow: PopupWindow, view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            // Show the popup right below the anchor view
            val y = location[1] + view.height
            // The height is trimmed only from API 25 up; on API 24 the popup keeps its full-height
            // layout parameter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                val height = ScreenInfoUtil.getScreenHeight(context)
                mPopupWindow.height = height - y
            }

            mPopupWindow.showAtLocation(view, 0, 0, y + ScreenInfoUtil.dp2px(context, 1f))
        } else {
            mPopupWindow.showAsDropDown(view)
        }
    }

    /**
     * The parameter view is the anchor, while this.view is the presenter's attached view, which
     * gives the mode. For any type other than 1 or 2, no popup is shown.
     */
    fun showSubjectFilter(context: Context, view: View) {
        if (this.view.getType() == 1) {
            showPopupWindow(context, mPopupWindowQuestionSubject, view)
        } else if (this.view.getType() == 2) {
            showPopupWindow(context, mPopupWindowReciteSubject, view)
        }
    }

    /**
     * One popup instance serves both modes, so the importance chosen stays when the mode changes.
     */
    fun showImportantFilter(context: Context, view: View) {
        showPopupWindow(context, mImportantPopupWindow, view)
    }

    fun showMasterFilter(context: Context, view: View) {
        showPopupWindow(context, mPopupWindowMastery, view)
    }

    /**
     * Any type other than 1 is treated as recite mode, so the adapter passed in must match the
     * current mode or the cast fails.
     */
    fun selectAll(adapter: BaseQuickAdapter<*, *>) {
        if (view.getType() == 1) {
            for (printListEntity in (adapter as PrintListAdapter).data) {
                printListEntity.selected = true
            }
        } else {
            for (reciteEntity in (adapter as ReciteListAdapter).data) {
                reciteEntity.selected = true
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The same mode-based cast as selectAll; every row is cleared, and then the whole list is
     * redrawn.
     */
    fun clearAll(adapter: BaseQuickAdapter<*, *>) {
        if (view.getType() == 1) {
            for (printListEntity in (adapter as PrintListAdapter).data) {
                printListEntity.selected = false
            }
        } else {
            for (reciteEntity in (adapter as ReciteListAdapter).data) {
                reciteEntity.selected = false
            }
        }
        adapter.notifyDataSetChanged()

    }

    /**
     * Joins the ids of the selected rows into one string with a comma after each id. For example,
     * rows 3 and 7 give "3,7,". The string is passed with the mode name "question" or "recite" to
     * the preview screen.
     */
    fun printView(context: Context, adapter: BaseQuickAdapter<*, *>) {
        val selectId = StringBuilder()
        val type: String
        if (view.getType() == 1) {
            type = "question"
            val questionEntities = (adapter as PrintListAdapter).data
            for (questionEntity in questionEntities) {
                // The !! means a row whose selected flag is null throws an exception here.
                if (questionEntity.selected!!) {
                    selectId.append(questionEntity.id)
                    selectId.append(",")
                }
            }

        } else {
            type = "recite"
            val reciteEntities = (adapter as ReciteListAdapter).data
            for (reciteEntity in reciteEntities) {
                if (reciteEntity.selected!!) {
                    selectId.append(reciteEntity.id)
                    selectId.append(",")
                }
            }
        }
        // When no row is selected, only a hint is shown and the preview is not opened.
        if (TextUtils.isEmpty(selectId.toString())) {
            ToastUtil.showInfo(R.string.dialog_question_empty)
        } else {
            PrintPreviewActivity.newInstance(context, type, selectId.toString())
            // The view's print mode is opened one second after the preview is launched, through a
            // Handler created on the calling thread.
            Handler().postDelayed({ view.openPrintMode() }, 1000)

        }
    }

    /**
     * Resets all four filters to empty without reloading, so the next getPrintListData call sends
     * no filters. Mastery becomes "" here, not null as the "all" choice gives.
     */
    fun clearFilter() {
        this.mSubject = ""
        this.mKnowledge = ""
        this.mImportant = ""
        this.mMastery = ""
    }

    /**
     * Sends a mastery change for one item; only failures are shown, and success leaves the list
     * unchanged.
     */
    fun editMasteryDegree(id: String) {
        val subscribe = RetrofitHelper.getApi()
                .editMasteryDegree(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ objectResponse ->
                    if (objectResponse.statue != 1) {
                        ToastUtil.showError(objectResponse.info)
                    }
                }) { throwable -> ThrowableDispose.requestFailed(throwable) }
        mCompositeDisposable.add(subscribe)
    }
}
