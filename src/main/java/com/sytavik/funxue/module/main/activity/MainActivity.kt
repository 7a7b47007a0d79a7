/*
 * Hosts four tab fragments in one container and switches between them by hiding all of them and
 * showing one, while recoloring a row of DrawableTextView tabs to match the choice. On a fresh
 * start, onCreate creates and adds all four fragments and shows the problem tab. After recreation,
 * the fragment manager reattaches the existing fragments, and onAttachFragment puts them back into
 * the four fields, because switchFragment needs every field set. initData asks the presenter for
 * an update check and requests myInfo, storing the returned id in Constants.sMid and passing it to
 * addAlias. Back must be pressed twice within two seconds to finish.
 */
package com.sytavik.funxue.module.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ScreenAdaptationUtil
import com.seldato.modulecommon.utils.ScreenInfoUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.Constants
import com.sytavik.funxue.R
import com.sytavik.funxue.module.classmate.fragment.ClassmateFragment
import com.sytavik.funxue.module.main.presenter.MainPresenter
import com.sytavik.funxue.module.main.view.MainView
import com.sytavik.funxue.module.me.entity.MyInfoBean
import com.sytavik.funxue.module.notes.fragment.NotesFragment
import com.sytavik.funxue.module.problem.fragment.ProblemFragment
import com.sytavik.funxue.module.recite.fragment.ReciteFragment
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response
import com.sytavik.funxue.widget.DrawableTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主界面
 */
class MainActivity : BaseActivity<MainView,MainPresenter>(),MainView {

    // The four tab fragments, null until onCreate creates them or onAttachFragment recovers them;
    // switchFragment force-unwraps every one of them.
    private var mQuestionFragment: Fragment? = null
    private var mReciteFragment: Fragment? = null
    private var mClassmateFragment: Fragment? = null
    private var mNotesFragment: Fragment? = null

    // Set by the first back press and cleared two seconds later; while it is true, the next back
    // press finishes the activity.
    var mIsExit = false

    /**
     * 初始化数据
     */
    override fun initData() {
        // The info request is subscribed on the io scheduler and observed on the main thread, and
        // its disposable is held in mCompositeDisposable.
        mPresenter?.checkAppUpdate(this)
        mCompositeDisposable.add(RetrofitHelper.getApi().myInfo
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Response<MyInfoBean> ->
                    if (response.getStatue() == 1) {
                        Constants.sMid = response.data.id
                        addAlias(Constants.sMid)
                    }
                }) { t: Throwable -> ThrowableDispose.requestFailed(t) })
    }

    /**
     * 初始化View
     */
    override fun initView() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, R.color.white)
        // Each tab restyles the tabs first and then shows its own fragment; the cast expects every
        // tab view to be a DrawableTextView.
        tv_problem.setOnClickListener {
            setSelect(it as DrawableTextView)
            switchFragment(mQuestionFragment)
        }
        tv_recite.setOnClickListener {
            setSelect(it as DrawableTextView)
            switchFragment(mReciteFragment)
        }
        tv_classmate.setOnClickListener {
            setSelect(it as DrawableTextView)
            switchFragment(mClassmateFragment)
        }
        tv_note.setOnClickListener {
            setSelect(it as DrawableTextView)
            switchFragment(mNotesFragment)
        }
    }

    /**
     * 创建一个[MainPresenter]对象
     *
     * @return [MainPresenter]对象
     */
    override fun createPresenter(): MainPresenter {
        return MainPresenter()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the window's own background so that only the layout paints the screen.
        window.setBackgroundDrawable(null)
        StatusBarUtil.transparent(this)

        // Runs only on a fresh start, because on recreation the fragment manager restores the
        // fragments it already added, and adding new ones here would stack duplicates in the
        // container.
        if (savedInstanceState == null){
            mQuestionFragment = ProblemFragment.newInstance()
            mReciteFragment = ReciteFragment.newInstance()
            mClassmateFragment = ClassmateFragment.newInstance()
            mNotesFragment = NotesFragment.newInstance()
            // All four fragments are added in one transaction, so later tab changes only toggle
            // visibility and each fragment keeps its state between switches.
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container,mQuestionFragment!!)
                    .add(R.id.fragment_container,mReciteFragment!!)
                    .add(R.id.fragment_container,mClassmateFragment!!)
                    .add(R.id.fragment_container,mNotesFragment!!)
                    .commit()
            // The hide/show transaction is committed after the add transaction, so it runs after
            // it, and the problem tab starts as the visible one.
            switchFragment(mQuestionFragment)
        }
    }

    // Fills a field only while it is still null and the fragment has the matching type, so
    // restored fragments are picked up after recreation, while those created in onCreate are left
    // in place.
    override fun onAttachFragment(fragment: Fragment) {
        if (mQuestionFragment == null
                && fragment is ProblemFragment){
            mQuestionFragment = fragment
        }
        if (mReciteFragment == null
                && fragment is ReciteFragment){
            mReciteFragment = fragment
        }
        if (mClassmateFragment == null
                && fragment is ClassmateFragment){
            mClassmateFragment = fragment
        }
        if (mNotesFragment == null
                && fragment is NotesFragment){
            mNotesFragment = fragment
        }
    }

    // The argument must be one of the four fields. For example, tapping tv_note hides all four,
    // then shows notes, and within one transaction the later show wins for that fragment.
    private fun switchFragment(fragment: Fragment?) {
        supportFragmentManager.beginTransaction()
                .hide(mQuestionFragment!!)
                .hide(mReciteFragment!!)
                .hide(mClassmateFragment!!)
                .hide(mNotesFragment!!)
                .show(fragment!!)
                .commit()
        ScreenAdaptationUtil.setDefaultScreenDensity(this)
    }

    // Resets all four tabs to the unselected color and icon, then gives only the clicked view the
    // selected color and, chosen by its id, its selected icon, sized 16dp by 16dp through dp2px.
    private fun setSelect(view: DrawableTextView) {
        tv_problem.setTextColor(ContextCompat.getColor(this, R.color.color_675A50))
        tv_recite.setTextColor(ContextCompat.getColor(this, R.color.color_675A50))
        tv_classmate.setTextColor(ContextCompat.getColor(this, R.color.color_675A50))
        tv_note.setTextColor(ContextCompat.getColor(this, R.color.color_675A50))

        tv_problem.setDrawable(1, ContextCompat.getDrawable(this, R.mipmap.ic_main_questionbook_unselect), ScreenInfoUtil.dp2px(this, 16f), ScreenInfoUtil.dp2px(this, 16f))
        tv_recite.setDrawable(1, ContextCompat.getDrawable(this, R.mipmap.ic_main_recite_unselected), ScreenInfoUtil.dp2px(this, 16f), ScreenInfoUtil.dp2px(this, 16f))
        tv_classmate.setDrawable(1, ContextCompat.getDrawable(this, R.mipmap.ic_main_classmate_unselected), ScreenInfoUtil.dp2px(this, 16f), ScreenInfoUtil.dp2px(this, 16f))
        tv_note.setDrawable(1, ContextCompat.getDrawable(this, R.mipmap.ic_main_note_unselected), ScreenInfoUtil.dp2px(this, 16f), ScreenInfoUtil.dp2px(this, 16f))

        view.setTextColor(ContextCompat.getColor(this, R.color.color_FEDA45))

        when (view.id) {
            R.id.tv_problem -> view.setDrawable(1, ContextCompat.getDrawable(this, R.mipmap.ic_main_problem_selected), ScreenInfoUtil.dp2px(this, 16f), ScreenInfoUtil.dp2px(this, 16f))
            R.id.tv_recite -> view.setDrawable(1, ContextCompat.getDrawable(this, R.mipmap.ic_main_recite_selected), ScreenInfoUtil.dp2px(this, 16f), ScreenInfoUtil.dp2px(this, 16f))
            R.id.tv_classmate -> view.setDrawable(1, ContextCompat.getDrawable(this, R.mipmap.ic_main_classmate_selected), ScreenInfoUtil.dp2px(this, 16f), ScreenInfoUtil.dp2px(this, 16f))
            R.id.tv_note -> view.setDrawable(1, ContextCompat.getDrawable(this, R.mipmap.ic_main_note_selected), ScreenInfoUtil.dp2px(this, 16f), ScreenInfoUtil.dp2px(this, 16f))
        }
    }

    // Back is consumed in both branches, so the default back handling never runs, while other keys
    // go to super. Example: a press at 0s shows the toast, a press at 1.5s finishes, and a press
    // at 2.5s shows the toast again.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                finish()
            } else {
                ToastUtil.show(R.string.toast_exit_app)
                mIsExit = true
                // Handler() without arguments uses the current thread's looper, here the main
                // thread, so the reset runs on the same thread that reads mIsExit.
                Handler().postDelayed(Runnable { mIsExit = false }, 2000)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // Both MainView callbacks drive the inherited mLoadingDialog.
    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    companion object {
        /**
         * Launches MainActivity with a plain explicit intent that carries no extras, and returns
         * nothing.
         */
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

}
