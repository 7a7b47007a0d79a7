/*
 * Describes one note page with its content, image, tag and subject data as raw strings, plus a
 * nested bundle of related knowledge points, wrong topics and recitation links.
 */
package com.sytavik.funxue.module.notes.entity

import com.sytavik.funxue.module.link.entity.LinkEntity

class NotePageEntity {
    var id: String? = null
    var mid: String? = null
    var book_id: String? = null
    var image: String? = null
    var content: String? = null
    var edit_data: String? = null
    var image_data: String? = null
    var none_image: String? = null
    var tags: String? = null
    var subject: String? = null
    var knowledge_piont: String? = null
    var create_time: String? = null
    var update_time: String? = null

    /**
     * Unlike the other fields this is a non-null Boolean that starts false, suited to tracking
     * selection in a list.
     */
    var isSelected: Boolean = false

    var relateinfo: RelateinfoBean? = null

    class RelateinfoBean {
        var knowledgepoint: List<String>? = null
        var wrongtopic: List<LinkEntity>? = null
        var recite: List<LinkEntity>? = null
    }
}
