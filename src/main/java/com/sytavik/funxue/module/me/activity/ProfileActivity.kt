/*
 * Runs the profile screen, where the user views and changes their own information. On each
 * onResume the presenter fetches the profile and hands it back through setInfo, which updates only
 * the fields that are present. Taps on rows open edit screens, and taps on QQ or WeChat offer to
 * unbind only while the matching flag says the account is bound. A new avatar comes back through
 * onActivityResult from the camera or gallery, goes through cropping, and the cropped file is
 * uploaded by the presenter.
 */
package com.sytavik.funxue.module.me.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.FileUtil
import com.seldato.modulecommon.utils.ImageCropUtil
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.Constants
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.activity.InfoPerfectionActivity
import com.sytavik.funxue.module.me.entity.MyInfoBean
import com.sytavik.funxue.module.me.presenter.ProfileViewPresenter
import com.sytavik.funxue.module.me.view.ProfileView
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_profile.*

import java.io.File

class ProfileActivity : BaseActivity<ProfileView, ProfileViewPresenter>(), ProfileView {

    companion object {
        /**
         * Request codes that onActivityResult matches to tell a camera result from a gallery
         * result.
         */
        const val PHOTO = 10
        const val GALLERY = 11

        fun newInstance(context: Context) {
            val intent = Intent(context, ProfileActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * setInfo can only set these flags to true, and only the unbind success callbacks clear them,
     * so they decide whether tapping tv_qq or tv_weChat does anything.
     */
    private var mIsBindQQ = false
    private var mIsBindWechat = false

    override fun createPresenter(): ProfileViewPresenter? {
        return ProfileViewPresenter()
    }

    override fun initView() {
        tv_toolbar_title.text = resources.getString(R.string.personal_information)

        img_toolbar_back.setOnClickListener {
            finish()
        }

        rl_avatar.setOnClickListener {
            // The activity is passed in so the dialog can launch the picker, whose result returns
            // through onActivityResult.
            mPresenter?.showSelectImageDialog(this)
        }


        rl_tel.setOnClickListener {
            // ProfileEditActivity is a single screen whose second argument picks the field to
            // edit: "tel", "nickname" or "real_name".
            ProfileEditActivity.newInstance(mContext, "tel")
        }

        ll_signOut.setOnClickListener {
            // The alias is removed before logging out, while Constants.sMid still holds the
            // current value.
            deleteAlias(Constants.sMid)
            mPresenter?.loginOut(this)
        }

        rl_nickname.setOnClickListener {
            ProfileEditActivity.newInstance(mContext, "nickname")
        }

        rl_realName.setOnClickListener {
            ProfileEditActivity.newInstance(mContext, "real_name")
        }

        rl_grade.setOnClickListener {
            // The grade, class, region and school rows all open the same InfoPerfectionActivity.
            InfoPerfectionActivity.newInstance(mContext)
        }

        rl_class.setOnClickListener {
            InfoPerfectionActivity.newInstance(mContext)
        }

        rl_region.setOnClickListener {
            InfoPerfectionActivity.newInstance(mContext)
        }

        rl_school.setOnClickListener {
            InfoPerfectionActivity.newInstance(mContext)
        }

        tv_qq.setOnClickListener {
            // While the account is not bound, a tap does nothing, because this screen has no bind
            // flow.
            if (mIsBindQQ) {
                AlertDialog.Builder(this, R.style.BDAlertDialog)
                        .setTitle(R.string.unbind_qq)
                        .setPositiveButton(R.string.confirm) { _, _ ->
                            mPresenter?.unbind("qq")
                        }
                        .setNegativeButton(R.string.cancel) { _, _ ->

                        }
                        .create()
                        .show()
            }
        }

        tv_weChat.setOnClickListener {
            if (mIsBindWechat) {
                AlertDialog.Builder(this, R.style.BDAlertDialog)
                        .setTitle(R.string.unbind_weChat)
                        .setPositiveButton(R.string.confirm) { _, _ ->
                            mPresenter?.unbind("wechat")
                        }
                        .setNegativeButton(R.string.cancel) { _, _ ->

                        }
                        .create()
                        .show()
            }
        }
    }

    override fun initData() {
        // The result is set at startup, so a caller that launched this screen for a result gets
        // RESULT_OK however it is closed, including through the back arrow.
        setResult(Activity.RESULT_OK)
    }

    override fun onResume() {
        super.onResume()

        // Data is fetched again on every resume, so edits made in ProfileEditActivity or
        // InfoPerfectionActivity show up on return.
        mPresenter?.getProfileData()
    }

    /**
     * A null field leaves the view's current text alone, so values from an earlier call stay in
     * place rather than being blanked.
     */
    override fun setInfo(myInfoBean: MyInfoBean) {
        //头像
        if (null != myInfoBean.headimgurl) {
            ImageLoadUtil.loadImageWithPlaceholder(this, myInfoBean.headimgurl!!, img_avatar, R.mipmap.ic_default_avatar)
        }

        //用户昵称
        if (null != myInfoBean.nickname) {
            tv_nickname.text = myInfoBean.nickname!!
        }

        //手机号
        if (null != myInfoBean.tel) {
            tv_phone.text = myInfoBean.tel!!
        }

        //是否绑定QQ
        if (myInfoBean.qq == 1) {
            mIsBindQQ = true
            tv_qq.text = resources.getString(R.string.bind)
            tv_qq.setTextColor(resources.getColor(R.color.color_838383))
        }

        //是否绑定微信
        if (myInfoBean.wechat == 1) {
            mIsBindWechat = true
            tv_weChat.text = resources.getString(R.string.bind)
            tv_weChat.setTextColor(resources.getColor(R.color.color_838383))

        }

        //真实姓名
        if (null != myInfoBean.real_name) {
            tv_realName.text = myInfoBean.real_name!!
        }

        //学校名称
        if (null != myInfoBean.school_name) {
            tv_school.text = myInfoBean.school_name!!
        }

        //年级
        if (null != myInfoBean.grade) {
            tv_grade.text = myInfoBean.grade!!
        }

        //班级
        if (null != myInfoBean.classX) {
            // The class label is classX followed by the add_class string. For example, "3" becomes
            // "3" plus that suffix.
            tv_class.text = myInfoBean.classX + resources.getString(R.string.add_class)
        }

        //城市
        if (null != myInfoBean.city) {
            tv_region.text = myInfoBean.city
        }
    }


    /**
     * 解绑QQ成功
     */
    override fun unbindQQSucceed() {
        mIsBindQQ = false
        tv_qq.text = resources.getString(R.string.unbind)
        tv_qq.setTextColor(resources.getColor(R.color.color_3f81c1))
    }

    /**
     * 解绑微信成功
     */
    override fun unbindWeChatSucceed() {
        mIsBindWechat = false
        tv_weChat.text = resources.getString(R.string.unbind)
        tv_weChat.setTextColor(resources.getColor(R.color.color_3f81c1))

    }


    /**
     * 选取图片后回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without an Intent are ignored for every request code.
        if (resultCode == Activity.RESULT_OK && null != data) {
            when (requestCode) {
                PHOTO -> {
                    // The camera result carries a file path under "extra_result", which must be
                    // turned into a Uri before cropping.
                    val path = data.getStringExtra("extra_result")
                    val uri = BitmapUtil.getUri(this, path)
                    ImageCropUtil.cropAvatar(this, uri)
                }

                GALLERY -> {
                    // If a gallery result has no Uri, an exception is thrown here.
                    val uri = data.data ?: throw NullPointerException()
                    ImageCropUtil.cropAvatar(this, uri)
                }

                // 裁剪完成
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    // The cropped image's Uri is resolved to a file path, so the presenter
                    // receives a File rather than a Uri.
                    val resultUri = ImageCropUtil.getResultUri(data)
                    val path = FileUtil.getFilePath(mContext, resultUri)
                    val file = File(path)
                    mPresenter?.uploadImage(file)
                }

                else -> {
                }
            }
        }
    }

    override fun showLoading() {
        // The same mLoadingDialog instance is shown and hidden for each presenter call.
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_profile
    }

}
