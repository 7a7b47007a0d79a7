/*
 * Serves a fixed list of fragments to a ViewPager, one page for each list entry, and titles each
 * page with the tabTxt string at the same index.
 */
package com.sytavik.funxue.module.recite.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 背诵-首页 标题页面适配器
 */
class ReciteFragmentAdapter(fragmentManager: FragmentManager, private val mFragments: List<Fragment>) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Titles pair with mFragments by index; a position past the last title has no entry here.
     */
    private val tabTxt = arrayOf("背诵", "错题", "笔记")

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTxt[position]
    }
}
