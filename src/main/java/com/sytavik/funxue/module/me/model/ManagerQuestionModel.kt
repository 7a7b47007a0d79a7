/*
 * Fetches, creates, renames and deletes three kinds of label on the server (tags, question sources
 * and question types) and hands each result to the presenter. Every method follows the same path.
 * It gets the API from RetrofitHelper, runs the request on the IO scheduler and delivers the
 * result on the Android main thread. It also registers the subscription in the shared
 * CompositeDisposable. Successful changes report through addLabelSuccess or deleteLabelSuccess
 * with a category code: 0 for tags, 1 for sources and 2 for question types. Failures go only to
 * ThrowableDispose.requestFailed, and the presenter gets no callback for them.
 */
package com.sytavik.funxue.module.me.model

import com.seldato.modulecommon.network.ThrowableDispose
import com.sytavik.funxue.module.me.presenter.LabelManagePresenter
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The caller supplies both collaborators. Disposing the CompositeDisposable from outside cancels
 * every request still in flight here. Once it is disposed, add disposes any new subscription at
 * once, so its callbacks never run.
 */
class ManagerQuestionModel(
    internal var mPresenter: LabelManagePresenter,
    internal var mCompositeDisposable: CompositeDisposable
) {

    //获取标签数据
    fun getTagData() {
        // The API is looked up again on every call rather than kept in a field.
        val mApi = RetrofitHelper.getApi()
        // Registering the subscription lets the owner cancel it, so the presenter is not called
        // back after its screen has gone away.
        mCompositeDisposable.add(
            mApi.tag
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Because of observeOn above, this runs on the main thread, so the presenter
                    // can update views directly.
                    mPresenter.getTagRequestSuccess(it)
                }, {
                    // Errors stop here and never reach the presenter, so any loading state it
                    // shows is not cleared by this path.
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    // 新建标签
    fun addTag(name: String) {
        val mApi = RetrofitHelper.getApi()
        mCompositeDisposable.add(
            mApi.addTag(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Code 0 marks a tag change, and editTag and deleteTag report with the same
                    // code.
                    mPresenter.addLabelSuccess(it, 0)
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    // 编辑标签
    fun editTag(id: String, name: String) {
        val mApi = RetrofitHelper.getApi()
        mCompositeDisposable.add(
            mApi.editTag(id, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A rename reports through the same callback as a create. The presenter cannot
                    // tell the two operations apart, only the category code.
                    mPresenter.addLabelSuccess(it, 0)
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    // 删除标签
    fun deleteTag(id: String) {
        val mApi = RetrofitHelper.getApi()
        mCompositeDisposable.add(
            mApi.deleteTag(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Deletes use their own callback but the same category codes as creates and
                    // edits.
                    mPresenter.deleteLabelSuccess(it, 0)
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    //获取题目来源数据
    fun getSourceData() {
        val mApi = RetrofitHelper.getApi()
        mCompositeDisposable.add(
            mApi.source
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Source data goes to its own presenter callback, with no category code,
                    // unlike the write operations.
                    mPresenter.getSourceRequestSuccess(it)
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    // 新建题目来源
    fun addSource(name: String) {
        val mApi = RetrofitHelper.getApi()
        mCompositeDisposable.add(
            mApi.addSource(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Code 1 marks a question-source change.
                    mPresenter.addLabelSuccess(it, 1)
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    // 编辑题目来源
    fun editSource(id: String, name: String) {
        val mApi = RetrofitHelper.getApi()
        mCompositeDisposable.add(
            mApi.editSource(id, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // As with editTag, a source rename reuses addLabelSuccess with the source code
                    // 1.
                    mPresenter.addLabelSuccess(it, 1)
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    // 删除题目来源
    fun deleteSource(id: String) {
        val mApi = RetrofitHelper.getApi()
        mCompositeDisposable.add(
            mApi.deleteSource(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mPresenter.deleteLabelSuccess(it, 1)
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    //获取题目类型数据
    fun getQuestionTypeData() {
        val mApi = RetrofitHelper.getApi()
        mCompositeDisposable.add(
            mApi.questionType
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Question-type data also has its own dedicated callback.
                    mPresenter.getQuestionTypeRequestSuccess(it)
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    // 新建题目类型
    fun addQuestionType(name: String) {
        val mApi = RetrofitHelper.getApi()
        mCompositeDisposable.add(
            mApi.addQuestionType(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Code 2 marks a question-type change. This number is all the presenter
                    // receives to tell the three kinds of label apart.
                    mPresenter.addLabelSuccess(it, 2)
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    // 编辑题目类型
    fun editQuestionType(id: String, name: String) {
        val mApi = RetrofitHelper.getApi()
        mCompositeDisposable.add(
            mApi.editQuestionType(id, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mPresenter.addLabelSuccess(it, 2)
                }, {
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    // 删除题目类型
    fun deleteQuestionType(id: String) {
        val mApi = RetrofitHelper.getApi()
        mCompositeDisposable.add(
            mApi.deleteQuestionType(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Question-type deletes report with code 2, matching the add and edit calls
                    // for that kind.
                    mPresenter.deleteLabelSuccess(it, 2)
                }, {
                    // As in every method here, a failed request produces no presenter callback.
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

}
