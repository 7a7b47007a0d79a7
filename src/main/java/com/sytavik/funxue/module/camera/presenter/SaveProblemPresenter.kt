/*
 * Backs a screen for saving or editing a question, wiring SaveProblemView to the API for
 * knowledge-point search, save, edit, text recognition and question links. Each request runs on
 * the io scheduler, delivers on the main thread and is added to mCompositeDisposable so the base
 * presenter can dispose it. A response counts as success only when its statue is 1; otherwise its
 * info is shown as a toast. The subject grid built by setSubjectData holds the shared selection
 * that getSelectedSubject reads, so saveQuestion and editQuestion send an empty subject if the
 * grid was never built or nothing was picked.
 */
package com.sytavik.funxue.module.camera.presenter

import android.content.Context
import android.text.TextUtils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldato.modulecommon.base.BasePresenter
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.MyApplication
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.adapter.SubjectAdapter
import com.sytavik.funxue.module.camera.entity.SubjectBean
import com.sytavik.funxue.module.camera.view.SaveProblemView
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class SaveProblemPresenter : BasePresenter<SaveProblemView>() {

    /**
     * Backing list shared with the SubjectAdapter. setSubjectData replaces it, the click listener
     * mutates its selected flags, and getSelectedSubject reads it.
     */
    private var mSubjectBeanList = mutableListOf<SubjectBean>()

    /**
     * Handle to the latest knowledge-point request, kept so that a newer keyword can cancel a
     * search that is still pending.
     */
    private var mKnowledgePointDisposable: Disposable? = null

    /**
     * Debounced search. Removing the old disposable from the CompositeDisposable also disposes it,
     * and delaySubscription holds each request for 400 ms. For example, typing "ab" and then "abc"
     * within 400 ms sends only the "abc" request.
     */
    fun getKnowledgePointList(keyword: String) {
        // An empty keyword returns before the cancel step, so a search already queued for an
        // earlier keyword still delivers its result.
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        mKnowledgePointDisposable?.let { mCompositeDisposable.remove(it) }
        mCompositeDisposable.add(RetrofitHelper.getApi().getKnowledgePointList(keyword)
                .delaySubscription(400, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // On success with null data the view is left unchanged.
                    if (it.statue == 1) {
                        it.data?.let { data ->
                            view.setKnowledgePointAdapter(data)
                        }
                    } else {
                        ToastUtil.showError(it.info)
                    }
                }, {
                    ThrowableDispose.requestFailed(it)
                }).also { mKnowledgePointDisposable = it }
        )
    }

    /**
     * Builds the subject picker: a 5-column grid, so the 10 subjects fill two rows of five, with
     * defaultSubject preselected.
     */
    fun setSubjectData(context: Context, rvSubject: RecyclerView, defaultSubject: String) {
        mSubjectBeanList = getSubjectData(defaultSubject).toMutableList()
        rvSubject.layoutManager = GridLayoutManager(context, 5)
        SubjectAdapter(R.layout.item_subject_name, mSubjectBeanList).apply {
            // Keeps single selection. Every flag is cleared before the clicked one is set, and the
            // whole list is redrawn because the previous selection could be at any position.
            setOnItemChildClickListener { adapter, _, position ->
                mSubjectBeanList.forEach {
                    it.selected = false
                }
                mSubjectBeanList[position].selected = true
                adapter.notifyDataSetChanged()
            }
            rvSubject.adapter = this
        }
    }

    /**
     * Marks a subject selected only when its localized name equals subject exactly. When nothing
     * matches, no item starts selected.
     */
    private fun getSubjectData(subject: String): List<SubjectBean> {
        val list = mutableListOf<SubjectBean>()
        val subjectList = listOf(MyApplication.context.getString(R.string.subject_math),
                MyApplication.context.getString(R.string.subject_chinese),
                MyApplication.context.getString(R.string.subject_english),
                MyApplication.context.getString(R.string.subject_geography),
                MyApplication.context.getString(R.string.subject_physical),
                MyApplication.context.getString(R.string.subject_chemistry),
                MyApplication.context.getString(R.string.subject_biological),
                MyApplication.context.getString(R.string.subject_politics),
                MyApplication.context.getString(R.string.subject_history),
                MyApplication.context.getString(R.string.subject_science)
        )
        subjectList.forEach {
            SubjectBean().apply {
                name = it
                if (it == subject) selected = true
                list.add(this)
            }
        }
        return list
    }

    /**
     * Returns the name of the first selected item, or an empty string when none is selected.
     */
    fun getSelectedSubject(): String {
        for (subject in mSubjectBeanList) {
            if (subject.selected) return subject.name
        }
        return ""
    }

    /**
     * The subject is read from the grid at call time. The server's info is toasted whatever the
     * status, and the view is told the save completed only when statue is 1.
     */
    fun saveQuestion(questionUrl: String, answerUrl: String, remarkUrl: String,
                     title: String, solution: String, kPoints: String, importance: String) {
        val subject = getSelectedSubject()
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().saveQuestion(questionUrl, answerUrl,
                remarkUrl, title, solution, subject, kPoints, importance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.hideLoading()
                    ToastUtil.show(it.info)
                    if (it.statue == 1) {
                        view.saveResultComplete()
                    }
                }, {
                    view.hideLoading()
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    /**
     * Same flow as saveQuestion, but it only updates the subject, knowledge points and importance
     * of the question whose id comes from the view.
     */
    fun editQuestion(kPoints: String, importance: String) {
        val questionId = view.getQuestionId()
        val subject = getSelectedSubject()
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().editQuestion(questionId, subject, kPoints, importance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.hideLoading()
                    ToastUtil.show(it.info)
                    if (it.statue == 1) {
                        view.saveResultComplete()
                    }
                }, {
                    view.hideLoading()
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    /**
     * On success only the first entry of data.subject reaches view.editQuestion. A null or empty
     * list just hides the loading indicator.
     */
    fun recognitionQuestionText(content: String, questionUrl: String,
                                answerUrl: String, remarkUrl: String) {
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().recognitionQuestionText(content,
                questionUrl, answerUrl, remarkUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.hideLoading()
                    if (it.statue == 1) {
                        it.data.subject?.let { list ->
                            list.firstOrNull()?.let { subject ->
                                view.editQuestion(subject)
                            }
                        }
                    } else {
                        ToastUtil.showError(it.info)
                    }
                }, {
                    view.hideLoading()
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    /**
     * After a successful add, the link list is reloaded through getLinkData. That call shows the
     * loading indicator again, so it appears twice in sequence.
     */
    fun addLink(id: String, type: String, linkId: String) {
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().addQuestionLink(id, type, linkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.hideLoading()
                    if (it.statue == 1) {
                        getLinkData(id)
                    } else {
                        ToastUtil.showError(it.info)
                    }
                }, {
                    view.hideLoading()
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    /**
     * Mirrors addLink: on success it reloads the link list for the same question id.
     */
    fun deleteLink(id: String, type: String, linkId: String) {
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().deleteQuestionLink(id, type, linkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.hideLoading()
                    if (it.statue == 1) {
                        getLinkData(id)
                    } else {
                        ToastUtil.showError(it.info)
                    }
                }, {
                    view.hideLoading()
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    /**
     * Fetches the links of question id and hands the data to the view. Both addLink and deleteLink
     * call it to refresh after a change.
     */
    fun getLinkData(id: String) {
        view.showLoading()
        mCompositeDisposable.add(RetrofitHelper.getApi().getQuestionLink(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.hideLoading()
                    if (it.statue == 1) {
                        view.setLinkData(it.data)
                    } else {
                        ToastUtil.showError(it.info)
                    }
                }, {
                    view.hideLoading()
                    ThrowableDispose.requestFailed(it)
                })
        )
    }

    fun getReciteLink(id: String) {
    }

}
