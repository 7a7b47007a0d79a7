/*
 * Backs a question detail screen. Every method except share sends one request through
 * RetrofitHelper.getApi() on the IO scheduler, handles the reply on the main thread and adds the
 * subscription to mCompositeDisposable. Most methods pass a reply whose statue is 1 to the view or
 * to a success action, and show the info text of any other reply as a toast. A thrown error goes
 * to ThrowableDispose.requestFailed. share makes no request: once storage permissions are granted,
 * it renders view.shareContentView to a bitmap, saves it to the image store and opens a send
 * chooser.
 */
package com.sytavik.funxue.module.problem.presenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.EventBusUtil
import com.seldato.modulecommon.utils.PermissionUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.problem.view.ProblemDetailView
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProblemDetailPresenter : BasePresenter<ProblemDetailView>() {
    /**
     * hideLoading runs first in both callbacks, so the indicator shown here is cleared on success,
     * on a server-side failure and on a thrown error.
     */
    fun getData(id: Int) {
        view.showLoading()
        mCompositeDisposable.add(
            RetrofitHelper.getApi().getQuestionDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        view.hideLoading()
                        // If statue is 1 but data is null, ?.apply skips setData and no toast is
                        // shown, so the screen keeps whatever it displayed before.
                        if (it.statue == 1) it.data?.apply { view.setData(this) }
                        else ToastUtil.showError(it.info)
                    },
                    {
                        view.hideLoading()
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }

    /**
     * Takes the id as a String, while getData takes an Int.
     */
    fun getQuestionLink(id: String) {
        view.showLoading()
        mCompositeDisposable.add(
            RetrofitHelper.getApi().getQuestionLink(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        view.hideLoading()
                        // it.data is handed to the view without a null check, unlike in getData.
                        if (it.statue == 1) view.setLinkData(it.data)
                        else ToastUtil.showError(it.info)
                    },
                    {
                        view.hideLoading()
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }

    /**
     * Runs without the loading indicator. Success shows a fixed string resource, and a failure
     * uses show rather than showError.
     */
    fun addPrint(id: Int) {
        mCompositeDisposable.add(
            RetrofitHelper.getApi().addPrint(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.statue == 1) ToastUtil.showSuccess(R.string.toast_add_print_succeed)
                        else ToastUtil.show(it.info)
                    },
                    {
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }

    fun deleteQuestion(id: Int) {
        mCompositeDisposable.add(
            RetrofitHelper.getApi().deleteQuestion(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.statue == 1) {
                            // This posts the same event code and value as editMasteryDegree, before
                            // the activity closes. RESULT_OK lets the caller tell a deletion from
                            // a back press, which returns RESULT_CANCELED.
                            EventBusUtil.post(1118480, 1)
                            // setResult comes before finish because a result set after finish
                            // would not reach the calling activity.
                            view.activity.setResult(Activity.RESULT_OK)
                            view.activity.finish()
                        } else {
                            ToastUtil.showError(it.info)
                        }
                    },
                    {
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }

    fun addToMyQuestionList(id: String) {
        mCompositeDisposable.add(
            RetrofitHelper.getApi().addToMyQuestionList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The info text is shown whatever statue is, so both the success and the
                        // failure message come from the server.
                        ToastUtil.show(it.info)
                    },
                    {
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }

    /**
     * 保存图片到图库
     */
    fun share(){
        // onSuccessful runs only once both storage permissions are granted; otherwise onFailure
        // shows a toast and nothing is saved or shared.
        PermissionUtil.getPermission(view.activity,object : PermissionUtil.PermissionsResultListener{
            override fun onSuccessful() {
                view.showLoading()
                // A null bitmap means the view could not be captured, so this branch clears the
                // indicator before showing the toast.
                val bitmap = BitmapUtil.getBitmapByView(view.shareContentView)
                if (bitmap == null) {
                    view.hideLoading()
                    ToastUtil.showError(R.string.toast_save_bitmap_failure)
                } else {
                    // insertImage returns the new image's content URI as a string, or null when
                    // the insert fails; the title and description are left null.
                    val path = MediaStore.Images.Media.insertImage(view.activity.contentResolver,bitmap,null,null)
                    if (path == null) {
                        view.hideLoading()
                        ToastUtil.showError(R.string.toast_save_bitmap_failure)
                        // This return leaves only onSuccessful, and it comes after the indicator
                        // is cleared so the indicator does not stay on screen.
                        return
                    }
                    val uri = Uri.parse(path)

                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.type = "image/*"
                    // EXTRA_STREAM carries the store URI, so the app picked in the chooser reads
                    // the saved image and not the bitmap.
                    intent.putExtra(Intent.EXTRA_STREAM, uri)

                    val intent2= Intent.createChooser(intent, "分享")

                    view.activity.startActivity(intent2)

                    // startActivity does not wait for the chooser, so the indicator is cleared
                    // right after the chooser is launched.
                    view.hideLoading()
                }
            }

            override fun onFailure() {
                ToastUtil.showError(R.string.toast_Permission_failure)
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Reads the id from view.questionId instead of a parameter and sends it as a string. No
     * loading indicator is shown.
     */
    fun editMasteryDegree(){
        mCompositeDisposable.add(
            RetrofitHelper.getApi().editMasteryDegree(view.questionId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Success shows no toast. The posted event is the only signal, and it uses
                        // the same code and value that deleteQuestion posts.
                        if (it.statue == 1) EventBusUtil.post(1118480, 1)
                        else ToastUtil.show(it.info)
                    },
                    {
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }

    /**
     * Fetches the data needed to edit the question and passes it to view.editQuestion. As in
     * getQuestionLink, the data goes through without a null check.
     */
    fun editQuestion(id: String){
        mCompositeDisposable.add(
            RetrofitHelper.getApi().getEditQuestionInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.statue == 1) view.editQuestion(it.data)
                        else ToastUtil.showError(it.info)
                    },
                    {
                        ThrowableDispose.requestFailed(it)
                    }
                )
        )
    }
}
