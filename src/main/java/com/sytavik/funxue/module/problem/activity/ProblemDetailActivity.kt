/*
 * Shows one stored question, picked by the int id in the launching intent. It renders the
 * question, answer and remark images, a solution page in a web view, subject and knowledge-point
 * labels, a mastery switch, an importance rating, and grids of linked notes and recite items.
 * initData asks the presenter for the detail and the links. The presenter answers through setData
 * and setLinkData, and later edits, events and activity results trigger the same requests again. A
 * tab bar and four anchor views track each other: picking a tab scrolls to its anchor, and scrolls
 * the user starts move the tab indicator. The classmate-mode flag in the intent makes the mastery
 * switch read-only.
 */
package com.sytavik.funxue.module.problem.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.tabs.TabLayout
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.seldato.modulecommon.utils.ScreenAdaptationUtil
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.activity.SaveProblemActivity
import com.sytavik.funxue.module.camera.entity.IdentifyResultsBean
import com.sytavik.funxue.module.classmate.activity.ShowImageActivity
import com.sytavik.funxue.module.link.adapter.LinkAdapter
import com.sytavik.funxue.module.link.entity.LinkEntity
import com.sytavik.funxue.module.link.entity.ProblemLinkEntity
import com.sytavik.funxue.module.notes.activity.PageActivity
import com.sytavik.funxue.module.print.activity.PrintPreviewActivity
import com.sytavik.funxue.module.problem.entity.ProblemDetailEntity
import com.sytavik.funxue.module.problem.presenter.ProblemDetailPresenter
import com.sytavik.funxue.module.problem.view.ProblemDetailView
import com.sytavik.funxue.module.recite.activity.ReciteDetailActivity
import com.sytavik.funxue.widget.CustomScrollView

import kotlinx.android.synthetic.main.activity_problem_detail.*

class ProblemDetailActivity : BaseActivity<ProblemDetailView, ProblemDetailPresenter>(), ProblemDetailView {

    companion object {
        private const val sID = "id"
        private const val REQUEST_EDIT = 100
        private const val REQUEST_CODE_LINK = 201
        private const val CLASSMATE_MODE = "classmate_mode"

        /**
         * Puts no classmate flag in the intent, so isClassmateMode and setData read their default
         * of false.
         */
        fun newInstance(context: Context, id: Int) {
            val intent = Intent(context, ProblemDetailActivity::class.java)
            intent.putExtra(sID, id)
            context.startActivity(intent)
        }

        /**
         * The flag read back by isClassmateMode and setData uses false as the default.
         */
        fun newInstance(context: Context, isClassmateMode: Boolean?, id: Int) {
            val intent = Intent(context, ProblemDetailActivity::class.java)
            intent.putExtra(CLASSMATE_MODE, isClassmateMode)
            intent.putExtra(sID, id)
            context.startActivity(intent)
        }
    }

    // True while the remark image shows at full height. It also decides whether tapping the remark
    // image opens the full-screen viewer.
    private var isExpanded = false

    // Set by a touch-down on the scroll view and cleared when a tab is selected. This stops the
    // smooth scroll started by a tab from re-driving the indicator and the tab bar visibility.
    private var isScroll = false
    // Index last passed to setScrollPos; it lets repeated scroll callbacks skip redundant
    // indicator moves.
    private var lastPos = 0
    // Both adapters start with null data and are filled later by setLinkData.
    private val mAdapter: LinkAdapter by lazy {
        LinkAdapter(R.layout.item_link, null)
    }
    private val mReciteAdapter: LinkAdapter by lazy {
        LinkAdapter(R.layout.item_link, null)
    }

    override fun createPresenter(): ProblemDetailPresenter = ProblemDetailPresenter()

    override fun bindLayout(): Int = R.layout.activity_problem_detail

    override fun isRegisteredEventBus(): Boolean = true

    override fun initView() {
        ScreenAdaptationUtil.setDefaultScreenDensity(this)
        addEvent(this, "mistakes_details")

        //设置状态栏亮色（字体颜色深色）
        StatusBarUtil.setLightMode(this)

        // Stays invisible until setData finishes filling the views, then setData makes it visible.
        val scrollView = findViewById<CustomScrollView>(R.id.scrollview)
        /*隐藏掉了，等待数据加载完成再回显示出来*/
        scrollView.visibility = View.INVISIBLE

        initTabLayout()

        //返回
        img_toolbar_back.setOnClickListener { finish() }

        //题目详情
        img_question.setOnClickListener {
            ShowImageActivity.newInstance(this@ProblemDetailActivity, it)
        }

        img_answer.setOnClickListener {
            ShowImageActivity.newInstance(this@ProblemDetailActivity, it)
        }

        // While collapsed, taps on the remark image are ignored; only the expanded image opens the
        // viewer.
        img_remark.setOnClickListener {
            if (isExpanded)
                ShowImageActivity.newInstance(this@ProblemDetailActivity, it)
        }

        //添加到打印
        img_add_print.setOnClickListener {
            PrintPreviewActivity.newInstance(this@ProblemDetailActivity, "question", questionId.toString())
        }

        //编辑
        img_edit.setOnClickListener {
            mPresenter?.editQuestion(questionId.toString())
        }

        //删除
        img_delete.setOnClickListener {
            AlertDialog.Builder(this, R.style.BDAlertDialog)
                .setTitle(R.string.confirm_delete)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    mPresenter?.deleteQuestion(questionId)
                }
                .setNegativeButton(R.string.cancel) { _, _ ->

                }
                .create().show()
        }

        //分享
        img_share.setOnClickListener {
            mPresenter?.share()
        }

        //展开、收起展开部分
        rl_expand.setOnClickListener {
            // The branch reads the state before the toggle. Collapsed pins the height at 270dp,
            // and expanded lets it wrap the full image.
            if (isExpanded) {
                val layoutParams = img_remark.layoutParams
                layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                layoutParams.height = ScreenInfoUtil.dp2px(this@ProblemDetailActivity, 270f)
                img_remark.layoutParams = layoutParams

                tv_expand_collapse.setText(R.string.view_all)

                ImageLoadUtil.loadImage(
                    this@ProblemDetailActivity,
                    R.mipmap.ic_down_black,
                    img_expand_collapse
                )
            } else {
                val layoutParams = img_remark.layoutParams
                layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                img_remark.layoutParams = layoutParams

                tv_expand_collapse.setText(R.string.collapse_all)

                ImageLoadUtil.loadImage(
                    this@ProblemDetailActivity,
                    R.mipmap.ic_up_black,
                    img_expand_collapse
                )
            }

            // Flipped only after the layout change, so the branch above always acted on the
            // previous state.
            isExpanded = !isExpanded
        }

        //点击查看笔记
        rv_related_notes.layoutManager = GridLayoutManager(this, 3)
        // The note id is passed to PageActivity unchanged.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data as List<LinkEntity>
            val id = item[position].id
            PageActivity.newInstance(this@ProblemDetailActivity, id)
        }

        mAdapter.setFooterViewAsFlow(true)
        rv_related_notes.adapter = mAdapter

        //点击查看背诵
        rv_related_recite.layoutManager = GridLayoutManager(this, 3)
        mReciteAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data as List<LinkEntity>
            // The recite screen takes an Int, so the id is converted here, unlike the note id
            // above.
            val id = item[position].id.toInt()
            ReciteDetailActivity.newInstance(this@ProblemDetailActivity, id)
        }
        mReciteAdapter.setFooterViewAsFlow(true)
        rv_related_recite.adapter = mReciteAdapter
    }

    // Both requests key on the same intent id, and each is answered by its own callback, setData
    // or setLinkData.
    override fun initData() {
        mPresenter?.getData(questionId)
        mPresenter?.getQuestionLink(questionId.toString())
    }

    // Read from the intent on every access; it is 0 when the extra is missing.
    override val questionId: Int get() = intent.getIntExtra(sID, 0)

    override fun setData(data: ProblemDetailEntity) {
        //题目
        if (!TextUtils.isEmpty(data.img_url)) {
            img_question.visibility = View.VISIBLE
            ImageLoadUtil.loadImageWithPlaceholder(this, data.img_url, img_question, R.mipmap.ic_loading)
        } else {
            img_question.visibility = View.GONE
        }

        //答案
        if (!TextUtils.isEmpty(data.misexplain_img)) {
            // The answer view is made visible further down, only when misexplain_img is non-empty;
            // otherwise it keeps its layout visibility.
            ImageLoadUtil.loadImageWithPlaceholder(this, data.misexplain_img, img_answer, R.mipmap.ic_loading)
        }

        //备注
        if (!TextUtils.isEmpty(data.remark_img)) {
            rl_remark.visibility = View.VISIBLE
            ImageLoadUtil.loadImage(this, data.remark_img, img_remark)
        } else {
            rl_remark.visibility = View.GONE
        }

        // The question image is loaded a second time, through mContext and without a placeholder.
        if (!TextUtils.isEmpty(data.img_url))
            ImageLoadUtil.loadImage(mContext, data.img_url, img_question)

        if (!TextUtils.isEmpty(data.misexplain_img)) {
            img_answer.visibility = View.VISIBLE
            ImageLoadUtil.loadImage(mContext, data.misexplain_img, img_answer)
        }

        //答案解析
        if (!TextUtils.isEmpty(data.positive_solution)) {
            // 设置WebView属性，能够执行Javascript脚本
            wv_solution.settings.javaScriptEnabled = true
            // 加载需要显示的网页
            wv_solution.loadUrl(data.positive_solution)
        }

        //学科 知识点
        tv_subject.text = data.subject_name
        tv_knowledge_point.text = data.kpoint_name

        //掌握程度
        switch_master.setOnCheckedChangeListener(null)
        // Any value other than "0" counts as mastered, so "1" or "2" both turn the switch on.
        switch_master.isChecked = data.mastery_degree != "0"

        // In classmate mode the switch cannot be clicked. Its touch listener returns true only for
        // ACTION_MOVE, so drag events are consumed before the switch sees them.
        if (this.intent.getBooleanExtra(CLASSMATE_MODE, false)) {
            switch_master.isClickable = false
            switch_master.setOnTouchListener { v, event ->
                event.actionMasked == MotionEvent.ACTION_MOVE
            }
        } else {
            // The checked state is assigned before this listener is attached, so the first load
            // does not call editMasteryDegree.
            switch_master.setOnCheckedChangeListener { buttonView, isChecked ->
                mPresenter?.editMasteryDegree()
            }
        }

        //重要程度
        ratingbar_important.rating = data.importance_degree.toFloat()

        // The view was hidden in initView, so the page only appears after the first detail
        // arrives.
        scrollview.visibility = View.VISIBLE
    }

    override fun editQuestion(data: IdentifyResultsBean) {
        // Started with REQUEST_EDIT so that a RESULT_OK return reloads both the detail and the
        // links in onActivityResult.
        SaveProblemActivity.newInstance(this@ProblemDetailActivity, REQUEST_EDIT, questionId.toString(), data)
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        // Only these two event codes are handled, and each just refreshes the links; every other
        // code is ignored.
        when (event.code) {
            1118481,
            1118482 -> {
                mPresenter?.getQuestionLink(questionId.toString())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // An edit reloads everything, while REQUEST_CODE_LINK refreshes only the links. Results
        // other than RESULT_OK change nothing.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            mPresenter?.getData(questionId)
            mPresenter?.getQuestionLink(questionId.toString())
        } else if (requestCode == REQUEST_CODE_LINK && resultCode == Activity.RESULT_OK) {
            mPresenter?.getQuestionLink(questionId.toString())
        }
    }

    // Tab titles: index i of this array must match index i of anchorList, since both the tab
    // listener and the scroll loop index one by the other's position.
    private val tabTxt = arrayOf("错题", "例题", "笔记", "背诵")
    private val anchorList = ArrayList<View>()

    @SuppressLint("ClickableViewAccessibility")
    private fun initTabLayout() {
        // Added in the same order as tabTxt.
        anchorList.add(content_topic)
        anchorList.add(content_example)
        anchorList.add(content_note)
        anchorList.add(content_recite)
        for (s in tabTxt) {
            tabLayout.addTab(tabLayout.newTab().setText(s))
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Cleared so the programmatic smooth scroll does not feed back through
                // onScrollChanged.
                isScroll = false
                val position = tab.position
                val titleAnchor = anchorList[position]
                val top = titleAnchor.top
                scrollview.smoothScrollTo(0, top)
            }
        })

        // Returns false, so the scroll view still handles every touch itself.
        scrollview.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) isScroll = true
            false
        }
        scrollview.setCallbacks(object : CustomScrollView.Callbacks {
            override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
                if (isScroll) {
                    run {
                        // Walks the anchors from last to first and picks the first whose top, less
                        // a 10px margin, lies above the scroll offset. With anchor tops 0, 800,
                        // 1500 and 2100 and a scroll top of 1495, index 3 fails (1495 > 2090 is
                        // false) and index 2 wins (1495 > 1490).
                        var i = tabTxt.size
                        while (--i >= 0) {
                            val anchor = anchorList[i]
                            if (top > anchor.top - 10) {
                                setScrollPos(i)
                                break
                            }
                        }
                    }
                    // The sticky tab bar appears once the scroll offset exceeds the tab bar's own
                    // height, and the two dividers swap visibility.
                    if (top > tabLayout.height) {
                        tabLayout.visibility = View.VISIBLE
                        view_divider1.visibility = View.GONE
                        view_divider2.visibility = View.VISIBLE
                    } else {
                        tabLayout.visibility = View.INVISIBLE
                        view_divider1.visibility = View.VISIBLE
                        view_divider2.visibility = View.GONE
                    }
                }
            }
        })
    }


    private fun setScrollPos(newPos: Int) {
        if (lastPos != newPos) {
            // setScrollPosition moves only the indicator and does not select the tab, so
            // onTabSelected and its scroll are not triggered.
            tabLayout.setScrollPosition(newPos, 0f, true)
        }
        lastPos = newPos
    }

    // The scroll view is handed to the presenter as the content used for sharing.
    override val shareContentView: NestedScrollView get() = scrollview

    override val activity: FragmentActivity get() = this

    // Reads the same intent flag that setData uses to lock the mastery switch.
    override fun isClassmateMode(): Boolean =
        this.intent.getBooleanExtra(CLASSMATE_MODE, false)

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun setLinkData(data: ProblemLinkEntity?) {
        // When data is null, both adapters receive null.
        mAdapter.setNewData(data?.note)
        mReciteAdapter.setNewData(data?.recite)
    }
}
