/*
 * Converts dp and sp to pixels with the display density and adds 0.5 before truncating, which
 * rounds the result: at density 2.75, 6dp gives 16.5 + 0.5, so 17 px.
 */
package com.selvoto.homeresident.util;

import android.content.Context;

/**
 * dp、sp 与 px 换算
 */
public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
