/*
 * Shows one recite item chosen by id. The presenter fetches the item for mID, and setReciteData
 * stores it, fills the rating and subject, and, when there is an image, puts it in fl_container
 * before asking the presenter to lay out recite areas over it. The id comes only from the
 * arguments written by newInstance and is reused for delete, print, refetch and edit. A confirmed
 * delete goes through the presenter, and deleteSucceed posts the event code ReciteFragment listens
 * for, then closes the activity. A successful edit comes back through onActivityResult, which
 * fetches the item again.
 */
package com.sytavik.funxue.module.recite.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.seldato.modulecommon.base.BaseLazyFragment
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.EventBusUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.print.activity.PrintPreviewActivity
import com.sytavik.funxue.module.recite.activity.ReciteSaveActivity
import com.sytavik.funxue.module.recite.entity.ReciteListEntity
import com.sytavik.funxue.module.recite.presenter.ReciteDetailPresenter
import com.sytavik.funxue.module.recite.view.ReciteDetailView
import com.sytavik.funxue.utils.GestureViewBinder
import com.sytavik.funxue.widget.BottomImageView
import kotlinx.android.synthetic.main.fragment_recite_detail.*

/**
 * 背诵详情
 */
class ReciteDetailFragment : BaseLazyFragment<ReciteDetailView, ReciteDetailPresenter>(), ReciteDetailView {
    /**
     * 背诵id
     */
    private val mID: Int by lazy {
        // Read once, on first use, and needs the RECITE_ID argument that newInstance sets.
        arguments?.getInt(RECITE_ID)!!
    }
    /**
     * 背诵内容
     */
    private var mReciteEntity: ReciteListEntity.Recite? = null

    /**
     * 创建presenter
     */
    override fun createPresenter(): ReciteDetailPresenter? {
        return ReciteDetailPresenter()
    }

    /**
     * 加载布局
     */
    override fun bindLayout(): Int {
        return R.layout.fragment_recite_detail
    }

    override fun isLazyLoadMode(): Boolean {
        return false
    }

    /**
     * 加载数据
     */
    override fun lazyLoad() {
        // Starts the fetch for mID, and the view is filled later in setReciteData. Gesture binding
        // on ll_out and fl_container does not wait for that result.
        mPresenter?.getData(mID)

        GestureViewBinder.bind(context, ll_out, fl_container).apply {
            setFullGroup(true)
        }
    }

    /**
     * 设置数据
     */
    override fun setReciteData(data: ReciteListEntity.Recite) {
        // Kept so editRecite can pass the latest entity. Until data arrives, editRecite does
        // nothing.
        mReciteEntity = data

        // With no image URL the container keeps its current content, and only the rating and
        // subject are updated.
        if (!TextUtils.isEmpty(data.img_url)) {
            val bottomView = BottomImageView(context)
            bottomView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            }
            bottomView.setAdjustViewBounds(true)
            BitmapUtil.getBitmap(context, data.img_url, object : BitmapUtil.OnResourceListener {
                override fun onResourceReady(resource: Bitmap) {

                    // Clearing first keeps a refetch after an edit from stacking a second image in
                    // the container.
                    fl_container.removeAllViews()
                    bottomView.setImageBitmap(resource)
                    fl_container.addView(bottomView)

                    // Posted so the rect setup runs after layout, when bottomView has been
                    // measured with the loaded bitmap.
                    bottomView.post {
                        mPresenter?.initReciteRect(data, bottomView, fl_container)
                    }
                }
            })
        }
        ratingbar_important.rating = java.lang.Float.valueOf(data.importance_degree)
        tv_subject.text = data.subject_name
    }

    override fun getContext(): FragmentActivity {
        return activity!!
    }

    override fun deleteSucceed() {
        // 通知背诵列表刷新
        EventBusUtil.post(1118481, 1)
        activity?.finish()
    }

    /**
     * 添加排版
     */
    fun addPrint() {
        // The id is passed as a string, together with the "recite" tag.
        PrintPreviewActivity.newInstance(context, "recite", mID.toString())
    }

    /**
     * 编辑背诵
     */
    fun editRecite() {
        mReciteEntity?.let {
            // Started from the fragment so the result returns to this fragment's onActivityResult.
            ReciteSaveActivity.newInstance(this, REQUEST_CODE_EDIT, it)
        }
    }

    /**
     * 删除背诵
     */
    fun deleteRecite() {
        AlertDialog.Builder(context, R.style.BDAlertDialog)
                .setTitle(R.string.confirm_delete)
                .setPositiveButton(R.string.confirm, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        // Deletion happens only on confirm. Cancel just closes the dialog.
                        mPresenter?.deleteRecite(mID)
                    }
                })
                .setNegativeButton(R.string.cancel, { _, _ ->
                })
                .create()
                .show()
    }

    /**
     * 分享
     */
    fun shareRecite() {
        mPresenter?.shareRecite(rl_content)
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE_EDIT == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // Only an edit that returns RESULT_OK triggers a refetch, which fills the view
                // again through setReciteData.
                mPresenter?.getData(mID)
            }
        }
    }

    companion object {
        private val RECITE_ID = "recite_id"
        private val REQUEST_CODE_EDIT = 100

        fun newInstance(reciteId: Int): ReciteDetailFragment {
            val fragment = ReciteDetailFragment()
            fragment.arguments = Bundle().apply {
                putInt(RECITE_ID, reciteId)
            }
            return fragment
        }
    }
}
