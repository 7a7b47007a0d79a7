/*
 * Lists rush review tasks and lets the user open, delete or add them. RushTaskListPresenter loads
 * the list and reports back through the RushTaskListView overrides here, which fill the adapter
 * and toggle the loading dialog. Tapping a row opens SelectTaskActivity with the row's id, and a
 * long press asks for confirmation before the presenter deletes it. The footer row starts
 * AddTaskActivity for a result, and that result triggers getData again.
 */
package com.sytavik.funxue.module.problem.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.modulecommon.base.BaseActivity
import com.sytavik.funxue.R
import com.sytavik.funxue.module.problem.adapter.RushTaskListAdapter
import com.sytavik.funxue.module.problem.entity.RushTaskListEntity
import com.sytavik.funxue.module.problem.presenter.RushTaskListPresenter
import com.sytavik.funxue.module.problem.view.RushTaskListView
import kotlinx.android.synthetic.main.activity_task_list.*

class TaskListActivity
    : BaseActivity<RushTaskListView, RushTaskListPresenter>(), RushTaskListView {

    companion object {
        /**
         * Passed to AddTaskActivity and matched in onActivityResult to know when to reload the
         * list.
         */
        private const val REQUEST_CODE_ADD_TASK = 100

        fun newInstance(context: Context) {
            context.startActivity(Intent(context, TaskListActivity::class.java))
        }
    }

    // Created on first use with no rows; data arrives later through setTaskData.
    private val mAdapter by lazy {
        RushTaskListAdapter(R.layout.item_rush_task, null)
    }

    override fun bindLayout() = R.layout.activity_task_list

    override fun createPresenter() = RushTaskListPresenter()

    override fun initView() {
        addEvent(this, "sudden_exercise")

        tv_toolbar_title.setText(R.string.quick_review)
        img_toolbar_back.setOnClickListener {
            finish()
        }
        initRecyclerView()
    }

    override fun initData() {
        mPresenter?.getData()
    }

    private fun initRecyclerView() {
        // 初始化 adapter
        rv_task.layoutManager = LinearLayoutManager(getMContext())
        // Casts the tapped row to RushTaskListEntity and passes on only its id.
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            val data = adapter.data[position] as RushTaskListEntity
            SelectTaskActivity.newInstance(getMContext(), data.id)
        }
        mAdapter.setOnItemChildLongClickListener { adapter, _, position ->
            val data = adapter.data[position] as RushTaskListEntity
            // Deletion happens only when the positive button is pressed; cancel does nothing.
            AlertDialog.Builder(this, R.style.BDAlertDialog)
                    .setTitle(R.string.confirm_delete)
                    .setPositiveButton(R.string.confirm) { _, _ ->
                        mPresenter?.deleteTask(data.id)
                    }
                    .setNegativeButton(R.string.cancel) { _, _ -> }
                    .create()
                    .show()
            // Returning true marks the long press as handled.
            true
        }

        // Inflated with no parent and added as a footer before the adapter is set on rv_task, so
        // the add-task row sits below the tasks.
        val footerView = LayoutInflater.from(getMContext())
                .inflate(R.layout.footview_add_rush_task, null)
        footerView.findViewById<RelativeLayout>(R.id.rl_add_task).setOnClickListener {
            AddTaskActivity.newInstance(this, REQUEST_CODE_ADD_TASK)
        }
        mAdapter.addFooterView(footerView)
        rv_task.adapter = mAdapter
    }

    override fun setTaskData(data: List<RushTaskListEntity>?) {
        mAdapter.setNewData(data)
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads whenever AddTaskActivity returns, whatever the result code, so a cancelled add
        // also fetches the list again.
        if (requestCode == REQUEST_CODE_ADD_TASK) {
            mPresenter?.getData()
        }
    }
}
