/*
 * Screen that saves a recite item, either a new one built from an image file and a points string,
 * or an edit of an existing ReciteListEntity.Recite. The mode is fixed by whether the "bean" extra
 * is present. initView loads the subject list through the presenter, sets up the image area,
 * builds the subject grid and wires the save button. The save button calls the presenter's
 * addRecite or editRecite, and the presenter reports back through addReciteSucceed or
 * editReciteSucceed, which close the screen. mSubjectBeanList is assigned in initView, so it must
 * be set before initSubjectRecyclerView or getSubject runs.
 */
package com.sytavik.funxue.module.recite.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.EventBusUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.adapter.SubjectAdapter
import com.sytavik.funxue.module.camera.entity.SubjectBean
import com.sytavik.funxue.module.recite.entity.ReciteListEntity
import com.sytavik.funxue.module.recite.presenter.ReciteSavePresenter
import com.sytavik.funxue.module.recite.view.ReciteSaveView
import com.sytavik.funxue.widget.BottomImageView
import java.io.File
import kotlinx.android.synthetic.main.activity_recite_save.*

/**
 * @packet: com.sytavik.funxue.module.recite.activity
 * @class: ReciteSaveActivity
 */
class ReciteSaveActivity : BaseActivity<ReciteSaveView, ReciteSavePresenter>(), ReciteSaveView {

    // Only read on TYPE_EDIT paths, where the extra is present; in add mode the non-null cast
    // would fail.
    private val mReciteEntity by lazy { intent.getSerializableExtra(RESULT_BEAN) as ReciteListEntity.Recite }
    // Reading this before initView assigns it throws UninitializedPropertyAccessException.
    private lateinit var mSubjectBeanList: List<SubjectBean>
    // The mode depends only on whether the recite extra is present, so the add launcher must never
    // put RESULT_BEAN.
    private val type: Int by lazy { if (intent.getSerializableExtra(RESULT_BEAN)==null) TYPE_ADD else TYPE_EDIT }

    override fun createPresenter(): ReciteSavePresenter? {
        return ReciteSavePresenter()
    }

    override fun initView() {
        ratingbar_important.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) {
                // Snaps drags to whole stars, so 3.5 becomes 3. The reassignment reports fromUser
                // as false, which stops the listener from looping.
                ratingbar_important.rating = rating.toInt().toFloat()
            }
        }
        when (type) {
            TYPE_ADD -> {
                tv_toolbar_title.text = resources.getString(R.string.recite_content)
                // Add mode passes an empty subject name, while edit mode passes the stored
                // subject_name.
                mSubjectBeanList = mPresenter?.getSubjectData("")!!
                val stringExtra = intent.getStringExtra(sPATH)
                // The bitmap is decoded directly from the file path given at launch.
                val bitmap = BitmapUtil.getBitmap(stringExtra)
                mPresenter?.initBottomImageView(this, bottomView as BottomImageView, fl_container, bitmap, intent.getStringExtra(sPOINTS))
            }
            TYPE_EDIT -> {
                tv_toolbar_title.text = resources.getString(R.string.edit_recite)
                mSubjectBeanList = mPresenter?.getSubjectData(mReciteEntity.subject_name)!!
                ratingbar_important.rating = mReciteEntity.importance_degree.toInt().toFloat()
                // In edit mode the image is fetched from its URL, and the image view is set up
                // only in the callback once the bitmap is ready.
                BitmapUtil.getBitmap(this@ReciteSaveActivity, mReciteEntity.img_url, object : BitmapUtil.OnResourceListener {
                    override fun onResourceReady(resource: Bitmap) {
                        mPresenter?.initBottomImageView(mContext, bottomView as BottomImageView, fl_container, resource, mReciteEntity.coordinate)
                    }
                })
            }
        }
        initSubjectRecyclerView()

        img_toolbar_back.setOnClickListener { finish() }
        img_add_recite.setOnClickListener { mPresenter?.addEditableRect(this, bottomView as BottomImageView, fl_container,0.3f, 0.3f, 0.3f, 0.3f) }
        img_delete_recite.setOnClickListener { mPresenter?.deleteReciteRect(fl_container) }
        tv_save.setOnClickListener {
            // Saving requires a selected subject; otherwise a toast is shown and no request is
            // sent.
            if (TextUtils.isEmpty(getSubject())) {
                ToastUtil.show(R.string.toast_select_subject)
                return@setOnClickListener
            }
            mLoadingDialog.show()
            when (type) {
                // The rating goes out as an integer string, for example 4.0 becomes "4". Add mode
                // uploads the original file, while edit mode sends only the id and metadata.
                TYPE_ADD -> mPresenter?.addRecite(File(intent.getStringExtra(sPATH)), getSubject(), ratingbar_important.rating.toInt().toString())
                TYPE_EDIT -> mPresenter?.editRecite(mReciteEntity.id, getSubject(), ratingbar_important.rating.toInt().toString())
            }
        }
    }


    override fun initSubjectRecyclerView() {
        recyclerview_subject.apply {
            layoutManager = GridLayoutManager(this@ReciteSaveActivity, 5)
        }

        val mAdapter = SubjectAdapter(R.layout.item_subject_name, mSubjectBeanList)
        // Keeps the selection single: every item is cleared, then only the tapped position is
        // marked.
        mAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, _: View, i: Int ->
            for (item in mSubjectBeanList) {
                item.selected = false
            }
            mSubjectBeanList[i].selected = true
            adapter.notifyDataSetChanged()
        }
        recyclerview_subject.adapter = mAdapter
    }

    // Returns the name of the last selected item, or "" when none is selected; the save check
    // relies on that empty value.
    private fun getSubject(): String {
        var subject = ""
        for (bean in mSubjectBeanList) {
            if (bean.selected) {
                subject = bean.name
            }
        }
        return subject
    }

    override fun getContext(): Context {
        return this
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun addReciteSucceed() {
        // Add mode is launched with startActivity and has no result receiver, so it notifies
        // listeners through EventBus instead.
        EventBusUtil.post(1118481, 1)
        finish()
    }

    override fun editReciteSucceed() {
        // RESULT_OK lets the caller that used startActivityForResult refresh its list.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun initData() {
    }

    override fun getScrollView(): ScrollView {
        return sv_bg
    }

    override fun bindLayout(): Int {
        return R.layout.activity_recite_save
    }

    companion object {
        private const val RESULT_BEAN = "bean"
        const val TYPE_ADD = 0
        const val TYPE_EDIT = 1
        private const val sPATH = "path"
        private const val sPOINTS = "points"
        /**
         * Launches add mode; without RESULT_BEAN the screen resolves to TYPE_ADD.
         */
        fun newInstance(context: Context, path: String, points: String) {
            val intent = Intent(context, ReciteSaveActivity::class.java)
            intent.putExtra(sPATH, path)
            intent.putExtra(sPOINTS, points)
            context.startActivity(intent)
        }

        fun newInstance(activity: Activity, requestCode: Int, recite: ReciteListEntity.Recite) {
            val intent = Intent(activity, ReciteSaveActivity::class.java)
            intent.putExtra(RESULT_BEAN, recite)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as the Activity variant, but the result is delivered to the fragment's
         * onActivityResult.
         */
        fun newInstance(fragment: Fragment, requestCode: Int, recite: ReciteListEntity.Recite) {
            val intent = Intent(fragment.activity, ReciteSaveActivity::class.java)
            intent.putExtra(RESULT_BEAN, recite)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
