/*
 * Holds one note book record; every field, including ids, counts, flags and times, is kept as
 * nullable unparsed text.
 */
package com.sytavik.funxue.module.notes.entity

class NoteEntity {
    var id: String? = null
    var mid: String? = null
    var name: String? = null
    var capacity: String? = null
    var intro: String? = null
    var image: String? = null
    var number: String? = null
    var subject: String? = null
    var is_activate: String? = null
    var create_time: String? = null
    var activate_time: String? = null
}
