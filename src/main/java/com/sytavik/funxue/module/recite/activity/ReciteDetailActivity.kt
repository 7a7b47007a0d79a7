/*
 * Shows one recite item, identified by an id passed in the launching Intent, across three tabbed
 * pages in a ViewPager: the detail fragment, a problem-link fragment and a note-link fragment.
 * Each page gets the same id, with 0 used when the extra is absent. The toolbar buttons for print,
 * edit, delete and share all forward to the one lazily created detail fragment.
 */
package com.sytavik.funxue.module.recite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.seldato.modulecommon.base.BaseActivity
import com.sytavik.funxue.R
import com.sytavik.funxue.module.link.fragment.NoteLinkFragment
import com.sytavik.funxue.module.link.fragment.ProblemLinkFragment
import com.sytavik.funxue.module.recite.adapter.ReciteFragmentAdapter
import com.sytavik.funxue.module.recite.fragment.ReciteDetailFragment
import kotlinx.android.synthetic.main.activity_recite_detail.*

/**
 * Describe：背诵详情页面(总页面)
 */
class ReciteDetailActivity : BaseActivity<Nothing,Nothing>(){

    // This is lazy so the intent is read only when the fragment is first used, and this same
    // instance is both placed in the pager and sent every toolbar action.
    private val mReciteDetailFragment: ReciteDetailFragment by lazy { ReciteDetailFragment.newInstance(intent.getIntExtra(RECITE_ID, 0)) }
    companion object {
        private const val RECITE_ID: String = "id"
        /**
         * This starts the activity instead of returning an instance; every page later reads the
         * given id under RECITE_ID.
         */
        fun newInstance(context: Context, reciteId:Int) {
            val intent = Intent(context, ReciteDetailActivity::class.java)
            intent.putExtra(RECITE_ID, reciteId)
            context.startActivity(intent)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_recite_detail
    }

    override fun initView() {
        addEvent(this,"recite_details")
        val mProblemLinkFragment = ProblemLinkFragment.newInstance(11,intent.getIntExtra(RECITE_ID, 0).toString())
        val mNoteLinkFragment = NoteLinkFragment.newInstance(intent.getIntExtra(RECITE_ID,0).toString())
        mFragmentList.add(mReciteDetailFragment)
        mFragmentList.add(mProblemLinkFragment)
        mFragmentList.add(mNoteLinkFragment)
        viewpager.adapter = ReciteFragmentAdapter(supportFragmentManager,mFragmentList)
        // With three pages, a limit of 2 keeps every page alive on any tab, so the detail fragment
        // stays attached for the toolbar actions.
        viewpager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewpager)
        img_toolbar_back.setOnClickListener {
            finish()
        }
        img_add_print.setOnClickListener {
            mReciteDetailFragment.addPrint()
        }
        img_edit.setOnClickListener {
            mReciteDetailFragment.editRecite()
        }
        img_delete.setOnClickListener {
            mReciteDetailFragment.deleteRecite()
        }
        img_share.setOnClickListener {
            mReciteDetailFragment.shareRecite()
        }

    }

    override fun initData() {
    }

    // This is set up when the activity is built, so it already exists when initView fills it in
    // tab order, even though it is declared below that method.
    private val mFragmentList = ArrayList<Fragment>()

    // Both type arguments are Nothing, so null is the only value this can return and no presenter
    // is created.
    override fun createPresenter(): Nothing? {
        return null
    }

}
