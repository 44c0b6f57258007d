/*
 * Gives the screen width and height in dp by dividing pixels by density and truncating; for
 * example, 1080 px at density 3 is 360 dp. A top-level dip2px forwards to DensityUtil.
 */
package com.selvoto.homeresident.util

import android.app.Activity
import android.content.Context

/**
 * 屏幕尺寸（dp）
 */
object Utils {
    fun getScreenDpWidth(activity: Activity): Int {
        val dm = activity.resources.displayMetrics
        return (dm.widthPixels / dm.density).toInt()
    }

    fun getScreenDpHeight(activity: Activity): Int {
        val dm = activity.resources.displayMetrics
        return (dm.heightPixels / dm.density).toInt()
    }
}

fun dip2px(dp: Float, context: Context): Int = DensityUtil.dip2px(context, dp)
