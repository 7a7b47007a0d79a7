/*
 * Drives the recite list screen: it loads filter options and pages of recite items from the API,
 * and shows two full-screen popup filters, one for subject and one for importance. The chosen
 * subject and importance are kept in mSubject and mImportant, and every list request sends them.
 * Picking an option in either popup stores the value, resets the view's page to 1 and reloads page
 * 1. The subject popup is built on its first show and reads mSubjectInfoList, which
 * getFilterSelectData fills. printView collects the ids of selected items and opens the print
 * preview.
 */
package com.sytavik.funxue.module.recite.presenter

import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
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
import com.sytavik.funxue.module.problem.adapter.FilterAdapter
import com.sytavik.funxue.module.recite.adapter.ReciteListAdapter
import com.sytavik.funxue.module.recite.view.ReciteListView
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.widget.ItemDecorationDivider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReciteListPresenter : BasePresenter<ReciteListView>() {

    //科目筛选的数据集合
    private val mSubjectInfoList = ArrayList<String>()
    //重要程度筛选的数据集合
    private var mImportantList = mutableListOf("全部", "1", "2", "3", "4", "5")
    //科目筛选框
    private var mSubjectDialog: PopupWindow? = null
    //科目
    private var mSubject = ""
    //重要程度
    private var mImportant = ""

    //重要程度筛选框
    private val mImportantPopupWindow: PopupWindow by lazy {
        // Built on the first showImportantFilter call from the presenter's view, so a view must be
        // attached by then.
        val contentView = LayoutInflater.from(view.context).inflate(R.layout.popupwindow_filter, null, false)
        // The fourth argument makes the popup focusable, so it takes touch input while it is
        // shown.
        val dialog = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        dialog.isTouchable = true
        dialog.isOutsideTouchable = true

        // A tap on the mask area outside the list closes the popup without changing the filter.
        val maskView = contentView.findViewById(R.id.fLayout_mask) as FrameLayout
        maskView.setOnClickListener { dialog.dismiss() }

        val rvFilter = contentView.findViewById(R.id.rv_filter) as RecyclerView
        val layoutManager = LinearLayoutManager(view.context)
        rvFilter.layoutManager = layoutManager

        val filterAdapter = FilterAdapter(R.layout.item_filter, mImportantList)
        // On a pick, the loading state is shown first; the matching hideLoading runs in
        // getReciteListData's callbacks.
        filterAdapter.setOnItemClickListener { _, _, position ->
            view.showLoading()
            filterAdapter.setSelect(position)
            filterAdapter.notifyDataSetChanged()
            dialog.dismiss()
            // The option text becomes the filter, so position 3 sends "3".
            mImportant = mImportantList[position]
            view.setImportanceText(mImportant)
            //置位页码并加载数据
            view.setCurrentPage(1)
            // Always page 1, so the list starts over under the new filter.
            getReciteListData(view.context, 1)
        }
        val divider = ItemDecorationDivider(view.context, LinearLayoutManager.VERTICAL, false)
        divider.setDrawable(view.context.resources.getDrawable(R.drawable.divider))
        rvFilter.addItemDecoration(divider)
        rvFilter.adapter = filterAdapter
        dialog
    }

    /**
     * 设置默认科目
     */
    fun setDefaultSubject(subject: String) {
        mSubject = subject
    }

    /**
     * 获取当前科目
     */
    fun getDefaultSubject(): String {
        return mSubject
    }

    /**
     * 获取筛选条件的选项
     */
    fun getFilterSelectData(context: Context) {
        // On statue 1 the subject names are appended and the all entry is then put at index 0.
        mCompositeDisposable.add(RetrofitHelper.getApi().getFilter(view.getClassmateId(), 2, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.statue == 1) {
                        // A null subject list leaves only the all entry.
                        if (response.data.subject != null) {
                            response.data.subject.forEach {
                                // The list is not cleared first, so each successful call adds to
                                // what is already there.
                                mSubjectInfoList.add(it.subject_name)
                            }
                        }

                        //添加全部
                        mSubjectInfoList.add(0, context.resources.getString(R.string.all))
                    } else {
                        // For any other statue the server's info text is shown and the list stays
                        // as it was.
                        ToastUtil.showError(response.info)
                    }
                }, {
                    ThrowableDispose.requestFailed(it)
                }))
    }

    /**
     * 获取背题列表的数据
     * @param page              页码
     */
    fun getReciteListData(context: Context, page: Int) {
        //全部的筛选定为空
        if (mSubject == context.resources.getString(R.string.all)) {
            // The field itself is changed, so after this call mSubject holds "" rather than the
            // all text.
            mSubject = ""
        }
        // This check reads view.context, not the context argument.
        if (mImportant == view.context.resources.getString(R.string.all)) {
            mImportant = ""
        }
        // Both success and error hide both the loading and the swipe indicators before anything
        // else.
        mCompositeDisposable.add(RetrofitHelper.getApi().getReciteList(view.getClassmateId(), page, mSubject, mImportant)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.hideLoading()
                    view.hideSwipeLoading()
                    if (response.statue == 1) {
                        // The view only gets data when statue is 1.
                        view.setData(response.data)
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, {
                    view.hideLoading()
                    view.hideSwipeLoading()
                    // Only failures on later pages go to loadMoreFail; a failed page 1 is passed
                    // only to ThrowableDispose.
                    if (page > 1) view.loadMoreFail(page)
                    ThrowableDispose.requestFailed(it)
                }))
    }

    /**
     * 显示科目的筛选框
     * @param view      挂载在哪个View上显示
     */
    fun showSubjectFilter(context: Context, view: View) {
        // Reusing one instance keeps its adapter and row selection across shows.
        if (mSubjectDialog == null) {
            mSubjectDialog = createPopupWindow(context)
        }
        mSubjectDialog?.apply {
            showPopupWindow(context, this, view)
        }
    }

    /**
     * 显示重要程度的筛选框
     * @param view      挂载在哪个View上显示
     */
    fun showImportantFilter(context: Context, view: View) {
        // The first call here builds the lazy popup.
        showPopupWindow(context, mImportantPopupWindow, view)
    }

    /**
     * 初始化科目筛选界面
     * @param context 上下文
     * @return  弹框
     */
    private fun createPopupWindow(context: Context): PopupWindow {
        // Same setup as the importance popup except for the adapter.
        val contentView = LayoutInflater.from(view.context).inflate(R.layout.popupwindow_filter, null, false)
        val dialog = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        dialog.isTouchable = true
        dialog.isOutsideTouchable = true

        val maskView = contentView.findViewById(R.id.fLayout_mask) as FrameLayout
        maskView.setOnClickListener { dialog.dismiss() }

        val rvFilter = contentView.findViewById(R.id.rv_filter) as RecyclerView
        val layoutManager = LinearLayoutManager(view.context)
        rvFilter.layoutManager = layoutManager

        val divider = ItemDecorationDivider(context, LinearLayoutManager.VERTICAL, false)
        divider.setDrawable(context.resources.getDrawable(R.drawable.divider))
        rvFilter.addItemDecoration(divider)
        rvFilter.adapter = getSubjectAdapter()
        return dialog
    }

    /**
     * 获取科目的适配器
     */
    private fun getSubjectAdapter(): FilterAdapter {
        // The adapter is backed by mSubjectInfoList itself.
        val filterAdapter = FilterAdapter(R.layout.item_filter, mSubjectInfoList)

        //选中当前科目
        for (i in mSubjectInfoList.indices) {
            // Selects the row that matches the current subject; after mSubject has been reset to
            // "", no row matches.
            if (mSubjectInfoList[i] == this.mSubject) {
                filterAdapter.setSelect(i)
                filterAdapter.notifyDataSetChanged()
            }
        }
        filterAdapter.setOnItemClickListener { _, _, position ->
            filterAdapter.setSelect(position)
            filterAdapter.notifyDataSetChanged()
            // The dialog is reached through the field because this adapter is built before the
            // popup is returned.
            mSubjectDialog?.dismiss()

            // If the all entry is picked, getReciteListData turns it into "".
            mSubject = mSubjectInfoList[position]
            view.setSubjectText(mSubject)
            //置位页码并加载数据
            view.setCurrentPage(1)
            getReciteListData(view.context, 1)
        }
        return filterAdapter
    }

    /**
     * 显示弹框
     * @param context           上下文
     * @param popupWindow       需要显示的弹框
     */
    private fun showPopupWindow(context: Context, popupWindow: PopupWindow, view: View) {
        // On API 24 and up, the popup is placed by hand just below the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //裁剪掉顶部的高度
            val location = intArrayOf(0, 0)
            view.getLocationInWindow(location) // 获取在当前窗口内的绝对坐标
            // This is the anchor's bottom edge in window coordinates; for example, a top of 200
            // and a height of 48 give 248.
            val pointY = location[1] + view.height
            if (Build.VERSION.SDK_INT >= 25) {
                // On API 25 and up, the height is cut so the popup runs from the anchor to the
                // screen bottom; for example, 1920 minus 248 gives 1672.
                popupWindow.height = ScreenInfoUtil.getScreenHeight(context) - pointY
            }
            // The popup is shown 1dp below the anchor's bottom edge.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, pointY + ScreenInfoUtil.dp2px(context, 1f))
        } else {
            // Earlier versions use showAsDropDown.
            popupWindow.showAsDropDown(view)
        }
    }

    /**
     * 打印试卷
     */
    fun printView(context: Context, adapter: ReciteListAdapter) {
        //选中的数据
        var reciteIds = ""
        // Builds the id string with a trailing comma; for example, selected ids 3 and 7 give
        // "3,7,".
        adapter.data.forEach {
            if (it.selected) {
                reciteIds += it.id.toString() + ","
            }
        }
        //检测数据
        if (TextUtils.isEmpty(reciteIds)) {
            // With nothing selected, only the toast is shown and no screen is opened.
            ToastUtil.show(R.string.dialog_question_empty)
        } else {
            PrintPreviewActivity.newInstance(context, "recite", reciteIds)
            // Print mode is switched on 1000 ms after the preview screen is started.
            Handler().postDelayed({
                view.openPrintMode()
            }, 1000)
        }
    }
}
