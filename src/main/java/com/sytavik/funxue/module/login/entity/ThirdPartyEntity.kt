/*
 * Holds the mid and threeid strings plus an integer isbind flag defaulting to zero.
 */
package com.sytavik.funxue.module.login.entity

class ThirdPartyEntity {
    public  var mid :String? = null
    public var isbind :Int = 0
    public var threeid :String? = null
}
