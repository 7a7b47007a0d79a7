/*
 * Hands a fixed list of fragments to a ViewPager and gives its tabs their titles.
 */
package com.sytavik.funxue.module.notes.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class NotePageFragmentAdapter(
    fragmentManager: FragmentManager,
    private val mFragments: List<Fragment>
) :
    FragmentPagerAdapter(fragmentManager) {
    /**
     * Titles are matched by position: 0 notes, 1 wrong questions, 2 recitation. Position 3 or more
     * throws, so mFragments must hold at most three pages in this order.
     */
    private val tabTxt = arrayOf("笔记", "错题", "背诵")

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTxt[position]
    }
}
