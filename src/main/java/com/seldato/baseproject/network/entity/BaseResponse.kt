/*
 * Generic Gson envelope holding a server message, a status code and a payload of type T.
 */
package com.seldato.baseproject.network.entity

import com.google.gson.annotations.SerializedName

/**
 * 二次封装 相当于一个 容器，用于解析数据
 *
 * info，status是后台需要的字段，所以需要@SerializedName注解
 * data对应不同的实体
 */
class BaseResponse<T> {

    /**
     * Gson also accepts any alternate key; if several appear, the last one parsed wins.
     */
    @SerializedName(value = "info", alternate = ["code", "xxx", "yyy", "zzz"])
    var info: String? = null
    var data: T? = null

    /**
     * 如果你服务器返回的responseBody中，是使用status表示请求结果是否正常的
     * 就需要对应的更改变量的名字，而且添加注解@SerializedName
     */
    @SerializedName("status")
    var statue = 0
}
