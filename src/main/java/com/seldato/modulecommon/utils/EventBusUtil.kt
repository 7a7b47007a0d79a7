/*
 * Wraps the default EventBus so every posted event is an EventMessage carrying an int code and a
 * payload. Register and unregister check the current state first, so repeated calls are harmless.
 */
package com.seldato.modulecommon.utils

import com.seldato.modulecommon.base.EventMessage
import org.greenrobot.eventbus.EventBus

/**
 * 事件总线工具。
 */
object EventBusUtil {

    /**
     * 注册事件总线
     */
    fun register(subscriber: Any?) {
        val eventBus = EventBus.getDefault()
        // Checking first keeps a repeated register call from registering the same subscriber
        // twice.
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber)
        }
    }

    /**
     * 解除注册事件总线
     */
    fun unregister(subscriber: Any?) {
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber)
        }
    }

    /**
     * 发送事件总线
     */
    fun post(code: Int, data: Any?) {
        val eventBus = EventBus.getDefault()
        eventBus.post(EventMessage(code, data))
    }

    /**
     * 发送粘性事件
     */
    fun postSticky(code: Int, data: Any?) {
        val eventBus = EventBus.getDefault()
        // EventBus keeps sticky events, so subscribers that register later still receive the
        // latest EventMessage.
        eventBus.postSticky(EventMessage(code, data))
    }
}
