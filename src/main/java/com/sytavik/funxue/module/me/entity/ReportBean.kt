/*
 * Mutable holder for a report: a header image, four titles, date-and-count lists for reviews and
 * additions, and per-topic totals whose nested points break mastery down further. Each property
 * starts as null or zero until set from outside.
 */
package com.sytavik.funxue.module.me.entity

import android.graphics.Color

class ReportBean {


    var headimg: String? = null
    var title1: String? = null
    var title2: String? = null
    var title3: String? = null
    var title4: String? = null
    var review_info: List<ReviewInfoBean>? = null
    var add_info: List<AddInfoBean>? = null
    var topic_info: List<TopicInfoBean>? = null

    class ReviewInfoBean {
        var date: String? = null
        /**
         * Held as text, unlike the Int counts in the topic classes.
         */
        var num: String? = null
    }

    class AddInfoBean {
        var date: String? = null
        var num: String? = null
    }

    class TopicInfoBean {
        var total: Int = 0
        var subject_name: String? = null
        var description: String? = null
        var failing_to_master_number: Int = 0

        /**
         * An ARGB Int from android.graphics.Color, starting as blue rather than zero.
         */
        var color: Int = Color.BLUE

        var point_info:List<PointInfoBean>? = null

        class PointInfoBean {
            var point_name: String? = null
            var total: Int = 0
            var mastery: Int = 0
            var failing_to_master: Int = 0
        }
    }
}
