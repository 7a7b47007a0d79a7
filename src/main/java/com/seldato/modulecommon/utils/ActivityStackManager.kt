/*
 * Keeps its own list of Activity instances, separate from the system task stack, behind one lazily
 * created shared instance. Callers add and remove activities themselves. finishAllActivity
 * finishes every listed activity and then empties the list. isExitActivity does not use the list
 * at all and asks the system's running tasks instead.
 */
package com.seldato.modulecommon.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import kotlin.LazyThreadSafetyMode

/**
 * 和系统的任务栈管理器，不一样 自己维护的Activity栈
 */
class ActivityStackManager {
  /**
   * Holds activities in the order they were added; duplicates are allowed, and remove drops only
   * the first matching entry.
   */
  private val activityStack = ArrayList<Activity>()

  //添加activity
  fun addActivity(activity: Activity) {
    activityStack.add(activity)
  }

  // 移除activity
  fun removeActivity(activity: Activity) {
    activityStack.remove(activity)
  }

  fun contains(activity: Activity): Boolean {
    return activityStack.contains(activity)
  }

  /**
   * 根据指定的Activity.class来判断它是否为某个运行中任务的根Activity
   *
   * @param mContext   上下文
   * @param cls 指定的activity
   * @return 判断结果
   */
  fun isExitActivity(mContext: Context, cls: Class<*>): Boolean {
    var isExist = false
    val mIntent = Intent(mContext, cls)
    // If no activity in the app resolves for cls, the method returns false without querying any
    // tasks.
    val mComponentName = mIntent.resolveActivity(mContext.packageManager)
    if (mComponentName != null) {
      val am = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
      val taskList = am!!.getRunningTasks(10)
      for (taskInfo in taskList) {
        if (taskInfo.baseActivity == mComponentName) {
          isExist = true
          break
        }
      }
    }
    return isExist
  }

  //关闭所有actiivty
  fun finishAllActivity() {
    for (activity in activityStack) {
      activity.finish()
    }
    // The list is cleared after the loop rather than inside it, so it is never modified while
    // being iterated.
    activityStack.clear()
  }

  companion object {
    //唯一实例
    @get:JvmName("instance")
    val instance: ActivityStackManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityStackManager() }

    /**
     * Gives Java callers a static getInstance() that returns the same lazily built, synchronized
     * singleton.
     */
    @JvmStatic
    fun getInstance(): ActivityStackManager = instance
  }
}
