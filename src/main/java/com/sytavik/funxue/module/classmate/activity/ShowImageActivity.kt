/*
 * Shows the drawable of a tapped ImageView full screen, using a shared-element transition named
 * sSHARED_NAME. The drawable is passed through the static sDrawable instead of the intent, and
 * initView reads it. Tapping the image runs the transition in reverse and closes the screen.
 */
package com.sytavik.funxue.module.classmate.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.StatusBarUtil
import com.sytavik.funxue.R

import kotlinx.android.synthetic.main.activity_show_image.*

class ShowImageActivity : BaseActivity<Any, Nothing>() {
    override fun bindLayout(): Int {
        return R.layout.activity_show_image
    }

    override fun initView() {
        StatusBarUtil.transparent(this)
        img_show.setImageDrawable(sDrawable)
        img_show.setOnClickListener { ActivityCompat.finishAfterTransition(this) }
    }

    override fun initData() {}
    override fun createPresenter(): Nothing? {
        return null
    }

    companion object {
        const val sSHARED_NAME = "shareView"
        /**
         * Holds the most recently opened drawable, shared across all launches.
         */
        private var sDrawable: Drawable? = null
        fun newInstance(context: Context, view: View) {
            // The context must be an Activity and the view must be an ImageView, or the casts
            // throw.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity, view, sSHARED_NAME)
            ActivityCompat.startActivity(context, Intent(context, ShowImageActivity::class.java), options.toBundle())
            // Assigned after startActivity, yet still seen by initView, which runs in a later
            // main-thread callback.
            sDrawable = (view as ImageView).drawable
        }
    }
}
