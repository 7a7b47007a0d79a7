/*
 * Data holder with one integer field, isRegist, defaulting to zero.
 */
package com.sytavik.funxue.module.login.entity

class PhoneCheckEntity {
    public var isRegist : Int = 0
}
