/*
 * Shows a classmate's profile, loaded by the id passed in the launch intent, and lets the user
 * follow or unfollow them. initData requests the profile on an IO thread and hands a successful
 * response to setInfo on the main thread. setInfo fills the header views, stores the member id and
 * follow state, and builds up to two SubjectFragment pages in a tabbed ViewPager. follow() sends
 * the stored id, and on success flips the local flag and redraws the button. For both requests, a
 * statue other than 1 shows the server's info text as an error toast, and request failures go to
 * ThrowableDispose.
 */
package com.sytavik.funxue.module.classmate.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.classmate.adapter.ClassmateInfoFragmentPagerAdapter
import com.sytavik.funxue.module.classmate.entity.ClassmateInfoEntity
import com.sytavik.funxue.module.classmate.fragment.SubjectFragment
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_classmate_info.*

import java.util.ArrayList

class ClassmateInfoActivity : BaseActivity<Any, Nothing>() {
    /**
     * Member id from the loaded profile; it stays null until setInfo runs and is used by follow()
     * and when creating the subject fragments.
     */
    private var mId: String? = null
    /**
     * Starts from attentionstatus and is flipped after each successful follow call.
     */
    private var mIsFollow = false
    override fun bindLayout(): Int {
        return R.layout.activity_classmate_info
    }

    override fun initView() {
        StatusBarUtil.setColor(this, R.color.colorThemeYellow)
        img_back.setOnClickListener { finish() }
        btn_follow.setOnClickListener { follow() }
    }

    override fun initData() {
        // The id comes from the extra written by newInstance, and the result is observed on the
        // main thread so that setInfo can update views.
        mCompositeDisposable.add(RetrofitHelper.getApi().getClassmateInfo(intent.getStringExtra(sID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.statue == 1) setInfo(response.data) else ToastUtil.showError(response.info)
                }) { throwable -> ThrowableDispose.requestFailed(throwable) })
    }

    private fun setInfo(infoEntity: ClassmateInfoEntity) {
        val member_info = infoEntity.member_info as ClassmateInfoEntity.MemberInfoBean
        mId = member_info.id
        member_info.headimgurl?.run { ImageLoadUtil.loadImageWithPlaceholder(this@ClassmateInfoActivity, this,
                img_avatar, R.mipmap.ic_loading) }
        tv_nickname.text = member_info.nickname
        // Missing parts are skipped, and only the school is followed by a space, e.g. school "A",
        // grade "3", class "2" gives "A 32" plus the add_class string.
        var classmate = ""
        if (member_info.school_name != null) {
            classmate += member_info.school_name + " "
        }
        if (member_info.grade != null) {
            classmate += member_info.grade
        }
        if (member_info.classX != null) {
            classmate += member_info.classX + resources.getString(R.string.add_class)
        }
        tv_class.text = classmate
        // Only the exact string "1" counts as followed; any other value, or null, shows the follow
        // state.
        mIsFollow = infoEntity.attentionstatus == "1"
        setFollowBtn()
        val questiontabs: ArrayList<String> = ArrayList()
        val recitetabs: ArrayList<String> = ArrayList()
        // Each list that is present adds one page, so the pager holds zero to two pages, and a
        // page is added only when mId is non-null.
        infoEntity.subject_topic?.run {
            forEach { item -> questiontabs.add(item.subject_name) }
            mId?.run { mFragments.add(SubjectFragment.newInstance("question", this, questiontabs)) }
        }
        infoEntity.subject_recite?.run {
            forEach { item -> recitetabs.add(item.subject_name) }
            mId?.run { mFragments.add(SubjectFragment.newInstance("recite", this, recitetabs)) }
        }

        // With at most two pages, a limit of 2 keeps every page alive while swiping.
        viewPager_subject.offscreenPageLimit = 2
        viewPager_subject.adapter = ClassmateInfoFragmentPagerAdapter(supportFragmentManager, mFragments)
        tab_subject.setupWithViewPager(viewPager_subject)
        tab_subject.setTabTextColors(resources.getColor(R.color.color_text_black),
                resources.getColor(R.color.color_text_light_gray))
        tab_subject.setSelectedTabIndicatorColor(resources.getColor(R.color.colorThemeYellow))
    }

    private fun follow() {
        mCompositeDisposable.add(RetrofitHelper.getApi().follow(mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.statue == 1) {
                        // Tells the launching screen that the follow state changed; this is set on
                        // every successful toggle.
                        setResult(RESULT_OK)
                        // The new state is flipped locally instead of being read back, so it
                        // assumes that each successful call toggles the relation.
                        mIsFollow = !mIsFollow
                        setFollowBtn()
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }) { throwable -> ThrowableDispose.requestFailed(throwable) })
    }

    private fun setFollowBtn() {
        if (mIsFollow) {
            // Following shows a blue cancel button, and not following shows a yellow follow
            // button.
            btn_follow.background = resources.getDrawable(R.drawable.bg_blue_r20)
            btn_follow.text = resources.getString(R.string.cancel_follow)
        } else {
            btn_follow.background = resources.getDrawable(R.drawable.bg_yellow_r20)
            btn_follow.text = resources.getString(R.string.follow)
        }
    }

    /**
     * Filled in setInfo and handed straight to the pager adapter.
     */
    internal var mFragments: MutableList<Fragment> = ArrayList()
    override fun createPresenter(): Nothing? {
        return null
    }

    companion object {
        const val sID = "id"
        /**
         * Starts the activity rather than returning it, and stores the id under sID for initData
         * to read.
         */
        fun newInstance(context: Context, id: String) {
            val intent = Intent(context, ClassmateInfoActivity::class.java)
            intent.putExtra(sID, id)
            context.startActivity(intent)
        }
    }
}
