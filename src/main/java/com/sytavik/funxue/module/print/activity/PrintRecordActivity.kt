/*
 * Shows the user's print records in a swipeable list. On start, a loading dialog appears and the
 * presenter is asked for records; pull-to-refresh repeats the same request. setListData fills the
 * adapter, and hideLoading stops both the refresh spinner and the dialog. Tapping a row opens
 * PrintCorrectActivity with the record's id, and the swipe menu on the row's right side deletes
 * that record through the presenter.
 */
package com.sytavik.funxue.module.print.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.seldato.modulecommon.base.BaseActivity
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.activity.ScanActivity
import com.sytavik.funxue.module.print.adapter.PrintRecordAdapter
import com.sytavik.funxue.module.print.entity.PrintRecordBean
import com.sytavik.funxue.module.print.presenter.PrintRecordPresenter
import com.sytavik.funxue.module.print.view.PrintRecordView
import com.sytavik.funxue.widget.ItemDecorationDivider
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import kotlinx.android.synthetic.main.activity_print_record.*

class PrintRecordActivity : BaseActivity<PrintRecordView, PrintRecordPresenter>(),
    PrintRecordView {


    // mPresenter is nullable, so every presenter call in this class goes through ?. and is skipped
    // if no presenter is set.
    override fun createPresenter(): PrintRecordPresenter? {
        return PrintRecordPresenter()
    }


    // The adapter is a field created with no data, because initView, setListData and the
    // swipe-menu listener all work on this one instance.
    private val mPrintRecordAdapter = PrintRecordAdapter(R.layout.item_print_record, null)
    override fun initView() {
        img_back.setOnClickListener {
            finish()
        }


        //扫描二维码
        img_scan.setOnClickListener {
            ScanActivity.newInstance(this, 2)
        }

        //下拉刷新
        swipe.setOnRefreshListener {
            mPresenter?.getPrintRecordData()
        }
        //设置菜单
        rv_print_record_list.setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            val deleteItem = SwipeMenuItem(this)
                .setText(R.string.delete)
                .setBackground(R.drawable.bg_red)
                .setTextColor(Color.WHITE)
                .setHeight(-1)
                .setWidth(200)
            // Only the right menu gets an item, so rows reveal a delete action by swiping left and
            // have no left menu.
            rightMenu.addMenuItem(deleteItem)

        }
        // item左滑菜单点击

        rv_print_record_list.setSwipeMenuItemClickListener(SwipeMenuItemClickListener { menuBridge ->
            menuBridge.closeMenu()
            // The menu's adapter position indexes the adapter's current data, so it must match the
            // list as it is shown when the menu is tapped.
            val position = menuBridge.adapterPosition
            val printRecordBean: PrintRecordBean =
                mPrintRecordAdapter.data[position] as PrintRecordBean
            val id = printRecordBean.id
            // The deleted row is not removed here; the list only changes when the presenter's
            // result reaches the view.
            mPresenter?.deletePrintRecord(Integer.valueOf(id))

        })

        //item分割线
        val divider = ItemDecorationDivider(
            mContext,
            1, true
        )
        divider.setDrawable(mContext.resources.getDrawable(R.drawable.divider))
        rv_print_record_list.addItemDecoration(divider)

        //点击item
        mPrintRecordAdapter.bindToRecyclerView(rv_print_record_list)
        // Row taps read the bean from the adapter passed to the listener, the same instance as
        // mPrintRecordAdapter.
        mPrintRecordAdapter.setOnItemClickListener { adapter, _, position ->
            val printRecordBean: PrintRecordBean = adapter.data[position] as PrintRecordBean
            val id = printRecordBean.id
            PrintCorrectActivity.newInstance(this, id)
        }

        rv_print_record_list.layoutManager = LinearLayoutManager(this)
        rv_print_record_list.adapter = mPrintRecordAdapter
    }

    // The dialog is shown before the request, so the later hideLoading has something to close.
    override fun initData() {
        showLoading()
        mPresenter?.getPrintRecordData()
    }

    override fun showLoading() {
        mLoadingDialog.show()

    }

    // One method ends both kinds of loading, so it works whether the first load or a
    // pull-to-refresh started it.
    override fun hideLoading() {
        swipe.isRefreshing = false
        mLoadingDialog.hide()
    }

    // setNewData replaces the whole list. The empty layout is set afterwards, so a result with no
    // records shows it instead of a blank list.
    override fun setListData(data: MutableList<PrintRecordBean>?) {
        mPrintRecordAdapter.setNewData(data)
        mPrintRecordAdapter.setEmptyView(R.layout.layout_empty)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_print_record
    }


    // Callers open this screen through newInstance with only a Context; no extras are put on the
    // Intent.
    companion object {
        fun newInstance(context: Context) {
            val intent = Intent(context, PrintRecordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
