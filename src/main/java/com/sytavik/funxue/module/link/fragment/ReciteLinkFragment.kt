/*
 * Shows and edits the recite items linked to one note, whose id comes from the fragment arguments
 * under ID. lazyLoad starts the first fetch, adds the header and listeners, and attaches a
 * three-column grid. Each successful add or delete re-fetches the list through getNoteLinkData,
 * which then calls checkLinkSize to decide whether the add tile appears. New links are picked in
 * AddReciteLinkActivity, whose result reaches onActivityResult and then addLink. Every request
 * runs on the io scheduler, is delivered on the main thread, and is kept in mCompositeDisposable.
 */
package com.sytavik.funxue.module.link.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.seldato.modulecommon.base.BaseLazyFragment
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.link.activity.AddReciteLinkActivity
import com.sytavik.funxue.module.link.adapter.LinkAdapter
import com.sytavik.funxue.module.link.entity.LinkEntity
import com.sytavik.funxue.module.link.entity.NoteLinkEntity
import com.sytavik.funxue.module.recite.activity.ReciteDetailActivity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_link.*

class ReciteLinkFragment : BaseLazyFragment<Any, Nothing>() {


    // Starts with no data; every fill comes from setNewData after a successful fetch.
    private val mAdapter = LinkAdapter(R.layout.item_link, null)

    override fun isRegisteredEventBus(): Boolean = true

    override fun onReceiveEvent(event: EventMessage<*>) {
        when (event.code) {
            // Event code that asks for the linked items to be reloaded
            1118481 -> arguments?.getString(ID)?.let { getNoteLinkData(it) }
        }
    }

    override fun bindLayout(): Int = R.layout.fragment_link

    override fun isLazyLoadMode(): Boolean = false

    override fun createPresenter() = null

    override fun lazyLoad() {
        // If the arguments or the ID entry are missing, nothing is fetched and the grid stays
        // empty.
        arguments?.getString(ID)?.let { getNoteLinkData(it) }

        val headerLayout =
            LayoutInflater.from(context).inflate(R.layout.headerview_link, null)
        headerLayout.findViewById<TextView>(R.id.tv_title).setText(R.string.related_recite)
        mAdapter.addHeaderView(headerLayout)
        // Long-pressing any item flips one adapter-wide flag, so every row must be redrawn to show
        // or hide its delete button.
        mAdapter.onItemLongClickListener =
            BaseQuickAdapter.OnItemLongClickListener { _, _, _ ->
                mAdapter.isShowDeleteButton = !mAdapter.isShowDeleteButton
                mAdapter.notifyDataSetChanged()
                true
            }
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val data = adapter.data as List<LinkEntity>
            // The linked id is kept as a String and parsed here, so a non-numeric id throws
            // NumberFormatException.
            ReciteDetailActivity.newInstance(context!!, Integer.valueOf(data[position].id))

        }
        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                val data = adapter.data as List<LinkEntity>
                when (view.id) {
                    R.id.btn_delete -> {
                        // Sends the note id and the tapped item's id; the !! throws if the
                        // fragment was built without an id.
                        deleteLink(
                            arguments?.getString(ID)!!,
                            data[position].id
                        )
                    }
                }
            }
        mAdapter.setFooterViewAsFlow(true)
        rl_link.layoutManager = GridLayoutManager(context, 3)
        rl_link.adapter = mAdapter
    }


    private fun getNoteLinkData(id: String) {
        showLoadingDialog()
        mCompositeDisposable.add(
            RetrofitHelper.getApi().getNoteLink(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<NoteLinkEntity>> { response ->
                    hideLoadingDialog()
                    // A statue of 1 counts as success; any other value shows the server's info
                    // text instead.
                    if (response.statue == 1) {
                        mAdapter.setNewData(response.data?.recite)
                        // Must run after setNewData, because the footer decision reads the new
                        // item count.
                        checkLinkSize()
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, Consumer<Throwable> { throwable ->
                    hideLoadingDialog()
                    ThrowableDispose.requestFailed(throwable)
                })
        )


    }

    private fun addLink(id: String, linkId: String) {
        showLoadingDialog()
        mCompositeDisposable.add(
            RetrofitHelper.getApi().addNoteLink(id, "recite", linkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<Any>> { response ->
                    hideLoadingDialog()
                    if (response.statue == 1) {
                        // Reloads from the server rather than inserting locally, so the grid and
                        // the add tile match the stored links.
                        getNoteLinkData(id)
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, Consumer<Throwable> { throwable ->
                    hideLoadingDialog()
                    ThrowableDispose.requestFailed(throwable)
                })
        )


    }

    private fun deleteLink(id: String, linkId: String) {
        showLoadingDialog()
        mCompositeDisposable.add(
            RetrofitHelper.getApi().deleteNoteLink(id, "recite", linkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<Any>> { response ->
                    hideLoadingDialog()
                    if (response.statue == 1) {
                        // The reload also re-runs checkLinkSize, so removing one of 8 links brings
                        // the add tile back.
                        getNoteLinkData(id)
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, Consumer<Throwable> { throwable ->
                    hideLoadingDialog()
                    ThrowableDispose.requestFailed(throwable)
                })
        )


    }

    private fun checkLinkSize() {
        // The limit is 8 links: with 7 the add tile is shown, and with 8 or more it is removed.
        if (mAdapter.data.size >= 8) {
            mAdapter.removeAllFooterView()
        } else {
            // A fresh tile view is inflated on every reload below the limit.
            val headerLayout =
                LayoutInflater.from(context).inflate(R.layout.item_link_add, null)
            headerLayout.setOnClickListener {
                // Starting the picker from this fragment sends its result to this fragment's
                // onActivityResult under REQUEST_CODE_RECITE.
                AddReciteLinkActivity.newInstance(this, REQUEST_CODE_RECITE)
            }
            mAdapter.setFooterView(headerLayout)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, so no request is sent.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_RECITE -> {
                    // A result without a "recite" extra ends here silently.
                    val linkId = data?.getStringExtra("recite") ?: return
                    addLink(arguments?.getString(ID)!!, linkId)
                }
            }
        }
    }

    companion object {
        private const val ID = "id"
        private const val REQUEST_CODE_RECITE = 101
        /**
         * Stores the note id in the arguments, where every later lookup of ID reads it.
         */
        fun newInstance(id: String): ReciteLinkFragment {
            val fragment = ReciteLinkFragment()
            val bundle = Bundle()
            bundle.putString(ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
