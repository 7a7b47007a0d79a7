/*
 * Shows a single note page as three swipeable tabs: the basic note, its recognised problems and
 * its concepts. Each tab is a fragment built from the page id that newInstance put in the intent.
 * The screen has no presenter, and initData does nothing.
 */
package com.sytavik.funxue.module.notes.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.seldato.modulecommon.base.BaseActivity
import com.sytavik.funxue.R
import com.sytavik.funxue.module.link.fragment.ProblemLinkFragment
import com.sytavik.funxue.module.link.fragment.ReciteLinkFragment
import com.sytavik.funxue.module.notes.adapter.NotePageFragmentAdapter
import com.sytavik.funxue.module.notes.fragment.PageFragment
import com.sytavik.funxue.widget.FixedViewPager

class PageActivity : BaseActivity<Nothing, Nothing>() {

    /**
     * The order of this list is the order of the tabs. The TabLayout takes its titles from the
     * adapter built over it.
     */
    private val mFragmentList: ArrayList<Fragment> = ArrayList()

    override fun bindLayout(): Int {
        return R.layout.activity_page
    }

    override fun initView() {
        addEvent(this, "note_details")
        // 基础笔记
        mFragmentList.add(PageFragment.newInstance(intent.getStringExtra(PAGE_ID)))
        // 识题
        mFragmentList.add(ProblemLinkFragment.newInstance(12, intent.getStringExtra(PAGE_ID)))
        // 识概念
        mFragmentList.add(ReciteLinkFragment.newInstance(intent.getStringExtra(PAGE_ID)))
        findViewById<FixedViewPager>(R.id.viewpager).adapter = NotePageFragmentAdapter(supportFragmentManager, mFragmentList)
        // With three pages, a limit of 2 keeps all three fragments alive whichever tab is showing.
        findViewById<FixedViewPager>(R.id.viewpager).offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<FixedViewPager>(R.id.viewpager))
        findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    override fun createPresenter(): Nothing? {
        return null
    }

    companion object {

        private const val PAGE_ID = "page_id"

        fun newInstance(context: Context, pageId: String) {
            val intent = Intent(context, PageActivity::class.java)
            intent.putExtra(PAGE_ID, pageId)
            context.startActivity(intent)
        }
    }

}
