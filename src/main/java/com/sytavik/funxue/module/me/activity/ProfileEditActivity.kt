/*
 * Lets the user edit one profile field, chosen by the type string that newInstance puts in the
 * launch intent. initView sets the title, hints and input rules for that field and wires the save
 * button. Save checks the text, then changeInfo sends the type and text through RetrofitHelper on
 * an IO thread and handles the reply on the main thread. A reply with statue 1 closes the screen,
 * and any other reply shows its info as a toast.
 */
package com.sytavik.funxue.module.me.activity

import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.RegexUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_profile_edit.*

class ProfileEditActivity : BaseActivity<Any, Nothing>() {

    companion object {

        /**
         * Pass one of the four public constants as type, because initView only sets up the screen
         * for those values.
         */
        fun newInstance(context: Context, type: String) {
            context.startActivity(Intent(context, ProfileEditActivity::class.java).also {
                it.putExtra(sTYPE, type)
            })
        }

        private const val sTYPE = "type"

        /**
         * Each of these values picks the layout branch in initView and is also sent as the type
         * argument of editInfo.
         */
        const val sNICK_NAME = "nickname"
        const val sREAL_NAME = "real_name"
        const val sTEL = "tel"
        const val sCLASS = "class"
    }


    override fun bindLayout(): Int {
        return R.layout.activity_profile_edit
    }

    // No presenter is used, and the edit request is made directly in changeInfo.
    override fun createPresenter(): Nothing? {
        return null
    }

    override fun initView() {
        // A missing or unknown type matches no branch, so the title and hints stay as the layout
        // defines them.
        when (intent.getStringExtra(sTYPE)) {
            sNICK_NAME -> {
                setText(resources.getString(R.string.edit_nickname), resources.getString(R.string.edit_nickname_hint), resources.getString(R.string.nickname_hint))
            }

            sREAL_NAME -> {
                setText(resources.getString(R.string.edit_real_name), resources.getString(R.string.input_edit_real_name), resources.getString(R.string.edit_real_name_hint))
            }

            sTEL -> {
                val filterArray = arrayOfNulls<InputFilter>(1)
                // Phone input is capped at 11 characters, and the third hint is left empty.
                filterArray[0] = InputFilter.LengthFilter(11)

                setText(resources.getString(R.string.edit_tel), resources.getString(R.string.edit_tel_hint), "")
                edit_content.filters = filterArray
                edit_content.inputType = InputType.TYPE_CLASS_PHONE
            }

            sCLASS -> {
                setText(resources.getString(R.string.edit_class), resources.getString(R.string.input_class), resources.getString(R.string.input_class_hint))
                edit_content.inputType = InputType.TYPE_CLASS_PHONE
            }
        }

        img_toolbar_back.setOnClickListener {
            finish()
        }

        tv_save.setOnClickListener {
            // The empty check runs first, so the class and phone checks below only see non-empty
            // text.
            if (TextUtils.isEmpty(edit_content.text.toString())) {
                ToastUtil.show(resources.getString(R.string.toast_content_empty))
                return@setOnClickListener
            }

            if (intent.getStringExtra(sTYPE) == sCLASS) {
                // Class input may be at most two characters, so "12" passes and "123" is rejected.
                if (edit_content.text.length > 2) {
                    ToastUtil.show(resources.getString(R.string.toast_need_number))
                    return@setOnClickListener
                }
            }

            if (intent.getStringExtra(sTYPE) == sTEL) {
                if (!RegexUtil.isPhoneNumber(edit_content.text.toString())) {
                    ToastUtil.show(resources.getString(R.string.toast_is_not_phone))
                    return@setOnClickListener
                }
            }

            changeInfo(intent.getStringExtra(sTYPE), edit_content.text.toString())
        }

    }

    override fun initData() {

    }

    private fun setText(title: String, editHint: String, hint: String) {
        tv_toolbar_title.text = title
        edit_content.hint = editHint
        tv_hint.text = hint
    }


    // The second argument carries the entered text for whichever field is being edited.
    private fun changeInfo(type: String, nickname: String) {
        // The subscription is added to mCompositeDisposable from the base activity.
        mCompositeDisposable.add(RetrofitHelper.getApi().editInfo(type, nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.statue == 1) {
                        finish()
                    } else {
                        ToastUtil.show(it.info)
                    }
                }, {
                    // Request errors go to ThrowableDispose, and the screen stays open.
                    ThrowableDispose.requestFailed(it)
                }))
    }
}
