/*
 * Shows a set of print questions one per page in a horizontal, snapping list and lets the user
 * mark each one true or false. newInstance passes the set's id as an intent extra. initData uses
 * that id to fetch the questions, which replace the adapter data, and then a completion footer is
 * appended. Each tap updates the bound bean, rebinds that item, scrolls to the next page and posts
 * the verdict. Both requests join mCompositeDisposable.
 */
package com.sytavik.funxue.module.print.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.print.adapter.PrintCorrectAdapter
import com.sytavik.funxue.module.print.entity.PrintQuestionBean
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_print_correct.*
import kotlinx.android.synthetic.main.include_brushing_complete.view.*

class PrintCorrectActivity : BaseActivity<Any, Nothing>() {
    companion object {
        private const val ID = "id"
        /**
         * Both getData and saveResult read this id back from the ID extra, so callers must supply
         * it.
         */
        fun newInstance(context: Context, id: String) {
            context.startActivity(Intent(context, PrintCorrectActivity::class.java).also {
                it.putExtra(ID, id)
            })
        }
    }

    // Starts with null data, and questions appear only after getData succeeds.
    private val mAdapter = PrintCorrectAdapter(R.layout.item_print_correct, null)

    override fun bindLayout(): Int = R.layout.activity_print_correct

    override fun createPresenter(): Nothing? = null

    override fun initView() {
        img_toolbar_back.setOnClickListener {
            finish()
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_correct.layoutManager = layoutManager
        mAdapter.bindToRecyclerView(rv_correct)
        // The snap helper makes each swipe settle on a single question, so position + 1 is the
        // next page.
        PagerSnapHelper().attachToRecyclerView(rv_correct)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as PrintQuestionBean
            when (view.id) {
                R.id.tv_true -> {
                    // Setting annotation to 1 marks the question as judged for the item layout,
                    // and result 1 records it as correct.
                    bean.annotation = 1
                    bean.result = 1
                    adapter.notifyItemRangeChanged(position, 1)
                    // On the last question, position + 1 lands on the footer added after the data.
                    rv_correct.smoothScrollToPosition(position + 1)
                    // The server gets 1 for a true tap, and the tv_false branch sends 0.
                    saveResult(intent.getStringExtra(ID), bean.id, 1)
                }
                R.id.tv_false -> {
                    bean.annotation = 1
                    adapter.notifyItemRangeChanged(position, 1)
                    rv_correct.smoothScrollToPosition(position + 1)
                    saveResult(intent.getStringExtra(ID), bean.id, 0)
                }
            }
        }
        rv_correct.adapter = mAdapter
    }

    override fun initData() {
        val id = intent.getStringExtra(ID)
        getData(id)
    }

    private fun getData(id: String) {
        mCompositeDisposable.add(
            RetrofitHelper.getApi().getPrintQuestion(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A statue of 1 counts as success, and any other value shows the server's info
                    // text.
                    if (it.statue == 1) {
                        mAdapter.setNewData(it.data)
                        // The footer is added only after setNewData, so it always follows the last
                        // question.
                        addFooterView()
                    } else {
                        ToastUtil.show(it.info)
                    }
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    private fun addFooterView() {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.include_brushing_complete, null).apply {
                tv_complete.setText(R.string.correct_completed)
                bt_finish.setOnClickListener {
                    finish()
                }
            }
        mAdapter.addFooterView(view, 0, LinearLayout.VERTICAL)
    }

    private fun saveResult(id: String, questionId: String, result: Int) {
        mCompositeDisposable.add(
            RetrofitHelper.getApi().saveCorrectResult(id, questionId, result)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Local bean changes made before this call stay even when the save is
                    // rejected.
                    if (it.statue != 1) {
                        ToastUtil.show(it.info)
                    }
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

}
