/*
 * School record made of nullable string fields; implementing IPickerViewData lets a picker show
 * schoolname as each entry's text.
 */
package com.sytavik.funxue.module.login.entity

import com.contrarywind.interfaces.IPickerViewData

class SchoolEntity :IPickerViewData {
    var first_py: String? = null
    var id: String? = null
    var user_define: String? = null
    var sctype: String? = null
    var schoolname: String? = null
    var py: String? = null
    var city_id: String? = null
    var county_id: String? = null
    var province_id: String? = null
    var status: String? = null

    /**
     * Returns null when schoolname was never set.
     */
    override fun getPickerViewText(): String? {
        return schoolname
    }

}
