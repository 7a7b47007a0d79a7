/*
 * Shows the user's own school and class entries and opens ClassmateBookActivity for class, school
 * or followed users. lazyLoad asks for the profile through RetrofitHelper on the io scheduler.
 * setInfo, running on the main thread, then fills school, grade and className. The class and
 * school rows respond only after those fields are set, while the follow row works at once.
 */
package com.sytavik.funxue.module.classmate.fragment

import com.seldato.modulecommon.base.BaseLazyFragment
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.GetResourcesUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.classmate.activity.ClassmateBookActivity
import com.sytavik.funxue.module.me.entity.MyInfoBean
import com.sytavik.funxue.network.RetrofitHelper
import com.sytavik.funxue.network.entity.Response
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_add_classmate.*

class AddClassmateFragment : BaseLazyFragment<Any, Void>() {

    //班级
    private var className: String? = null
    //学校
    private var school: String? = null
    //年级
    private var grade: String? = null

    override fun bindLayout(): Int {
        return R.layout.fragment_add_classmate
    }

    override fun createPresenter(): Void? = null

    companion object {
        fun newInstance(): AddClassmateFragment {
            val fragment = AddClassmateFragment()
            return fragment
        }
    }

    override fun lazyLoad() {
        getData()
        // Does nothing until setInfo has stored a className, which happens only when the profile
        // request succeeds and has a school.
        rl_class.setOnClickListener {
            className?.let { it1 -> ClassmateBookActivity.newInstance(context!!, "class", it1) }
        }

        rl_school.setOnClickListener {
            // The school row passes the bare school name, while the class row passes the full
            // built class text.
            school?.let { it1 -> ClassmateBookActivity.newInstance(context!!, "school", it1) }
        }

        rl_follow.setOnClickListener {
            ClassmateBookActivity.newInstance(context!!, "follow", resources.getString(R.string.my_follow))
        }
    }

    /**
     * 请求个人信息
     */
    private fun getData() {
        mCompositeDisposable.add(RetrofitHelper.getApi().myInfo
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ myInfoBeanResponse: Response<MyInfoBean> ->
                    if (myInfoBeanResponse.statue == 1) {
                        setInfo(myInfoBeanResponse.data)
                    } else ToastUtil.show(myInfoBeanResponse.info)
                }) { throwable: Throwable -> ThrowableDispose.requestFailed(throwable) })
    }

    /**
     * 设置个人信息
     */
    private fun setInfo(myInfoBean: MyInfoBean) {
        school = myInfoBean.school_name
        grade = myInfoBean.grade

        // className is built on top of the school name, so a profile with no school does not start
        // it here and the class row gets the empty text.
        if (school != null) {
            tv_school.text = GetResourcesUtil.getStringReplace(context!!, R.string.alumni, school!!)
            className = school
        } else
            tv_school.setText(R.string.school_empty)

        // The grade is added only when there is a school to add it to.
        if (grade != null && className != null)
            className += " $grade"

        // Example: school A, grade 3 and classX 2 give A, then A 3, then A 32 followed by the
        // add_class string.
        if (className != null) {
            className += myInfoBean.classX + resources.getString(R.string.add_class)
            tv_class.text = className
        } else
            tv_class.setText(R.string.class_empty)
    }

}
