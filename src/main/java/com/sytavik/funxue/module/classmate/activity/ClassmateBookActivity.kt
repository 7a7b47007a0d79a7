/*
 * Shows a classmate list fetched from the server, sorted by headerWord and shown through
 * FriendListAdapter. newInstance puts the type and title into the intent, and initData uses the
 * type to choose between the follow request and the friends request. Both requests feed setDate,
 * which sorts the list and hands it to the adapter. Tapping an item child opens
 * ClassmateInfoActivity for a result, and an OK result reloads the same list.
 */
package com.sytavik.funxue.module.classmate.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.sytavik.funxue.R
import com.sytavik.funxue.module.classmate.adapter.FriendListAdapter
import com.sytavik.funxue.module.classmate.entity.ClassmateListEntity
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_classmate_book.*
import java.util.Collections
import java.util.Comparator

/*
* 同学通讯录 关注的同学
* */
class ClassmateBookActivity : BaseActivity<Any, Nothing>() {
    private val mFriendListAdapter: FriendListAdapter by lazy {
        FriendListAdapter(R.layout.item_friend, null)
    }
   /**
    * This is the same list object that setDate sorts and gives to the adapter, so a click position
    * indexes the sorted order; it stays null until the first successful load.
    */
   private var data:MutableList<ClassmateListEntity.ListBean>? = null
    override fun bindLayout(): Int = R.layout.activity_classmate_book

    override fun createPresenter() = null
    companion object {
        const val sID = "id"
        const val sTYPE = "type"
        const val sTITLE = "title"
        /**
         * Request code used both when opening ClassmateInfoActivity and when matching its result
         * in onActivityResult.
         */
        const val sRESULT_CODE = 0
        fun newInstance(context: Context, type: String ,title :String){
            val intent = Intent(context, ClassmateBookActivity::class.java)
            intent.putExtra(sTYPE,type)
            intent.putExtra(sTITLE,title)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        //标题栏
        img_toolbar_back.setOnClickListener {
            finish()
        }
       tv_toolbar_title.text = intent.getStringExtra(sTITLE)
       //好友item点击事件
        mFriendListAdapter.setOnItemChildClickListener{ adapter, view, position ->
                        startActivityForResult(Intent(mContext, ClassmateInfoActivity::class.java).putExtra(ClassmateInfoActivity.sID, data!![position].id), sRESULT_CODE)
        }
        //列表展示
        rv_classmateBook.layoutManager = LinearLayoutManager(mContext)
        mFriendListAdapter.bindToRecyclerView(rv_classmateBook)
        rv_classmateBook.adapter = mFriendListAdapter

    }

    override fun initData() {
        // Only the exact value "follow" selects getFollow; any other type, including a missing
        // extra, goes to findFriends with that type passed through.
        if (intent.getStringExtra(sTYPE) == "follow"){
            getFollow()
        } else {
            getData()
        }
    }

    private fun getData() {
        mCompositeDisposable.add(RetrofitHelper.getApi().findFriends("1",intent.getStringExtra(sTYPE))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: Response<ClassmateListEntity> ->
                if (response.statue ==1 && response.data != null){
                    setDate( response.data!!.list)
                }
                // The empty view is set after every successful response, even when statue is not 1
                // or data is null; a failed request skips it.
                mFriendListAdapter.setEmptyView(R.layout.layout_empty)

            }, {
                ThrowableDispose.requestFailed(it)
            })
        )

    }

    private fun getFollow() {
        mCompositeDisposable.add(RetrofitHelper.getApi().getFollow("1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: Response<ClassmateListEntity> ->
                if (response.statue ==1 && response.data != null){
                    setDate( response.data!!.list)
                }
                mFriendListAdapter.setEmptyView(R.layout.layout_empty)

            }, {
                ThrowableDispose.requestFailed(it)
            })
        )
    }

    private fun setDate(data: MutableList<ClassmateListEntity.ListBean>) {
      this.data = data
        // Sorts in place into ascending headerWord order, so entries with headerWord "B" come
        // before "L".
        Collections.sort(data, Comparator { o1, o2 ->
            o1.headerWord.compareTo(o2.headerWord)
        })
        mFriendListAdapter.setNewData(data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads only when the info screen finishes with RESULT_OK for request code 0,
        // and it keeps the same endpoint choice as initData; a cancelled return leaves the list as
        // it is.
        if (requestCode == sRESULT_CODE && resultCode == Activity.RESULT_OK){
            if (intent.getStringExtra(sTYPE) == "follow"){
                getFollow()
            } else {
                getData()
            }
        }
    }
}
