/*
 * Shows the notes linked to one item in a three-column grid and lets the user add or remove links;
 * the item's id comes from the arguments. Loading, adding and deleting each call the API on an IO
 * thread and handle the result on the main thread. Add and delete both reload the list on success,
 * and each reload rebuilds the add tile. An event with code 1118482 also triggers a reload.
 */
package com.sytavik.funxue.module.link.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seldato.modulecommon.base.BaseLazyFragment
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.link.activity.AddNoteLinkActivity
import com.sytavik.funxue.module.link.adapter.LinkAdapter
import com.sytavik.funxue.module.link.entity.LinkEntity
import com.sytavik.funxue.module.notes.activity.PageActivity
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_link.*

class NoteLinkFragment: BaseLazyFragment<Any, Nothing>() {
    // Starts empty; getLinkData fills it, and lazyLoad attaches its header, listeners and layout
    // manager.
    private val mAdapter = LinkAdapter(R.layout.item_link, null)

    override fun onReceiveEvent(event: EventMessage<*>) {
        when(event.code) {
            // refresh request for the linked data
            1118482 -> arguments?.getString(ID)?.let { getLinkData(it) }
        }
    }

    override fun bindLayout(): Int = R.layout.fragment_link

    override fun createPresenter(): Nothing? = null

    override fun isRegisteredEventBus(): Boolean = true

    override fun isLazyLoadMode(): Boolean = false

    // The request result arrives later on the main thread, so setNewData usually runs after the
    // adapter is already attached below.
    override fun lazyLoad() {
        arguments?.getString(ID)?.let { getLinkData(it) }

        val headerView = LayoutInflater.from(context).inflate(R.layout.headerview_link, null)
        headerView.findViewById<TextView>(R.id.tv_title).setText(R.string.related_notes)
        mAdapter.addHeaderView(headerView)
        // A long press on any item toggles delete mode for all items. notifyDataSetChanged rebinds
        // every cell so convert applies the new button visibility, and returning true consumes the
        // press.
        mAdapter.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
                mAdapter.isShowDeleteButton = !mAdapter.isShowDeleteButton
                mAdapter.notifyDataSetChanged()
                return true
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            PageActivity.newInstance(context!!, (adapter.data as List<LinkEntity>)[position].id)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = (adapter.data as List<LinkEntity>)
            when(view.id) {
                // A missing id argument throws here instead of sending a request.
                R.id.btn_delete -> deleteLink(arguments?.getString(ID) ?: throw NullPointerException(), data[position].id)
            }
        }

        // Lets the footer, which is the add tile set by checkLinkSize, take part in the grid
        // layout.
        mAdapter.setFooterViewAsFlow(true)
        val linearLayoutManager = GridLayoutManager(context, 3)
        rl_link.layoutManager = linearLayoutManager
        rl_link.adapter = mAdapter
    }

    // Both result branches hide the loading dialog. Status 1 replaces the list with the response's
    // note list, which may be null if data is absent, and then refreshes the footer; otherwise the
    // server message is shown.
    private fun getLinkData(id: String) {
        showLoadingDialog()
        mCompositeDisposable.add(
            RetrofitHelper.getApi().getReciteLink(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        hideLoadingDialog()
                        if (it.statue == 1) {
                            mAdapter.setNewData(it.data?.note)
                            checkLinkSize()
                        } else {
                            ToastUtil.showError(it.info)
                        }
                    },
                    {
                        hideLoadingDialog()
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }

    // Links page linkId to item id with type "note". On success it reloads the whole list instead
    // of inserting the entry locally.
    private fun addLink(id: String, linkId: String) {
        showLoadingDialog()
        mCompositeDisposable.add(
            RetrofitHelper.getApi().addReciteLink(id, "note", linkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        hideLoadingDialog()
                        if (it.statue == 1)
                            getLinkData(id)
                        else {
                            ToastUtil.showError(it.info)
                        }
                    },
                    {
                        hideLoadingDialog()
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }

    // Delete mode stays on after the reload, because isShowDeleteButton is not reset here.
    private fun deleteLink(id: String, linkId: String) {
        showLoadingDialog()
        mCompositeDisposable.add(
            RetrofitHelper.getApi().deleteReciteLink(id, "note", linkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        hideLoadingDialog()
                        if (it.statue == 1)
                            getLinkData(id)
                        else {
                            ToastUtil.showError(it.info)
                        }
                    },
                    {
                        hideLoadingDialog()
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }

    // Hides the add tile from eight links on. For example, 8 entries remove the footer, while 7
    // inflate a fresh tile whose click opens the picker under REQUEST_CODE_NOTE.
    private fun checkLinkSize() {
        if (mAdapter.data.size >= 8) mAdapter.removeAllFooterView()
        else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_link_add, null)
            view.setOnClickListener {
                AddNoteLinkActivity.newInstance(this, REQUEST_CODE_NOTE)
            }
            mAdapter.setFooterView(view)
        }
    }

    // Only an OK result for REQUEST_CODE_NOTE that carries a "page" extra leads to addLink.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_NOTE -> if (resultCode == Activity.RESULT_OK) {
                val pageId = data?.getStringExtra("page")
                if (pageId != null)
                    addLink(arguments?.getString(ID) ?: throw NullPointerException(), pageId)
            }
        }
    }

    companion object {
        private const val ID = "id"
        private const val REQUEST_CODE_NOTE = 100
        /**
         * Every request and reload reads this id back under ID.
         */
        fun newInstance(id: String): NoteLinkFragment {
            val bundle = Bundle()
            bundle.putString(ID, id)
            val fragment = NoteLinkFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
