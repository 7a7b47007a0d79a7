/*
 * Lets the user draw over an image passed in by file path, optionally restoring an earlier doodle
 * layer, then returns file paths of the result to the calling fragment. newInstance starts the
 * screen for a result, initView loads the bitmaps into sketchView, and setClickEvent wires each
 * tool button. Each drawing tool sets a stroke type and edit mode on sketchView and highlights its
 * button through startSelectAnim. startSelectAnim tracks the highlighted button in mLastZoomView
 * and hides every option panel. The presenter shows the color picker, renders typed text to a
 * bitmap and dims the window; camera photos come back through onActivityResult.
 */
package com.sytavik.funxue.module.notes.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.BitmapUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.activity.CustomCameraActivity
import com.sytavik.funxue.module.notes.entity.SketchData
import com.sytavik.funxue.module.notes.presenter.DoodlePresenter
import com.sytavik.funxue.module.notes.view.DoodleView
import com.xw.repo.BubbleSeekBar
import kotlinx.android.synthetic.main.activity_doodle.*

class DoodleActivity : BaseActivity<DoodleView, DoodlePresenter>(), DoodleView {
    // Extra keys shared by newInstance, which writes them, and initView, which reads them.
    companion object {
        private const val NOTE_ID = "note_id"
        private const val ORIGIN_IMAGE = "origin_image"
        private const val DOODLE_IMAGE = "doodle_image"

        /**
         * The activity is started from the fragment, so the result reaches that fragment's
         * onActivityResult with requestCode. A null doodleImagePath makes initView skip restoring
         * a doodle layer.
         */
        fun newInstance(
            fragment: Fragment,
            id: String,
            originImagePath: String,
            doodleImagePath: String?,
            requestCode: Int
        ) {
            val intent = Intent(fragment.activity, DoodleActivity::class.java)
            intent.putExtra(NOTE_ID, id)
            intent.putExtra(ORIGIN_IMAGE, originImagePath)
            intent.putExtra(DOODLE_IMAGE, doodleImagePath)
            fragment.startActivityForResult(intent, requestCode)
        }


        /**
         * Result keys: MIX holds the path of the combined image and DOODLE the path of the doodle
         * layer alone. MIX is null when the file helper returns null.
         */
        const val EXTRA_RESULT_MIX = "MIX"

        const val EXTRA_RESULT_DOODLE = "DOODLE"

        /**
         * Lets onActivityResult tell the camera result apart from other results.
         */
        private const val REQUEST_CODE_IMAGE = 100
    }


    // Holds the one SketchData made in initView, the same instance sketchView draws into.
    private val mSketchDataList: ArrayList<SketchData> = ArrayList()
    // Tool button currently enlarged, null until the first startSelectAnim; it is shrunk back when
    // another button is picked.
    private var mLastZoomView: View? = null
    // Shape stroke type last picked (4 = circle)
    private var mStrokeType = 4


    override fun createPresenter(): DoodlePresenter {
        return DoodlePresenter()
    }

    // ORIGIN_IMAGE is required here and the !! throws if the extra is missing. The SketchData is
    // attached and the default stroke size of 10 set before the background bitmap is applied.
    override fun initView() {
        val bitmap: Bitmap = BitmapUtil.getBitmap(intent.getStringExtra(ORIGIN_IMAGE)!!)
        val sketchData = SketchData()
        mSketchDataList.add(sketchData)
        sketchView.sketchData = sketchData
        sketchView.strokeSize = 10f
        sketchView.setBackgroundByBitmap(bitmap)

        val doodleImg = intent.getStringExtra(DOODLE_IMAGE)
        if (doodleImg != null) {
            val doodleBit: Bitmap = BitmapUtil.getBitmap(doodleImg)
            sketchView.setDoodleLayer(doodleBit)
        }

        // The pen starts selected, which also hides all option panels before any tool is pressed.
        img_doodle_pen.startSelectAnim()
        setClickEvent()
        seekbar_pen_size.setOnProgressChangedListener(object :
            BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                // Pen progress becomes the stroke size directly, and showAddTextDialog derives its
                // text size from that value too.
                sketchView.strokeSize = progress.toFloat()
            }

            override fun getProgressOnActionUp(
                bubbleSeekBar: BubbleSeekBar,
                progress: Int,
                progressFloat: Float
            ) {
            }

            override fun getProgressOnFinally(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }
        })

        seekbar_erase_size.setOnProgressChangedListener(object :
            BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                // The eraser has its own integer size, kept apart from the pen stroke size.
                sketchView.eraserSize = progress
            }

            override fun getProgressOnActionUp(
                bubbleSeekBar: BubbleSeekBar,
                progress: Int,
                progressFloat: Float
            ) {
            }

            override fun getProgressOnFinally(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }
        })

    }

    // Each tool calls startSelectAnim before showing its own panel, because startSelectAnim hides
    // every panel; reversing that order would leave the panel hidden. Edit mode 1 is used by the
    // drawing tools and mode 2 by drag.
    private fun setClickEvent() {
        img_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Confirming finishes without setResult, so the caller gets the default canceled
                // result and no paths.
                AlertDialog.Builder(this@DoodleActivity, R.style.BDAlertDialog)
                    .setTitle(R.string.exit_page_edit)
                    .setPositiveButton(
                        R.string.confirm,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                finish()
                            }
                        })
                    .setNegativeButton(
                        R.string.cancel,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {

                            }
                        }).create().show()
            }
        })

        tv_doodle_undo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                sketchView.undo()
            }
        })

        tv_doodle_redo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                sketchView.redo()
            }
        })

        tv_doodle_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The combined image goes through getFile and the doodle layer alone through
                // getPngImage, as two separate files.
                val finalPath =
                    BitmapUtil.getFile(this@DoodleActivity, sketchView.resultBitmap, "mixedImage")?.absolutePath
                val doodlePath = BitmapUtil.getPngImage(this@DoodleActivity, sketchView.doodleBitmap, "doodledImage")?.absolutePath

                BitmapUtil.getBitmap(doodlePath!!)



                val intent = Intent()
                intent.putExtra(EXTRA_RESULT_MIX, finalPath)
                intent.putExtra(EXTRA_RESULT_DOODLE, doodlePath)
                // The result is set before finish so the calling fragment receives both paths.
                setResult(Activity.RESULT_OK, intent)

                finish()
            }
        })

        img_doodle_color.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The picker is shown by the presenter with this activity as its host.
                mPresenter?.showColorPicker(this@DoodleActivity)
            }
        })

        img_doodle_shape.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Reuses mStrokeType so the shape picked last is drawn again, and shows both the
                // size bar and the shape panel.
                sketchView.setStrokeType(mStrokeType)
                sketchView.setEditMode(1)
                v.startSelectAnim()
                seekbar_pen_size.visibility = View.VISIBLE
                ll_shape.visibility = View.VISIBLE
            }
        })

        img_doodle_pen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Pen is stroke type 2 and shares the pen size bar with the shapes.
                sketchView.setStrokeType(2)
                sketchView.setEditMode(1)
                v.startSelectAnim()
                seekbar_pen_size.visibility = View.VISIBLE
            }
        })

        img_doodle_eraser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Eraser is stroke type 1 and shows its own size bar instead of the pen's.
                sketchView.setStrokeType(1)
                sketchView.setEditMode(1)
                v.startSelectAnim()
                seekbar_erase_size.visibility = View.VISIBLE
            }
        })

        img_doodle_drag.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dragMode()
            }
        })

        img_doodle_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showAddTextDialog()
            }
        })

        img_doodle_camera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The taken photo's path comes back in onActivityResult under REQUEST_CODE_IMAGE.
                CustomCameraActivity.newInstance(this@DoodleActivity, REQUEST_CODE_IMAGE)
            }
        })

        img_shape_rectangle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mStrokeType = 5
                sketchView.setStrokeType(5)
                sketchView.setEditMode(1)
                img_doodle_shape.setImageResource(R.mipmap.ic_doodle_rectangle)
            }
        })

        img_shape_line.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mStrokeType = 3
                sketchView.setStrokeType(3)
                sketchView.setEditMode(1)
                img_doodle_shape.setImageResource(R.mipmap.ic_doodle_line)

            }
        })

        img_shape_circle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mStrokeType = 4
                sketchView.setStrokeType(4)
                sketchView.setEditMode(1)
                img_doodle_shape.setImageResource(R.mipmap.ic_doodle_circle)
            }
        })


    }

    override fun bindLayout(): Int {
        return R.layout.activity_doodle
    }

    override fun initData() {
    }

    override fun setPickedColor(color: Int) {

    }

    // Choosing a color also switches to the pen, exactly as the pen button does, and shows the
    // color on its button.
    override fun setPenColor(color: Int) {
        sketchView.setStrokeColor(color)
        img_doodle_color.setImageDrawable(ColorDrawable(color))
        sketchView.setStrokeType(2)
        sketchView.setEditMode(1)
        img_doodle_pen.startSelectAnim()
        seekbar_pen_size.visibility = View.VISIBLE
    }

    // Confirming renders the typed text as a bitmap, adds it to sketchView and switches to drag
    // mode so it can be moved. The window is dimmed while the popup is open.
    private fun showAddTextDialog() {

        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_input, null)
        val popupWindow = PopupWindow(inflate, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.popuwindow_anim_style
        val editContent = inflate!!.findViewById<EditText>(R.id.edit_content)
        val tvCancel = inflate!!.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = inflate!!.findViewById<TextView>(R.id.tv_confirm)
        tvCancel.setOnClickListener {
            popupWindow.dismiss()
        }
        tvConfirm.setOnClickListener {
            val textStr = editContent.text.toString()
            // Width is the typed text measured with the edit box's paint at the drawn text size,
            // and height is at least the edit box's height.
            val textSize = sketchView.strokeSize + 30
            val measurePaint = Paint(editContent.paint)
            measurePaint.textSize = textSize
            // Rounds the measured width up so the bitmap covers fractional widths; 83.2 becomes
            // 84.
            val textWidth = Math.ceil(measurePaint.measureText(textStr).toDouble()).toInt()
            val fontMetrics = measurePaint.fontMetricsInt
            // Ascent is negative, so descent minus ascent is the full line height in pixels.
            val textHeight = maxOf(editContent.height, fontMetrics.descent - fontMetrics.ascent)
            // textBitmap is null when no presenter is set, and is then passed on to
            // addPhotoByBitmap as null.
            val textBitmap = mPresenter?.textToBitmap(
                textWidth,
                textHeight,
                textSize,
                textStr,
                sketchView.strokeColor
            )

            sketchView.addPhotoByBitmap(textBitmap)
            sketchView.setEditMode(2)
            img_doodle_drag.startSelectAnim()
            popupWindow.dismiss()
        }


        // Brightness is restored in the dismiss listener, so cancel, confirm and outside touches
        // all undo the dimming.
        mPresenter?.setActivityDark(this, 0.6f)
        popupWindow.setOnDismissListener {
            mPresenter?.setActivityDark(this, 1f)
        }
        // Shown centered over the whole window, using the decor view as the anchor.
        popupWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    override fun setShapeImage(res: Int) {

    }

    override fun setColor(drawable: Drawable) {
        img_doodle_color.setImageDrawable(drawable)
    }

    // Same mode and highlight used after a text or camera photo is added.
    override fun dragMode() {
        sketchView.setEditMode(2)
        img_doodle_drag.startSelectAnim()
    }


    // Panels are hidden on every call, even when the same button is tapped again, before the early
    // return. For example, going from pen to eraser shrinks the pen back to scale 1 and alpha 0.6,
    // and grows the eraser to 1.2 and alpha 1 over 100 ms.
    private fun View.startSelectAnim() {
        seekbar_pen_size.visibility = View.INVISIBLE
        seekbar_erase_size.visibility = View.INVISIBLE
        ll_shape.visibility = View.INVISIBLE

        if (this == mLastZoomView) {
            return
        }
        if (mLastZoomView != null) {
            mLastZoomView!!.animate()?.scaleX(1f)?.scaleY(1f)?.alpha(0.6f)
                ?.setInterpolator(DecelerateInterpolator())?.start()
        }
        this.animate()?.setDuration(100)?.scaleX(1.2f)?.scaleY(1.2f)?.alpha(1f)
            ?.setInterpolator(DecelerateInterpolator())?.start()
        mLastZoomView = this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful camera result that carries data is handled; the photo path is read
        // from the "extra_result" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_IMAGE && data != null) {
            val imagePath = data!!.getStringExtra("extra_result")

            // The photo is placed on the sketch and drag mode is selected so it can be positioned.
            sketchView.addPhotoByPath(imagePath)
            sketchView.setEditMode(2)
            img_doodle_drag.startSelectAnim()
        }
    }

    // mLoadingDialog comes from BaseActivity; these two methods only show and hide it.
    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

}
