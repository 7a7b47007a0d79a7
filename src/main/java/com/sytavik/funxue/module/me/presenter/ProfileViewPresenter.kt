/*
 * Runs the profile screen. It offers a bottom sheet for choosing an avatar source, loads and edits
 * profile data over the network, unbinds linked accounts and logs out. Each request runs on the io
 * scheduler and delivers its result on the main thread. Each subscription is added to
 * mCompositeDisposable from BasePresenter. A response whose statue is not 1 shows the server's
 * info text, and a thrown error goes to ThrowableDispose.requestFailed. An avatar change is a
 * chain of calls: uploadImage sends the file, its returned url goes to uploadAvatar, and that
 * success calls getProfileData so the view is refreshed.
 */
package com.sytavik.funxue.module.me.presenter

import android.Manifest
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sytavik.funxue.module.camera.activity.CustomCameraActivity as CameraActivity
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ActivityStackManager
import com.seldato.modulecommon.utils.PermissionUtil
import com.seldato.modulecommon.utils.SharedPreferencesUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.activity.LoginActivity
import com.sytavik.funxue.module.me.activity.ProfileActivity
import com.sytavik.funxue.module.me.view.ProfileView
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import android.content.Context

class ProfileViewPresenter : BasePresenter<ProfileView>() {


    /**
     * Builds and shows a new bottom sheet on each call. The gallery and camera choices start other
     * screens with request codes ProfileActivity.GALLERY and ProfileActivity.PHOTO, so their
     * results reach the activity rather than this presenter.
     */
    fun showSelectImageDialog(activity: FragmentActivity) {
        val bottomSheetDialog = BottomSheetDialog(activity)
        val contentView = activity.layoutInflater.inflate(R.layout.dialog_take_picture, null)
        val mGallery = contentView.findViewById<TextView>(R.id.tv_gallery)
        val takePhoto = contentView.findViewById<TextView>(R.id.tv_photo)
        // The third choice has no action of its own and only closes the sheet.
        val third = contentView.findViewById<TextView>(R.id.tv_third)
        mGallery.setOnClickListener {
            // The content chooser opens only after both storage permissions are granted. If they
            // are refused, a toast is shown instead.
            PermissionUtil.getPermission(
                activity,
                object : PermissionUtil.PermissionsResultListener {
                    override fun onSuccessful() {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "image/*" //选择图片
                        // The result goes to the activity's onActivityResult with request code
                        // GALLERY, which the activity must handle.
                        activity.startActivityForResult(
                            intent,
                            ProfileActivity.GALLERY
                        )
                    }

                    override fun onFailure() {
                        ToastUtil.showError(R.string.toast_Permission_failure)
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )

            // Runs once getPermission returns, so the sheet closes whatever the permission outcome
            // is.
            bottomSheetDialog.dismiss()
        }

        takePhoto.setOnClickListener {
            CameraActivity.newInstance(activity, ProfileActivity.PHOTO)
            bottomSheetDialog.dismiss()
        }
        third.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(contentView)
        bottomSheetDialog.show()
    }

    fun getProfileData() {
        mCompositeDisposable.add(
            RetrofitHelper.getApi()
                .getMyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.statue == 1) {
                        // The profile data reaches the view only when statue equals 1.
                        view.setInfo(response.data!!)
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { error: Throwable ->
                    ThrowableDispose.requestFailed(error)
                })
        )
    }

    /**
     * The type is sent as given; only "qq" and "wechat" notify the view, and any other success
     * shows just the toast.
     */
    fun unbind(type: String) {
        mCompositeDisposable.add(
            RetrofitHelper.getApi()
                .unbind(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.statue == 1) {
                        ToastUtil.show(R.string.unbind_succeed)
                        // This when has no else branch. A successful unbind for any other type
                        // updates nothing in the view.
                        when (type) {
                            "qq" -> {
                                view.unbindQQSucceed()
                            }
                            "wechat" -> {
                                view.unbindWeChatSucceed()
                            }
                        }
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { error: Throwable ->
                    ThrowableDispose.requestFailed(error)
                })
        )
    }

    /**
     * Removes each stored login and third-party key, including the token. It then calls
     * finishAllActivity and starts LoginActivity last, so the login screen is started after the
     * finish call has been made.
     */
    fun loginOut(context: Context) {
        SharedPreferencesUtil.remove("third")
        SharedPreferencesUtil.remove("username")
        SharedPreferencesUtil.remove("password")
        SharedPreferencesUtil.remove("appId")
        SharedPreferencesUtil.remove("type")
        SharedPreferencesUtil.remove("openId")
        SharedPreferencesUtil.remove("token")
        ActivityStackManager.getInstance().finishAllActivity()
        LoginActivity.newInstance(context)
    }

    fun uploadImage(file: File) {
        // The whole file becomes the request body with type multipart/form-data. It is sent as
        // form field "file", with the file's own name as the filename.
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        mCompositeDisposable.add(
            RetrofitHelper.getApi()
                .uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.statue == 1) {
                        // The url returned by the upload is the only input to the second request.
                        uploadAvatar(response.data!!.info.url)
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { error: Throwable ->
                    ThrowableDispose.requestFailed(error)
                })
        )
    }

    /**
     * Saves url as the "headimgurl" field through editInfo. On success it reloads the profile, so
     * the view gets the new avatar through setInfo.
     */
    private fun uploadAvatar(url: String) {
        mCompositeDisposable.add(
            RetrofitHelper.getApi()
                .editInfo("headimgurl",url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.statue == 1) {
                        getProfileData()
                    } else {
                        ToastUtil.showError(response.info)
                    }
                }, { error: Throwable ->
                    ThrowableDispose.requestFailed(error)
                })
        )
    }
}
