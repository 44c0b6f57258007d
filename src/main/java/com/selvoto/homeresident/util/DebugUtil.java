/*
 * Writes all log messages under one shared tag. String.valueOf turns a null message into the text
 * "null", so Log never receives a null message.
 */
package com.selvoto.homeresident.util;

import android.util.Log;

/**
 * 日志工具
 */
public class DebugUtil {
    private static final String TAG = "homeresident";

    public static void printException(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }

    public static void printInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printErr(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
