/*
 * Shows recognized problems from the IdentifyResultsBean passed in the intent, one at a time, and
 * lets the user save, skip or correct each one, using mCurrentIndex as the position in the bean's
 * subject list. Whether a non-empty QUESTION_ID extra is present picks add or edit mode. The mode
 * changes the toolbar text, how the solution reaches the WebView, which presenter call a save
 * makes, and whether the note and recite link grids appear. The presenter answers through the
 * SaveProblemView callbacks: saveResultComplete moves on or finishes, editQuestion swaps in a
 * corrected item, and setLinkData fills the link grids. Link pickers return through
 * onActivityResult, which turns their answers into presenter addLink calls.
 */
package com.sytavik.funxue.module.camera.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.EventBusUtil
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.seldato.modulecommon.utils.ScreenAdaptationUtil
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.entity.IdentifyResultsBean
import com.sytavik.funxue.module.camera.presenter.SaveProblemPresenter
import com.sytavik.funxue.module.camera.view.SaveProblemView
import com.sytavik.funxue.module.classmate.activity.ShowImageActivity
import com.sytavik.funxue.module.link.activity.AddNoteLinkActivity
import com.sytavik.funxue.module.link.activity.AddReciteLinkActivity
import com.sytavik.funxue.module.link.adapter.LinkAdapter
import com.sytavik.funxue.module.link.entity.LinkEntity
import com.sytavik.funxue.module.link.entity.ProblemLinkEntity

import kotlinx.android.synthetic.main.activity_save_problem.*

/**
 * desc    :保存识别结果
 */
class SaveProblemActivity : BaseActivity<SaveProblemView, SaveProblemPresenter>(), SaveProblemView {


    // Read from the intent on first use. The cast throws if the extra is absent, but both
    // newInstance overloads always put it.
    private val mIdentifyResults: IdentifyResultsBean by lazy {
        intent.getSerializableExtra(IDENTIFY_RESULT) as IdentifyResultsBean
    }

    // Linked notes, used only in edit mode. Its data size also decides in checkLinkSize whether
    // the add footer is shown.
    private val mAdapter by lazy {
        LinkAdapter(R.layout.item_link, null)
    }

    // Linked recite items, handled the same way as mAdapter but with the "recite" link type.
    private val mReciteAdapter by lazy {
        LinkAdapter(R.layout.item_link, null)
    }

    // True while img_remark is shown at full height. rl_expand flips it, and the img_remark click
    // checks it.
    private var isExpanded = false
    // Position in mIdentifyResults.subject of the item on screen. In add mode, initData and
    // hasNextQuestion move it forward. In edit mode, initData leaves it at 0.
    private var mCurrentIndex = 0

    companion object {
        /**
         * getType only checks whether QUESTION_ID is present and non-empty.
         */
        private const val IDENTIFY_RESULT = "results"
        private const val QUESTION_ID = "questionID"

        /**
         * These match results from the note and recite link pickers in onActivityResult.
         */
        private const val REQUEST_CODE_NOTE = 100
        private const val REQUEST_CODE_RECITE = 101
        const val TYPE_ADD = 0
        const val TYPE_EDIT = 1

        /**
         * Starts add mode. No QUESTION_ID is put, and no result comes back to the caller.
         */
        fun newInstance(context: Context, identifyResultsBean: IdentifyResultsBean) {
            val intent = Intent(context, SaveProblemActivity::class.java)
            intent.putExtra(IDENTIFY_RESULT, identifyResultsBean)
            context.startActivity(intent)
        }

        /**
         * Starts edit mode for question id. The caller receives RESULT_OK for requestCode when
         * saveResultComplete finishes. An empty id still gives TYPE_ADD.
         */
        fun newInstance(activity: Activity, requestCode: Int, id: String, identifyResultsBean: IdentifyResultsBean) {
            val intent = Intent(activity, SaveProblemActivity::class.java)
            intent.putExtra(QUESTION_ID, id)
            intent.putExtra(IDENTIFY_RESULT, identifyResultsBean)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    // Re-reads the intent on each call. For example, a missing or "" QUESTION_ID gives TYPE_ADD,
    // and any other text gives TYPE_EDIT.
    fun getType(): Int {
        return if (!TextUtils.isEmpty(intent.getStringExtra(QUESTION_ID))) {
            TYPE_EDIT
        } else {
            TYPE_ADD
        }
    }

    override fun createPresenter(): SaveProblemPresenter? {
        return SaveProblemPresenter()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_save_problem
    }

    override fun initView() {
        StatusBarUtil.setLightMode(this)

        //toolbar
        tv_toolbar_title.setText(R.string.add_wrong_problem)
        val settings = wv_solution.settings
        settings.javaScriptEnabled = true

        //知识点列表
        autoTv_knowledgePoint?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Runs on every change, including the setText in setViewContent, and asks the
            // presenter for matching knowledge points. The list comes back through
            // setKnowledgePointAdapter.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mPresenter?.getKnowledgePointList(s.toString())
            }
        })


        img_toolbar_back.setOnClickListener { finish() }
        img_question.setOnClickListener { ShowImageActivity.newInstance(this, it) }
        img_question.setOnClickListener { ShowImageActivity.newInstance(this, it) }
        img_answer.setOnClickListener { ShowImageActivity.newInstance(this, it) }
        // The full-size viewer opens only after the remark has been expanded. A tap while
        // collapsed does nothing.
        img_remark.setOnClickListener { if (isExpanded) ShowImageActivity.newInstance(this, it) }
        // isExpanded still holds the old state inside this branch. Expanded goes back to a 270dp
        // cap with the "view all" label and down arrow. Collapsed grows to wrap_content with the
        // up arrow.
        rl_expand.setOnClickListener {
            if (isExpanded) {
                val layoutParams = img_remark.layoutParams
                layoutParams.width = LayoutParams.WRAP_CONTENT
                layoutParams.height = ScreenInfoUtil.dp2px(this, 270f)
                img_remark.layoutParams = layoutParams
                tv_expand_collapse.setText(R.string.view_all)
                ImageLoadUtil.loadImage(this, R.mipmap.ic_down_black, img_expand_collapse)
            } else {
                val layoutParams = img_remark.layoutParams
                layoutParams.width = LayoutParams.WRAP_CONTENT
                layoutParams.height = LayoutParams.WRAP_CONTENT
                img_remark.layoutParams = layoutParams
                tv_expand_collapse.setText(R.string.collapse_all)
                ImageLoadUtil.loadImage(this, R.mipmap.ic_up_black, img_expand_collapse)
            }
            isExpanded = !isExpanded
        }
        //忽略保存
        tv_ignore.setOnClickListener { saveResultComplete() }
        //保存错题
        tv_save.setOnClickListener {
            // A subject must be chosen first. The presenter keeps the selection made in the list
            // that setViewContent sets up through setSubjectData.
            if (TextUtils.isEmpty(mPresenter?.getSelectedSubject())) {
                ToastUtil.show(R.string.toast_select_subject)
                return@setOnClickListener
            }
            // The dialog is shown here and hidden only through hideLoading.
            showLoading()
            // Add mode sends the current item's fields plus the typed knowledge point and rating.
            // Edit mode, or a null subject list, sends only the knowledge point and rating. Null
            // fields become the text "null" through toString.
            val resultBean = mIdentifyResults.subject?.get(mCurrentIndex)
            if (resultBean != null && getType() == TYPE_ADD) {
                mPresenter?.saveQuestion(resultBean.img_url.toString(),
                        resultBean.misexplain_img.toString(),
                        resultBean.remark_img.toString(),
                        resultBean.title.toString(),
                        resultBean.positive_solution.toString(),
                        autoTv_knowledgePoint?.text.toString(),
                        ratingbar_important?.rating.toString())
            } else {
                mPresenter?.editQuestion(autoTv_knowledgePoint?.text.toString(),
                        ratingbar_important?.rating.toString())
            }
        }
        //识别失败
        tv_identify_failure.setOnClickListener {
            if (mIdentifyResults.subject != null) {
                // getOrNull means an out-of-range index opens no dialog.
                mIdentifyResults.subject!!.getOrNull(mCurrentIndex)?.let { showAddTextDialog(this, it) }
            }
        }
        //重要度
        ratingbar_important.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) {
                // User ratings are cut down to whole stars, so 3.5 becomes 3.0. The programmatic
                // set fires again with fromUser false, so it does not loop.
                ratingbar_important.rating = rating.toInt().toFloat()
            }
        }

        // The adapters are set up once here. Their data arrives later through setLinkData, after
        // initData calls getLinkData.
        if (getType() == TYPE_EDIT) {
            rl_link.visibility = View.VISIBLE

            //设置笔记列表
            rv_related_notes.layoutManager = GridLayoutManager(this, 3)
            // Delete sends the tapped item's id with the "note" type. Refreshing the list is left
            // to the presenter's reply.
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data

                when (view.id) {
                    R.id.btn_delete -> mPresenter?.deleteLink(getQuestionId(), "note", (data[position] as LinkEntity).id)
                }
            }
            mAdapter.isShowDeleteButton = true
            mAdapter.setFooterViewAsFlow(true)
            rv_related_notes.adapter = mAdapter

            //设置背诵内容列表
            rv_related_recite.layoutManager = GridLayoutManager(this, 3)
            // Same as the note list, but deletes with the "recite" type.
            mReciteAdapter.setOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data

                when (view.id) {
                    R.id.btn_delete -> mPresenter?.deleteLink(getQuestionId(), "recite", (data[position] as LinkEntity).id)
                }
            }
            mReciteAdapter.isShowDeleteButton = true
            mReciteAdapter.setFooterViewAsFlow(true)
            rv_related_recite.adapter = mReciteAdapter
        } else {
            rl_link.visibility = View.GONE
        }
    }

    // Pops up the item's topicdesc for manual correction. Confirm sends the text and the item's
    // three image URLs to recognitionQuestionText, and the new item comes back through
    // editQuestion.
    private fun showAddTextDialog(context: Context, resultBean: IdentifyResultsBean.ResultBean) {
        ScreenAdaptationUtil.resetScreenDensity(this)

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_question, null)
        // The focusable flag lets the EditText take keyboard input, and outside touches close the
        // popup.
        val popupWindow = PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true)
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        //初始化PopupWindow控件
        val edt = view.findViewById<EditText>(R.id.edt_content)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        edt.setText(resultBean.topicdesc)
        //取消
        tvCancel.setOnClickListener { popupWindow.dismiss() }
        //确定
        tvConfirm.setOnClickListener {
            val content = edt.text.toString()
            // Empty text keeps the popup open and shows a toast instead of sending.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(R.string.toast_content_empty)
                return@setOnClickListener
            }
            mPresenter?.recognitionQuestionText(content,
                    resultBean.img_url.toString(),
                    resultBean.misexplain_img.toString(),
                    resultBean.remark_img.toString())
            popupWindow.dismiss()
        }
        //监听popupWindow消失之后，让阴影消失
        popupWindow.setOnDismissListener { ScreenInfoUtil.setActivityAlpha(this, 1f) }
        ScreenInfoUtil.setActivityAlpha(this, 0.6f)
        popupWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    // Add mode shows the first item whose errorcode is 1. For example, errorcodes [0,1,1] show
    // item 1. If no item qualifies, nothing is filled and mCurrentIndex ends at the list size.
    // Edit mode shows item 0 and requests its links.
    override fun initData() {
        if (getType() == TYPE_ADD) {
            //获取新增数据
            mCurrentIndex = 0
            while (mCurrentIndex < mIdentifyResults.subject!!.size) {
                val resultBean = mIdentifyResults.subject!![mCurrentIndex]
                if (resultBean.errorcode == 1) {
                    setViewContent(resultBean)
                    return
                }
                mCurrentIndex++
            }
        } else {
            //获取修改数据
            setViewContent(mIdentifyResults.subject?.get(mCurrentIndex))
            mPresenter?.getLinkData(getQuestionId())
        }
    }

    // Returns the QUESTION_ID extra. It is used only on edit-mode paths: loading, deleting and
    // adding links.
    override fun getQuestionId(): String {
        return intent.getStringExtra(QUESTION_ID)
    }

    // Fills every section from one item. A null item hides the question image and remark, and
    // passes null to the WebView.
    private fun setViewContent(resultBean: IdentifyResultsBean.ResultBean?) {
        //题目图片
        if (TextUtils.isEmpty(resultBean?.img_url)) {
            img_question.visibility = View.GONE
        } else {
            img_question.visibility = View.VISIBLE
            resultBean?.img_url?.let { ImageLoadUtil.loadImage(this, it, img_question) }
        }
        //讲解图片
        resultBean?.misexplain_img?.let { ImageLoadUtil.loadImage(this, it, img_answer) }
        //批注图片
        val remarkImg = resultBean?.remark_img
        if (remarkImg != null && !TextUtils.isEmpty(remarkImg)) {
            rl_remark.visibility = View.VISIBLE
            ImageLoadUtil.loadImage(this, remarkImg, img_remark)
        } else {
            rl_remark.visibility = View.GONE
        }
        //解答内容
        if (getType() == TYPE_EDIT) {
            tv_identify_failure?.visibility = View.GONE
            tv_toolbar_title.setText(R.string.edit_wrong_problem)
            // The ignore button becomes "cancel" but still calls saveResultComplete.
            tv_ignore?.setText(R.string.cancel)
            val settings = wv_solution.settings
            settings.javaScriptEnabled = true
            wv_solution.loadUrl(resultBean?.positive_solution)
        } else {
            wv_solution.loadDataWithBaseURL(null, resultBean?.positive_solution, "text/html", "utf-8", null)
        }
        //知识点
        autoTv_knowledgePoint?.setText(resultBean?.kpoint_name)
        //科目选择
        mPresenter?.setSubjectData(this, recyclerview_subject, resultBean?.subject_name.toString())
    }

    // Supplies the dropdown suggestions for the knowledge-point field, built with the application
    // context.
    override fun setKnowledgePointAdapter(data: List<String>) {
        //set the adapter
        val adapter = ArrayAdapter(applicationContext, android.R.layout.simple_list_item_1, android.R.id.text1, data)
        autoTv_knowledgePoint?.setAdapter(adapter)
    }

    // Called after a save or a skip. hasNextQuestion moves mCurrentIndex to the next item with
    // errorcode 1. When none is left, an EventBus event is posted and the activity finishes with
    // RESULT_OK.
    override fun saveResultComplete() {
        if (hasNextQuestion()) {
            setViewContent(mIdentifyResults.subject?.get(mCurrentIndex))
        } else {
            EventBusUtil.post(1118480, 1)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Advances mCurrentIndex as a side effect, even when it then returns false. Later items are
    // scanned until one has errorcode 1: with 3 items at index 0, the result is true if
    // subject[1] or subject[2] has errorcode 1.
    override fun hasNextQuestion(): Boolean {
        while (mCurrentIndex < mIdentifyResults.subject!!.size - 1) {
            mCurrentIndex++
            if (mIdentifyResults.subject!![mCurrentIndex].errorcode == 1) {
                return true
            }
        }
        return false
    }

    // mLoadingDialog comes from BaseActivity.
    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    // Results whose errorcode is not 1 are dropped, leaving the current item as it was. A success
    // replaces the item in the list, so a later save sends the corrected fields.
    override fun editQuestion(resultBean: IdentifyResultsBean.ResultBean) {
        if (resultBean.errorcode == 1) {
            mIdentifyResults.subject!![mCurrentIndex] = resultBean
            setViewContent(resultBean)
        }
    }

    // Acts only on RESULT_OK. The note picker returns its value under "page" and the recite picker
    // under "recite". A missing extra means no addLink call.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_NOTE -> {
                    val start = data?.getStringExtra("page")
                    if (start != null) mPresenter?.addLink(getQuestionId(), "note", start)
                }

                REQUEST_CODE_RECITE -> {
                    val start = data?.getStringExtra("recite")
                    if (start != null) mPresenter?.addLink(getQuestionId(), "recite", start)
                }
            }
        }
    }

    // A null entity gives both adapters null. The footers are then checked again for the new
    // sizes.
    override fun setLinkData(data: ProblemLinkEntity?) {
        mAdapter.setNewData(data?.note)
        mReciteAdapter.setNewData(data?.recite)
        checkLinkSize()
    }

    // Each grid offers the add footer only below 8 links. For example, with 7 notes the footer
    // opens AddNoteLinkActivity, and once a reload shows 8, the footer is removed. A fresh footer
    // view is inflated on every call.
    private fun checkLinkSize() {
        if (mAdapter.data.size >= 8) {
            mAdapter.removeAllFooterView()
        } else {
            val footerView = LayoutInflater.from(this).inflate(R.layout.item_link_add, null)
            footerView.setOnClickListener {
                AddNoteLinkActivity.newInstance(this, REQUEST_CODE_NOTE)
            }
            mAdapter.setFooterView(footerView)
        }

        if (mReciteAdapter.data.size >= 8) {
            mReciteAdapter.removeAllFooterView()
        } else {
            val footerView2 = LayoutInflater.from(this).inflate(R.layout.item_link_add, null)
            footerView2.setOnClickListener {
                AddReciteLinkActivity.newInstance(this, REQUEST_CODE_RECITE)
            }
            mReciteAdapter.setFooterView(footerView2)
        }
    }
}
