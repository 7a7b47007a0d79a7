/*
 * Hosts the login and register fragments in a ViewPager, with a titled indicator, and has no
 * presenter. The back arrow and the back key both send the user to the home screen instead of
 * finishing this activity. Results for two request codes are forwarded to the login fragment.
 */
package com.sytavik.funxue.module.login.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.StatusBarUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.fragment.LoginFragment
import com.sytavik.funxue.module.login.fragment.RegisterFragment
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity<Nothing, Nothing>() {

    companion object {

        fun newInstance(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Titles are matched to mFragments by index: position 0 is login, position 1 is register, so
    // both lists must keep the same order.
    private val mTitles by lazy {
        ArrayList<String>().apply {
            add(resources.getString(R.string.login))
            add(resources.getString(R.string.register))
        }
    }

    // The fragments are created once on first use, and the adapter hands back these same
    // instances.
    private val mFragments: List<Fragment> by lazy {
        ArrayList<Fragment>().apply {
            add(LoginFragment.newInstance())
            add(RegisterFragment.newInstance())
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_login
    }

    // The type arguments are Nothing, so there is no presenter to create.
    override fun createPresenter() = null

    override fun initView() {
        StatusBarUtil.setColor(this, R.color.colorThemeYellow)
        toolbar.setBackgroundColor(resources.getColor(R.color.colorThemeYellow))
        initViewPager()
        img_toolbar_back.setOnClickListener { exitApp() }
    }

    private fun initViewPager(){
        coordinatorLayout.setPageTitle(mTitles)
        coordinatorLayout.setViewPagerWithIndicator(vp_login)
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // a position, so after recreation the restored fragments can differ from mFragments.
        vp_login.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }
        }
    }

    override fun initData() {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
           // The key is consumed and the activity stays alive in the background.
           exitApp()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // Forward these request codes to the login fragment
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The attached LoginFragment is looked up first, falling back to mFragments[0]; super
        // still runs for every code.
        if(requestCode == 11101 || requestCode == 10102) {
            (supportFragmentManager.fragments.firstOrNull { it is LoginFragment } ?: mFragments[0])
                .onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun exitApp() {
        // ACTION_MAIN with CATEGORY_HOME starts the launcher, leaving this task in the background
        // rather than closing it.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }
}
