/*
 * Hosts TrendFragment and AddClassmateFragment in one container and switches between them by
 * showing and hiding, so neither is replaced. lazyLoad adds both once, guarded by isLoad, and
 * leaves trends visible. Each of the two tab labels calls setSelector to restyle the labels and
 * showFragment to swap visibility. The me icon opens MeActivity.
 */
package com.sytavik.funxue.module.classmate.fragment

import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import com.seldato.modulecommon.base.BaseLazyFragment
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.activity.MeActivity
import kotlinx.android.synthetic.main.fragment_classmate.*

class ClassmateFragment : BaseLazyFragment<Any, Void>() {

    // Made on first access, so every transaction in this fragment works on the same instance.
    private val mClassmateTrendFragment by lazy {
        TrendFragment.newInstance()
    }

    private val mClassmateFragment by lazy {
        AddClassmateFragment.newInstance()
    }

    companion object {
        private const val QUESTION_TAG = "questionFragment"
        private const val RECITE_TAG = "reciteFragment"
        fun newInstance(): ClassmateFragment {
            val fragment = ClassmateFragment()
            return fragment
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_classmate
    }

    override fun createPresenter(): Void? = null

    override fun lazyLoad() {
        // isLoad limits the fragment transactions to the first lazyLoad call; the click listeners
        // below are set again on every call.
        if (!isLoad) {
            isLoad = true
            //刷新对象
            childFragmentManager.beginTransaction().remove(mClassmateTrendFragment).remove(mClassmateFragment).commit()
            //添加动态和同学Fragment，默认显示动态
            childFragmentManager.beginTransaction().add(R.id.fragment_container, mClassmateTrendFragment).add(R.id.fragment_container, mClassmateFragment).hide(mClassmateFragment).commit()
            // Styles the labels to match the trend fragment, which is the one left visible.
            setSelector(tv_trend)
        }
        tv_trend.setOnClickListener {
            setSelector(it)
            showFragment(mClassmateTrendFragment, mClassmateFragment)
        }
        tv_classmate.setOnClickListener {
            setSelector(it)
            showFragment(mClassmateFragment, mClassmateTrendFragment)
        }
        img_me.setOnClickListener {
            MeActivity.newInstance(context!!)
        }
    }

    // Both fragments stay added and only their visibility changes, so the hidden one is not
    // created again when it is shown.
    private fun showFragment(showFragment: Fragment, hideFragment: Fragment) {
        childFragmentManager.beginTransaction().show(showFragment).hide(hideFragment).commit()
    }

    // The chosen label becomes 24sp black and the other 18sp light gray; a view with any other id
    // changes nothing.
    private fun setSelector(view: View) {
        when (view.id) {
            R.id.tv_classmate -> {
                tv_classmate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                tv_classmate.setTextColor(resources.getColor(R.color.color_text_black))
                tv_trend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv_trend.setTextColor(resources.getColor(R.color.color_text_light_gray))
            }
            R.id.tv_trend -> {
                tv_trend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                tv_trend.setTextColor(resources.getColor(R.color.color_text_black))
                tv_classmate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv_classmate.setTextColor(resources.getColor(R.color.color_text_light_gray))
            }
        }
    }
}
