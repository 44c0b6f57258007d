/*
 * Returns the application's package name from the given context.
 */
package com.selvoto.homeresident.util

import android.content.Context

/**
 * 系统与应用信息
 */
object SystemUtil {
    fun getPackageName(context: Context): String = context.packageName
}
