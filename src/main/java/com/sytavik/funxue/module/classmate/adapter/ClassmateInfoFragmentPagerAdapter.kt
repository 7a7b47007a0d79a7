/*
 * Pager adapter over a fragment list built by the caller. Page count and page order follow that
 * list, and each page title is read from the fragment's TYPE argument.
 */
package com.sytavik.funxue.module.classmate.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.sytavik.funxue.module.classmate.fragment.SubjectFragment

/**
 * 同学详情 学科页面适配器：错题、背诵两页，同学没有的那一页不加
 */
class ClassmateInfoFragmentPagerAdapter(fragmentManager: FragmentManager, private val mFragments: MutableList<Fragment>) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        // Returns the caller's existing instance rather than creating a new one.
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    /**
     * 错题页可能不存在，标题按页面的类型取，不按位置取
     */
    override fun getPageTitle(position: Int): CharSequence? {
        // Only TYPE_RECITE gives the recite title. Any other value, or missing arguments, gives
        // the wrong-question title. For example, a list holding only the recite page is still
        // titled correctly.
        return if (mFragments[position].arguments?.getString(SubjectFragment.TYPE) == SubjectFragment.TYPE_RECITE) "背诵" else "错题"
    }
}
