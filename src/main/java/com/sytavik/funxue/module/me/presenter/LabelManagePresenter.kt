/*
 * Manages three lists (tags, sources and question types) behind one screen, told apart by the
 * companion ids 0, 1 and 2. initData asks ManagerQuestionModel to fetch all three, and the
 * RequestSuccess methods cache each list and push it to the view. Swipe menus and the add and edit
 * dialogs route each user action by the same id to the model's matching add, edit or delete call.
 * addLabelSuccess and deleteLabelSuccess then refetch only the affected list, which refreshes the
 * cache that the swipe lookups index into.
 */
package com.sytavik.funxue.module.me.presenter

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.entity.TagBean
import com.sytavik.funxue.module.me.model.ManagerQuestionModel
import com.sytavik.funxue.module.me.view.LabelManageView
import com.sytavik.funxue.network.entity.Response
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

import java.util.ArrayList

class LabelManagePresenter : BasePresenter<LabelManageView>() {

    /**
     * Lazy, so the model is built on first use with whatever mCompositeDisposable holds then, and
     * gets this presenter to report results back to.
     */
    private val mModel: ManagerQuestionModel by lazy { ManagerQuestionModel(this@LabelManagePresenter, mCompositeDisposable) }

    /**
     * Each list holds the last successful fetch and is empty before it. The swipe handler indexes
     * these lists by adapter position, so they must match the rows the view shows.
     */
    private var mTagData: List<TagBean> = ArrayList()
    private var mSourceData: List<TagBean> = ArrayList()
    private var mQuestionTypeData: List<TagBean> = ArrayList()

    /**
     * Only requests the lists; nothing is cached until the matching RequestSuccess method runs.
     */
    fun initData() {
        mModel.getTagData()
        mModel.getSourceData()
        mModel.getQuestionTypeData()
    }

    /**
     * 获取标签数据
     */
    fun getTagRequestSuccess(data: Response<List<TagBean>>) {

        // On failure the cache and the view keep their previous list, and only the error text is
        // shown.
        if (data.statue != 1) {
            ToastUtil.showError(data.info)
            return
        }

        mTagData = data.data
        view.setTagData(data.data)
    }

    /**
     * 获取来源数据
     */
    fun getSourceRequestSuccess(data: Response<List<TagBean>>) {

        if (data.statue != 1) {
            ToastUtil.showError(data.info)
            return
        }

        mSourceData = data.data
        view.setSourceData(data.data)
    }

    /**
     * 获取题目类型数据
     */
    fun getQuestionTypeRequestSuccess(data: Response<List<TagBean>>) {

        if (data.statue != 1) {
            ToastUtil.showError(data.info)
            return
        }

        mQuestionTypeData = data.data
        view.setQuestionTypeData(data.data)
    }

    /**
     * Installs one listener on the given RecyclerView. recyclerViewId is captured and picks which
     * cached list every later click resolves against; any id other than the three companion ids
     * yields an empty list.
     */
    fun addSwipeMenu(context: Context, recyclerView: SwipeMenuRecyclerView, recyclerViewId: Int) {

        recyclerView.setSwipeMenuItemClickListener { menuBridge ->

            menuBridge.closeMenu()
            // adapterPosition indexes the cached list; position picks the swipe-menu button, with
            // 0 meaning edit and 1 meaning delete per the checks below.
            val adapterPosition = menuBridge.adapterPosition
            val position = menuBridge.position

            val list: List<TagBean>

            when (recyclerViewId) {
                sTag -> {
                    list = mTagData
                }
                sSource -> {
                    list = mSourceData
                }
                sQuestionType -> {
                    list = mQuestionTypeData
                }
                else -> list = ArrayList()
            }

            // Example: swiping row 3 of the source list and tapping the first button opens the
            // edit dialog prefilled with the name of mSourceData[3].
            if (position == 0) {
                // The !! on name and id throws if the chosen TagBean lacks either.
                showEditDialog(context, recyclerViewId, list[adapterPosition].name!!, list[adapterPosition].id!!)
            }
            if (position == 1) {
                deleteTag(list[adapterPosition].id!!, recyclerViewId)
            }
        }

    }

    /**
     * 显示弹框 编辑标签
     */
    private fun showEditDialog(context: Context, recyclerViewId: Int, tagName: String, id: String) {
        // Inflated with a null parent because the dialog hosts the view through setView.
        val editView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null)
        val editText = editView.findViewById<EditText>(R.id.et_modify_tag_value)
        editText.setText(tagName)
        // Puts the cursor after the prefilled name so typing appends to it.
        editText.setSelection(editText.text.length)
        val dialog = AlertDialog.Builder(context, R.style.BDAlertDialog)
                .setTitle(R.string.manageQuestionActivity_dialog_edit_title)
                .setView(editView)
                .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { di, i ->
                    if (TextUtils.isEmpty(editText.text.toString())
                            || editText.text.toString() == tagName) {
                        // An empty or unchanged name sends no request, and the dialog still
                        // closes, as AlertDialog buttons dismiss by default.
                        return@OnClickListener
                    }
                    // An id outside the three constants matches no branch and sends nothing.
                    when (recyclerViewId) {
                        sTag -> mModel.editTag(id, editText.text.toString())
                        sSource -> mModel.editSource(id, editText.text.toString())
                        sQuestionType -> mModel.editQuestionType(id, editText.text.toString())
                    }
                })
                .setNegativeButton(R.string.cancel, EditDialogCancelListener)
                .create()
        // The soft keyboard is forced open so the name can be edited at once. If the dialog has no
        // window, this throws NullPointerException and the dialog is never shown.
        val window = dialog.window
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        } else {
            throw NullPointerException()
        }
        dialog.show()
    }

    /**
     * 删除标签请求
     */
    private fun deleteTag(id: String, recyclerViewId: Int) {

        when (recyclerViewId) {
            sTag -> mModel.deleteTag(id)
            sSource -> mModel.deleteSource(id)
            sQuestionType -> mModel.deleteQuestionType(id)
        }

    }

    /**
     * type names the list that was changed. On success only that list is refetched; on failure the
     * server's info is shown and the cache is left as it was.
     */
    fun deleteLabelSuccess(response: Response<*>, type: Int) {
        if (response.statue == 1) {
            when (type) {
                sTag -> {
                    mModel.getTagData()
                }
                sSource -> {
                    mModel.getSourceData()
                }
                sQuestionType -> {
                    mModel.getQuestionTypeData()
                }
            }
        } else {
            ToastUtil.showError(response.info)
        }
    }

    /**
     * 显示弹框 添加标签
     */
    fun showAddDialog(context: Context, finalHintId: Int, recyclerViewId: Int) {

        // Uses the same layout as the edit dialog but starts empty; finalHintId becomes the dialog
        // title.
        val editView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null)

        val editText = editView.findViewById<EditText>(R.id.et_modify_tag_value)

        val dialog = AlertDialog.Builder(context, R.style.BDAlertDialog)
                .setTitle(finalHintId)
                .setView(editView)
                .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { di, i ->
                    if (TextUtils.isEmpty(editText.text.toString())) {
                        return@OnClickListener
                    }

                    when (recyclerViewId) {
                        sTag -> mModel.addTag(editText.text.toString())
                        sSource -> mModel.addSource(editText.text.toString())
                        sQuestionType -> mModel.addQuestionType(editText.text.toString())
                    }


                }
                )
                .setNegativeButton(R.string.cancel, AddDialogCancelListener).create()
        // Keeps the keyboard open as in showEditDialog, but without the explicit null check.
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog.show()

    }

    /**
     * 添加标签
     */
    fun addLabelSuccess(response: Response<*>, type: Int) {
        // Mirrors deleteLabelSuccess: a new item shows up only once the refetch of the list named
        // by type returns.
        if (response.statue == 1) {
            when (type) {
                sTag -> {
                    mModel.getTagData()
                }
                sSource -> {
                    mModel.getSourceData()
                }
                sQuestionType -> {
                    mModel.getQuestionTypeData()
                }
            }
        } else {
            ToastUtil.showError(response.info)
        }
    }

    /**
     * These ids link each RecyclerView, its cached list and the model calls; the same value must
     * be passed as recyclerViewId and as type.
     */
    companion object {
        const val sTag = 0
        const val sSource = 1
        const val sQuestionType = 2
    }
}
