package com.seldato.modulecommon.base

/**
 * 事件总线的消息：code 区分事件，data 携带内容
 */
class EventMessage<T>(val code: Int, val data: T?)
