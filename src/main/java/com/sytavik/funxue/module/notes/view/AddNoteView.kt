/*
 * Callbacks for an add-note screen: a saved note, the subject text, and a Context.
 */
package com.sytavik.funxue.module.notes.view

import android.content.Context

import com.seldato.modulecommon.base.BaseView

interface AddNoteView : BaseView {
    fun addNoteSucceed()

    fun setSubject(subject: String)

    fun context() : Context
}
