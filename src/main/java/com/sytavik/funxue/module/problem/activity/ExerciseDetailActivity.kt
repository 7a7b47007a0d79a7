/*
 * Runs a quiz of task topics as a stack of cards: the user swipes right when the answer is known
 * and left when it is not. initData asks the presenter to load, and getRushTaskId exposes the task
 * id taken from the Intent. The result arrives in initRecyclerView, which stores the topics,
 * attaches the card layout manager and adds a summary footer. The tick and cross buttons trigger
 * the same swipes programmatically. onCardSwiped counts right swipes, reports each one through
 * saveResult, and after the last topic locks swiping and writes the tally into the footer.
 */
package com.sytavik.funxue.module.problem.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.seldato.modulecommon.base.BaseActivity
import com.sytavik.funxue.R
import com.sytavik.funxue.module.problem.adapter.RushDetailAdapter
import com.sytavik.funxue.module.problem.entity.RushTaskContentEntity
import com.sytavik.funxue.module.problem.presenter.ExerciseDetailPresenter
import com.sytavik.funxue.module.problem.view.ExerciseDetailView
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeableMethod
import kotlinx.android.synthetic.main.activity_rush_detail.*

/**
 * 做题的页面
 */
class ExerciseDetailActivity : BaseActivity<ExerciseDetailView, ExerciseDetailPresenter>(), ExerciseDetailView, CardStackListener {
    override fun createPresenter(): ExerciseDetailPresenter = ExerciseDetailPresenter()
    private val mAdapter: RushDetailAdapter by lazy { RushDetailAdapter(R.layout.item_exercise_detail, null) }
    // Shows one card at a time and allows only horizontal swipes. It accepts both finger swipes
    // and the swipe() calls made by the buttons.
    private val mManager: CardStackLayoutManager by lazy {
        //秒杀任务题目卡片滑动的布局
        CardStackLayoutManager(this, this).apply {
            setScaleInterval(1.0f)
            setStackFrom(StackFrom.Right)
            setVisibleCount(1)
            setTranslationInterval(0f)
            setMaxDegree(20.0f)
            setDirections(Direction.HORIZONTAL)
            setCanScrollHorizontal(true)
            setCanScrollVertical(false)
            setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
            setOverlayInterpolator(LinearInterpolator())
        }
    }
    private lateinit var mTvResult: TextView
    private lateinit var mData: RushTaskContentEntity
    // Number of topics; it is set in initRecyclerView and compared with topPosition to detect the
    // end.
    private var mAllQuestion = 0
    //正确题目个数
    private var mCorrectNumber = 0
    override fun initView() {
        // 记录用户进行秒题任务数
        this.addEvent(this,"do_exercise")
        initToolbar()
        img_toolbar_back.setOnClickListener {
            finish()
        }
        img_true.setOnClickListener {
            // Each tap rebuilds the animation setting so that the next swipe() goes in this
            // button's direction; right counts as correct.
            val setting = SwipeAnimationSetting.Builder()
                .setDirection(Direction.Right)
                .setDuration(Duration.Normal.duration)
                .setInterpolator(AccelerateInterpolator())
                .build()
            mManager.setSwipeAnimationSetting(setting)
            card_stack_view.swipe()
        }

        img_false.setOnClickListener {
            val setting = SwipeAnimationSetting.Builder()
                .setDirection(Direction.Left)
                .setDuration(Duration.Normal.duration)
                .setInterpolator(AccelerateInterpolator())
                .build()
            mManager.setSwipeAnimationSetting(setting)
            card_stack_view.swipe()
        }
    }

    override fun onCardDragging(direction: Direction?, ratio: Float) {

    }

    override fun onCardRewound() {

    }

    override fun onCardCanceled() {
    }

    override fun onCardSwiped(direction: Direction?) {
        //滑动到右边为正确
        if (direction == Direction.Right) {
            saveResult()
        }

        // topPosition has already advanced past the swiped card, so equality means every topic is
        // gone and the footer card is on top; for example, with 5 topics, topPosition is 5 after
        // the fifth swipe.
        if (mAllQuestion == mManager.topPosition) {
            mManager.setCanScrollHorizontal(false)
            ll_selector.visibility = View.INVISIBLE
            // For example, 5 topics with 3 right swipes gives 3 mastered and 2 not yet mastered.
            val wrongNumber = mAllQuestion - mCorrectNumber
            val spanned = Html.fromHtml("您一共掌握<font color='#FFCC8D'>$mCorrectNumber</font>道题，有<font color='#FFCC8D'>$wrongNumber</font>道题还没掌握哦！")
            mTvResult.text = spanned
        }
    }

    override fun onCardAppeared(view: View?, position: Int) {

    }

    override fun onCardDisappeared(view: View?, position: Int) {

    }

    override fun initData() {
        mPresenter?.initData()
    }

    override fun getRushTaskId(): String {
        return intent.getStringExtra(sTASK_ID)
    }

    override fun initRecyclerView(data: RushTaskContentEntity) {
         // mData and mTvResult are lateinit and set here, so saveResult and the summary depend on
         // this having run before any swipe.
         mData= data
        mAllQuestion = data.topics.size

        card_stack_view.layoutManager = mManager
        mAdapter.setNewData(data.topics)
        val view = LayoutInflater.from(mContext).inflate(R.layout.include_brushing_complete, null)
        val button = view.findViewById<Button>(R.id.button)
        mTvResult = view.findViewById(R.id.tv_content)
        button.setOnClickListener { finish() }
        // The footer follows the topics in the stack and becomes the last card, holding the result
        // text and a close button.
        mAdapter.addFooterView(view, 0, LinearLayout.VERTICAL)
        card_stack_view.adapter = mAdapter
        mAdapter.bindToRecyclerView(card_stack_view)

    }

    /**
     * 保存结果
     */
    private fun saveResult() {
        mCorrectNumber++
        val position = mManager.topPosition - 1
        val data = mData.topics[position]
        // Sends the task pid and the topic id; only correct answers reach the presenter.
        mPresenter?.saveResult(mData.pid.toString(),data.id)

    }


    override fun showLoading() {
        mLoadingDialog.show()

    }

    override fun hideLoading() {
        mLoadingDialog.hide()

    }

    override fun bindLayout(): Int = R.layout.activity_rush_detail


    companion object {
        private const val sTASK_ID = "id"

        /**
         * getRushTaskId reads the id back under the same key.
         */
        fun newInstance(context: Context, id: String) {
            context.startActivity(Intent(context, ExerciseDetailActivity::class.java).apply {
                putExtra(sTASK_ID, id)
            })
        }
    }

    override fun initToolbar() {

    }


}
