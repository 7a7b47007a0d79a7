/*
 * Creates a task from a name, a date and one chosen subject, then hands the new task on to
 * SelectTaskActivity. initView sets the date to today and fills the ten-subject grid with the
 * first subject preselected, so mDate and mSubject always hold values before save can be tapped.
 * The date picker and the grid clicks overwrite those two fields. On save, addTask checks the
 * name, posts all three values through RetrofitHelper and, on status 1, reports RESULT_OK and
 * closes; otherwise it shows the server message. No presenter is used.
 */
package com.sytavik.funxue.module.problem.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.DateUtil
import com.seldato.modulecommon.utils.KeyBoardUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.entity.SubjectBean
import com.sytavik.funxue.module.problem.adapter.NewBrushingSubjectAdapter
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_add_task.*

class AddTaskActivity : BaseActivity<Any, Void>() {

    companion object {

        /**
         * The caller gets RESULT_OK on requestCode only after a task is created.
         */
        fun newInstance(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(
                    activity, AddTaskActivity::class.java
                ), requestCode
            )
        }
    }

    // Filled once by setInitData in a fixed order, so an adapter position maps straight to the
    // subject at the same index here.
    private var mSubjectBeanList: MutableList<SubjectBean> = mutableListOf()

    // Assigned in initView before any click handler can run, so the picker and addTask can read it
    // safely. It uses the same yyyy-MM-dd pattern as the picker callback.
    private lateinit var mDate: String

    // Built on first tap. The range runs from the current moment to the end of 2099, so past dates
    // cannot be chosen; a pick overwrites mDate and the label together.
    private val mPickTime: TimePickerView by lazy {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(2099, Calendar.DECEMBER, 31)
        TimePickerBuilder(this@AddTaskActivity, OnTimeSelectListener { date, _ ->
            mDate = DateUtil.dateToString(date, "yyyy-MM-dd")
            tv_time.text = mDate
        }).setRangDate(startDate, endDate).build()
    }


    // Holds the subject name, not its index, because the name is what addRushTask sends. It is set
    // to the first entry when the grid is built.
    private var mSubject = ""

    override fun bindLayout(): Int {
        return R.layout.activity_add_task
    }

    override fun initView() {
        addEvent(this, "create_task")
        tv_toolbar_title.setText(R.string.create_task)
        mDate = DateUtil.getCurrentTime("yyyy-MM-dd")
        tv_time.text = mDate
        img_toolbar_back.setOnClickListener { finish() }
        // The keyboard is closed so it does not cover the picker opened for a name field that may
        // still have focus.
        tv_time.setOnClickListener {
            mPickTime.show()
            KeyBoardUtil.closeKeyboard(this)
        }
        btn_save.setOnClickListener {
            val taskName = edit_name.text.toString()
            addTask(taskName)
        }
        initSubjectRecyclerView()
    }

    // Returns no presenter, so the request in addTask goes directly through RetrofitHelper.
    override fun createPresenter(): Void? {
        return null
    }

    override fun initData() {
    }

    // setInitData must run first because index 0 is read below. Calling this method twice would
    // append a second set of ten subjects.
    private fun initSubjectRecyclerView() {
        setInitData()
        val manager = GridLayoutManager(mContext, 3)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With a span count of 3, positions 0 to 8 fill three full rows. The last position
                // (9 of 10) spans all 3 columns, so the final subject gets a row to itself.
                return if (position == mSubjectBeanList.size - 1) 3 else 1
            }
        }
        rv_subject_selector.layoutManager = manager
        val subjectAdapter =
            NewBrushingSubjectAdapter(mSubjectBeanList, mContext)
        // Math is preselected so mSubject is never empty when saving.
        subjectAdapter.setSelect(0)
        mSubject = mSubjectBeanList[0].name
        subjectAdapter.setOnItemClickListener(object : NewBrushingSubjectAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // 确保每次只有一个可以被选中
                subjectAdapter.setSelect(position)
                mSubject = mSubjectBeanList[position].name
                // A full refresh is needed so the previously selected cell is redrawn as
                // unselected.
                subjectAdapter.notifyDataSetChanged()
            }
        })
        rv_subject_selector.adapter = subjectAdapter
    }

    /**
     * 为图片批量填充数据
     */
    private fun setInitData() {
        val SubjectBeanMath = SubjectBean()
        val SubjectBeanChinese = SubjectBean()
        val SubjectBeanEnglish = SubjectBean()
        val SubjectBeanGeography = SubjectBean()
        val SubjectBeanPhysical = SubjectBean()
        val SubjectBeanChemistry = SubjectBean()
        val SubjectBeanBiological = SubjectBean()
        val SubjectBeanPolitics = SubjectBean()
        val SubjectBeanHistory = SubjectBean()
        val SubjectBeanScience = SubjectBean()
        SubjectBeanMath.img = R.mipmap.ic_newbrushing_math
        SubjectBeanChinese.img = R.mipmap.ic_newbrushing_chinese
        SubjectBeanEnglish.img = R.mipmap.ic_newbrushing_english
        SubjectBeanGeography.img = R.mipmap.ic_newbrushing_geography
        SubjectBeanPhysical.img = R.mipmap.ic_newbrushing_physical
        SubjectBeanChemistry.img = R.mipmap.ic_newbrushing_chemistry
        SubjectBeanBiological.img = R.mipmap.ic_newbrushing_biological
        SubjectBeanPolitics.img = R.mipmap.ic_newbrushing_politics
        SubjectBeanHistory.img = R.mipmap.ic_newbrushing_history
        SubjectBeanScience.img = R.mipmap.ic_newbrushing_science
        SubjectBeanMath.name = resources.getString(R.string.subject_math)
        SubjectBeanChinese.name = resources.getString(R.string.subject_chinese)
        SubjectBeanEnglish.name = resources.getString(R.string.subject_english)
        SubjectBeanGeography.name = resources.getString(R.string.subject_geography)
        SubjectBeanPhysical.name = resources.getString(R.string.subject_physical)
        SubjectBeanChemistry.name = resources.getString(R.string.subject_chemistry)
        SubjectBeanBiological.name = resources.getString(R.string.subject_biological)
        SubjectBeanPolitics.name = resources.getString(R.string.subject_politics)
        SubjectBeanHistory.name = resources.getString(R.string.subject_history)
        SubjectBeanScience.name = resources.getString(R.string.subject_science)

        // The insertion order here sets both the grid order and the default subject, which is the
        // first item.
        mSubjectBeanList.add(SubjectBeanMath)
        mSubjectBeanList.add(SubjectBeanChinese)
        mSubjectBeanList.add(SubjectBeanEnglish)
        mSubjectBeanList.add(SubjectBeanGeography)
        mSubjectBeanList.add(SubjectBeanPhysical)
        mSubjectBeanList.add(SubjectBeanChemistry)
        mSubjectBeanList.add(SubjectBeanBiological)
        mSubjectBeanList.add(SubjectBeanPolitics)
        mSubjectBeanList.add(SubjectBeanHistory)
        mSubjectBeanList.add(SubjectBeanScience)
    }


    private fun addTask(name: String) {
        // An empty name stops here with a toast and sends no request. A name of only spaces still
        // passes, since only the length is checked.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.toast_task_name_empty)
            return
        }
        // The call runs on the IO scheduler and is observed on the main thread, so the toast, the
        // activity start and finish touch the UI safely.
        mCompositeDisposable.add(
            RetrofitHelper.getApi().addRushTask(name, mDate, mSubject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Status 1 means the task was created. Its pid goes to SelectTaskActivity as a
                    // string, and RESULT_OK tells the caller of newInstance that a task exists.
                    if (it.statue == 1) {
                        SelectTaskActivity.newInstance(mContext, it.data.pid.toString())
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // Any other status keeps the screen open with the server's message, so the
                        // user can retry.
                        ToastUtil.show(it.info)
                    }
                }, {
                    // Network or parsing errors go to the shared failure handler, and no result is
                    // set for the caller.
                    ThrowableDispose.requestFailed(it)
                })
        )
    }
}
