/*
 * Turns accelerometer readings into a coarse device tilt and rotates a fixed set of views to 0, 90
 * or 270 degrees to match it. The constructor registers for accelerometer events at once, so
 * unregisterSensor has to be called to stop them. Each event becomes an angle in radians corrected
 * for the current display rotation, and only a change of more than 0.5 radian since the last
 * accepted reading goes to checkBoundary, which maps it to a right angle. When that angle differs
 * from currentAngle, every view is animated from the old angle to the new one and the optional
 * listener is told. canRotate pauses this handling, and resetRotate animates back to zero without
 * telling the listener.
 */
package com.sytavik.funxue.utils

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.View

/**
 * 重力感应(旋转处理)
 */
class GravitySensorUtil(val context: Context, views: ArrayList<View>): SensorEventListener {

    private val sensorManager: SensorManager
    private var mRotateListener: RotateListener? = null
    /** 所有需要旋转的view  **/
    private var mViews: ArrayList<View> = arrayListOf()
    /**
     * Last angle the views were turned to (0, 90 or 270); the next animation starts from it.
     */
    var currentAngle: Int = 0
    /**
     * Corrected radian value of the last reading that passed the 0.5 threshold.
     */
    private var currentrad: Double = 0.0
    /** 是否可以旋转  **/
    var canRotate: Boolean = true

    init {
        mViews = views
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val sensor = event.sensor
        if (Sensor.TYPE_ACCELEROMETER != sensor.type) {
            return
        }
        if(!canRotate) {
            return
        }
        var rad: Double
        val x = event.values[0]
        val y = event.values[1]
        val z = Math.sqrt((x * x + y * y).toDouble())// 除去重力加速度的二维平面向量
        // 限制在acos的定义域内
        var cos = y / z
        if (cos > 1) {
            cos = 1.0
        } else if (cos < -1) {
            cos = -1.0
        }
        rad = Math.acos(cos)//求弧度

        // acos only returns 0..π, so a negative x moves the result to the other half circle: x=-1,
        // y=0 gives π/2, which becomes 3π/2.
        if (x < 0) {
            rad = 2 * Math.PI - rad
        }

        // The context must be an Activity or this cast throws; rotation counts quarter turns 0..3,
        // so ROTATION_90 subtracts π/2.
        val currentRotation = (context as Activity).windowManager.defaultDisplay.rotation
        // 按屏幕方向校正弧度
        val normal = rad - currentRotation * (Math.PI / 2)

        if (Math.abs(normal - currentrad) > 0.5) {
            // toInt truncates toward zero, so 1.6 becomes 1 and -1.2 becomes -1.
            checkBoundary(normal.toInt())
            currentrad = normal
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }

    fun setRotateListener(listener: RotateListener) {
        this.mRotateListener = listener
    }

    /** 根据弧度旋转相应角度  **/
    private fun checkBoundary(rad: Int) {
        // Truncated radians map to angles: 1 or 2 give 90, 4 or -1 give 270, and anything else,
        // such as 3 near upside down, gives 0.
        var rad = rad
        val angle: Int
        when (rad) {
            -1 -> rad = 4
            2 -> rad = 1
        }

        when (rad) {
            4 -> angle = 270// 该角度表示旋转角度
            1 -> angle = 90
            else -> angle = 0
        }

        if (angle!= currentAngle) {
            // The animation starts from currentAngle, so it has to run before currentAngle is
            // overwritten.
            valueRotateAnim(angle)
            currentAngle = angle
            if(mRotateListener!= null) {
                mRotateListener?.onRotateChanged(angle)
            }
        }
    }

    /** 旋转所有view */
    private fun valueRotateAnim(angle: Int) {
        for (i in 0 until mViews.size) {
            val view = mViews[i]
            startRotateAnim(view, DEFAULT_ANIM_TIME, currentAngle.toFloat(), angle.toFloat())
        }
    }

    /** 旋转 */
    private fun startRotateAnim(view: View, time: Long, fromAngle: Float, toAngle: Float) {
        val animator = ObjectAnimator.ofFloat(view, "rotation", *floatArrayOf(fromAngle, toAngle))
        animator.duration = time
        animator.start()
    }

    /**
     * 旋转至零度
     */
    fun resetRotate() {
        if(currentAngle!= 0) {
            for (i in mViews.indices) {
                val view = mViews[i]
                startRotateAnim(view, DEFAULT_ANIM_TIME, currentAngle.toFloat(), 0f)
            }
            currentAngle = 0
        }
    }

    /**
     * 注销监听器
     */
    fun unregisterSensor() {
        sensorManager.unregisterListener(this)
    }

    interface RotateListener {
        fun onRotateChanged(angle: Int)
    }

    companion object {
        /** 旋转时间  */
        private val DEFAULT_ANIM_TIME = 300L
    }
}
