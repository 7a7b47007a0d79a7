/*
 * Shows three swipeable lists (tags, sources and question types), each with its own TagAdapter,
 * and hands loading, adding and swipe-menu handling to LabelManagePresenter. The numbers 0, 1 and
 * 2 name the lists: the same number goes to addSwipeMenu and showAddDialog for a given list.
 * initView sets up each list through initRecyclerView, and initData asks the presenter to load.
 * The presenter then fills each adapter through setTagData, setSourceData or setQuestionTypeData.
 * Each presenter call uses a safe call, so it does nothing while mPresenter is null.
 */
package com.sytavik.funxue.module.me.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.adapter.TagAdapter
import com.sytavik.funxue.module.me.entity.TagBean
import com.sytavik.funxue.module.me.presenter.LabelManagePresenter
import com.sytavik.funxue.module.me.view.LabelManageView
import com.sytavik.funxue.widget.FullyLinearLayoutManager
import com.sytavik.funxue.widget.ItemDecorationDivider
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

class LabelManageActivity : BaseActivity<LabelManageView, LabelManagePresenter>(), LabelManageView {

    /**
     * Each adapter starts with no data and is filled only by its matching set*Data callback, so
     * the three lists change independently.
     */
    private val mTagAdapter = TagAdapter(R.layout.item_label, null)
    private val mSourceAdapter = TagAdapter(R.layout.item_label, null)
    private val mQuestionAdapter = TagAdapter(R.layout.item_label, null)

    override fun bindLayout() = R.layout.activity_label_manage

    override fun createPresenter() = LabelManagePresenter()

    override fun initView() {
        initToolbar()

        // Recycler view ids: 0 = tag, 1 = source, 2 = question type
        val rvTag = findViewById<SwipeMenuRecyclerView>(R.id.rv_tag)
        // Changing one of these numbers means changing the matching showAddDialog number below, or
        // a list's swipe handling and its add button will refer to different lists.
        initRecyclerView(rvTag, mTagAdapter, 0)
        val rvSource = findViewById<SwipeMenuRecyclerView>(R.id.rv_source)
        initRecyclerView(rvSource, mSourceAdapter, 1)
        val rvQuestionType = findViewById<SwipeMenuRecyclerView>(R.id.rv_questionType)
        initRecyclerView(rvQuestionType, mQuestionAdapter, 2)

        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener { finish() }

        findViewById<RelativeLayout>(R.id.rl_add_label).setOnClickListener {
            mPresenter?.showAddDialog(this, R.string.manageQuestionActivity_add_tag, 0)
        }
        findViewById<RelativeLayout>(R.id.rl_add_source).setOnClickListener {
            mPresenter?.showAddDialog(this, R.string.manageQuestionActivity_add_source, 1)
        }
        findViewById<RelativeLayout>(R.id.rl_add_question_type).setOnClickListener {
            mPresenter?.showAddDialog(this, R.string.manageQuestionActivity_add_question_type, 2)
        }
    }

    override fun initData() {
        mPresenter?.initData()
    }

    override fun initToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.manageQuestionActivity_title)
    }

    /**
     * Tag data reaches only the first list; the other two setters below follow the same pattern
     * for their own adapters.
     */
    override fun setTagData(data: List<TagBean>) {
        mTagAdapter.setNewData(data)
    }

    override fun setSourceData(data: List<TagBean>) {
        mSourceAdapter.setNewData(data)
    }

    override fun setQuestionTypeData(data: List<TagBean>) {
        mQuestionAdapter.setNewData(data)
    }

    /**
     * The divider, layout manager, menu creator and presenter's menu handling are all attached
     * before the adapter, so rows are laid out with them from the first bind.
     */
    fun initRecyclerView(recyclerView: SwipeMenuRecyclerView, adapter: TagAdapter, recyclerViewId: Int) {
        addDivider(recyclerView)

        recyclerView.layoutManager = FullyLinearLayoutManager(mContext)
        createSwipeMenu(recyclerView)
        mPresenter?.addSwipeMenu(this, recyclerView, recyclerViewId)
        recyclerView.adapter = adapter
    }

    private fun addDivider(recyclerView: RecyclerView) {
        val itemDecorationDivider = ItemDecorationDivider(mContext, 1, true)
        itemDecorationDivider.setDrawable(mContext.resources.getDrawable(R.drawable.divider))
        recyclerView.addItemDecoration(itemDecorationDivider)
    }

    private fun createSwipeMenu(recyclerView: SwipeMenuRecyclerView) {
        // The creator runs for each swipeable row and fills only the right-side menu; the view
        // type and left menu arguments are ignored.
        recyclerView.setSwipeMenuCreator { _, rightMenu, _ ->
            val width = ScreenInfoUtil.dp2px(mContext, 70f)
            val editItem = SwipeMenuItem(mContext)
                    .setBackground(R.drawable.bg_gray)
                    .setText(R.string.edit)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            val deleteItem = SwipeMenuItem(mContext)
                    .setBackground(R.drawable.bg_red)
                    .setText(R.string.delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)

            // Edit is added before delete, so edit has menu index 0 and delete has index 1; any
            // handler that reads the index depends on this order.
            rightMenu.addMenuItem(editItem)
            rightMenu.addMenuItem(deleteItem)
        }
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        // hide() keeps the dialog object alive, so the next showLoading can show the same instance
        // again.
        mLoadingDialog.hide()
    }

    companion object {

        /**
         * Starts the screen directly with no extras, instead of returning an instance.
         */
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, LabelManageActivity::class.java))
        }
    }
}
