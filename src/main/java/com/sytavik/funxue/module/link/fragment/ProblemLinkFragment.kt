/*
 * Lists the wrong-topic questions linked to one recite item or one note, chosen by the type and id
 * given to newInstance, and lets the user add or remove such links. lazyLoad starts the first
 * fetch, adds a header and wires the list's clicks. Each successful add or delete fetches the list
 * again for the same id, and each successful fetch goes through checkLinkSize, which shows an add
 * footer only while fewer than 8 links exist. The footer opens AddProblemLinkActivity for a
 * result, and onActivityResult turns that result into an add call. All requests share
 * mCompositeDisposable and the loading dialog.
 */
package com.sytavik.funxue.module.link.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.seldato.modulecommon.base.BaseLazyFragment
import com.seldato.modulecommon.base.EventMessage
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.link.activity.AddProblemLinkActivity
import com.sytavik.funxue.module.problem.activity.ProblemDetailActivity
import com.sytavik.funxue.module.problem.adapter.ItemProblemListAdapter
import com.sytavik.funxue.module.problem.entity.QuestionEntity
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_link.*

class ProblemLinkFragment : BaseLazyFragment<Any, Nothing>() {

    // TYPE and ID are argument keys. TYPE_RECITE and TYPE_NOTE pick which API calls are used; any
    // other type value makes fetch, add and delete do nothing.
    companion object {
        private const val TYPE = "type"
        private const val ID = "id"
        const val TYPE_RECITE = 11
        const val TYPE_NOTE = 12
        private const val REQUEST_CODE_QUESTION : Int = 101

        /**
         * The fragment reads its type and id only from these arguments, so it has to be created
         * through this method.
         */
        fun newInstance(type : Int,id : String): ProblemLinkFragment {
            return ProblemLinkFragment().apply {
                arguments = Bundle().apply {
                    putInt(TYPE,type)
                    putString(ID,id)
                }
            }
        }
    }

    // If arguments is null this is null. If the key is missing, getInt gives 0, which matches
    // neither type, so no request is made.
    private val mType: Int? by lazy { arguments?.getInt(TYPE) }
    // Created with no data. The header is added in lazyLoad, and the footer is set after each
    // fetch.
    private val mAdapter = ItemProblemListAdapter(R.layout.item_question_link, null)

    override fun bindLayout(): Int {
        return R.layout.fragment_link
    }

    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    override fun createPresenter(): Nothing? {
        return null
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        when (event.code) {
            // Reloads the list. Other event codes are ignored.
            1118480 -> getLinkData()
        }
    }

    override fun isLazyLoadMode(): Boolean {
        return false
    }

    override fun lazyLoad() {
        // The response is delivered on the main thread only after this method returns, so the
        // adapter is attached to rl_link before data arrives.
        getLinkData()
        val headView = LayoutInflater.from(context).inflate(R.layout.headerview_link, null)
        headView.findViewById<TextView>(R.id.tv_title).setText(R.string.related_question)
        mAdapter.addHeaderView(headView)
        // A long press on any row flips isShowDeleteButton for every row and redraws the whole
        // list. The listener returns false, so the long press is not consumed.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            mAdapter.isShowDeleteButton = !mAdapter.isShowDeleteButton
            mAdapter.notifyDataSetChanged()
            false
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data
            when (view.id) {
                R.id.btn_delete -> {
                    when (mType) {
                        // Sends the fragment's id, the fixed type "wrongtopic" and the clicked
                        // question's id. The `!!` assertions throw if the id argument is missing.
                        TYPE_RECITE -> deleteReciteLink(arguments!!.getString(ID)!!,"wrongtopic",(data[position] as QuestionEntity).id)
                        TYPE_NOTE -> deleteNoteLink(arguments!!.getString(ID)!!,"wrongtopic",(data[position] as QuestionEntity).id)
                    }
                }
                R.id.ll_item -> {
                    // The question id must be a numeric string, because toInt throws otherwise.
                    ProblemDetailActivity.newInstance(context!!,(data[position] as QuestionEntity).id.toInt())
                }
            }
        }
        rl_link.layoutManager = LinearLayoutManager(context)
        rl_link.adapter = mAdapter
    }

    // Makes no request when the id argument is missing or the type is unknown.
    private fun getLinkData() {
        when (mType) {
            TYPE_RECITE -> arguments?.getString(ID)?.let { getReciteLinkData(it) }
            TYPE_NOTE -> arguments?.getString(ID)?.let { getNoteLinkData(it) }
        }
    }

    // When statue is 1, the list is replaced with data.wrongtopic, which may be null, and the
    // footer is checked again. Any other status shows info as an error. The dialog is hidden on
    // success, failure and error alike.
    private fun getReciteLinkData(id : String) {
        showLoadingDialog()
        mCompositeDisposable.add(RetrofitHelper.getApi().getReciteLink(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                hideLoadingDialog()
                if (it.statue == 1) {
                    mAdapter.setNewData(it.data?.wrongtopic)
                    checkLinkSize()
                } else ToastUtil.showError(it.info)
            },{
                hideLoadingDialog()
                ThrowableDispose.requestFailed(it)
            }))
    }

    // Same flow as getReciteLinkData, but uses the note endpoint.
    private fun getNoteLinkData(id : String) {
        showLoadingDialog()
        mCompositeDisposable.add(RetrofitHelper.getApi().getNoteLink(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                hideLoadingDialog()
                if (it.statue == 1) {
                    mAdapter.setNewData(it.data?.wrongtopic)
                    checkLinkSize()
                } else ToastUtil.showError(it.info)
            },{
                hideLoadingDialog()
                ThrowableDispose.requestFailed(it)
            }))
    }

    // On success it fetches the list again, so the rows and the footer follow the server. That
    // fetch opens its own loading dialog.
    private fun addReciteLink(id : String,type: String,linkId: String) {
        showLoadingDialog()
        mCompositeDisposable.add(RetrofitHelper.getApi().addReciteLink(id,type,linkId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                hideLoadingDialog()
                if (it.statue == 1) {
                    getReciteLinkData(id)
                } else ToastUtil.showError(it.info)
            },{
                hideLoadingDialog()
                ThrowableDispose.requestFailed(it)
            }))
    }

    // Note version of addReciteLink, with the same reload on success.
    private fun addNoteLink(id : String,type: String,linkId: String) {
        showLoadingDialog()
        mCompositeDisposable.add(RetrofitHelper.getApi().addNoteLink(id,type,linkId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                hideLoadingDialog()
                if (it.statue == 1) {
                    getNoteLinkData(id)
                } else ToastUtil.showError(it.info)
            },{
                hideLoadingDialog()
                ThrowableDispose.requestFailed(it)
            }))
    }

    // On success it fetches the list again for the same id. The delete-button toggle is left
    // unchanged.
    private fun deleteReciteLink(id : String,type: String,linkId: String) {
        showLoadingDialog()
        mCompositeDisposable.add(RetrofitHelper.getApi().deleteReciteLink(id,type,linkId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                hideLoadingDialog()
                if (it.statue == 1) {
                    getReciteLinkData(id)
                } else ToastUtil.showError(it.info)
            },{
                hideLoadingDialog()
                ThrowableDispose.requestFailed(it)
            }))
    }

    // Note version of deleteReciteLink.
    private fun deleteNoteLink(id : String,type: String,linkId: String) {
        showLoadingDialog()
        mCompositeDisposable.add(RetrofitHelper.getApi().deleteNoteLink(id,type,linkId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                hideLoadingDialog()
                if (it.statue == 1) {
                    getNoteLinkData(id)
                } else ToastUtil.showError(it.info)
            },{
                hideLoadingDialog()
                ThrowableDispose.requestFailed(it)
            }))
    }

    private fun checkLinkSize() {
        // For example, 8 links removes the footer, while 7 links inflates a new footer and sets it
        // again on every fetch.
        if (mAdapter.data.size >= 8) {
            mAdapter.removeAllFooterView()
        } else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_add_link_vertical, null)
            view.setOnClickListener {
                // Passes this fragment so that the result comes back to onActivityResult with
                // REQUEST_CODE_QUESTION. The last argument is a fixed string.
                AddProblemLinkActivity.newInstance(this,REQUEST_CODE_QUESTION,"数学")
            }
            mAdapter.setFooterView(view)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An add request is sent only when the result is RESULT_OK, the request code matches and
        // the "recite" extra is present. That extra is then used as the linked question id.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_QUESTION) {
                val result = data?.getStringExtra("recite")
                if (result != null) {
                    when(mType) {
                        TYPE_RECITE -> addReciteLink(arguments!!.getString(ID)!!,"wrongtopic",result)
                        TYPE_NOTE -> addNoteLink(arguments!!.getString(ID)!!,"wrongtopic",result)
                    }
                }
            }
        }
    }
}
