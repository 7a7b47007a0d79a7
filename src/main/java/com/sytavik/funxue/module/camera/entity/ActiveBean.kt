/*
 * Holds the isactive value parsed from the isActive response; it is 0 unless the response sets it.
 */
package com.sytavik.funxue.module.camera.entity

class ActiveBean {
    var isactive = 0
}
