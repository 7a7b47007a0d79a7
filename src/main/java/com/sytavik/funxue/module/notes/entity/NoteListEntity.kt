/*
 * Pairs the note books from one list response with the total page count.
 */
package com.sytavik.funxue.module.notes.entity

class NoteListEntity {
    var total_page: Int = 0
    var list: List<NoteEntity>? = null
}
