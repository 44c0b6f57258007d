/*
 * Encodes a bitmap as PNG into an in-memory stream and returns the bytes; the quality argument has
 * no effect on lossless PNG.
 */
package com.selvoto.homeresident.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * bitmap转byte数组
 */
object ImageUtil {
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray? {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // Recycling runs only after compress finishes; callers passing true must not use bmp
        // afterwards.
        if (needRecycle) {
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
