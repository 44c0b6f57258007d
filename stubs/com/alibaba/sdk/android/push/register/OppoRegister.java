// Stand-in for the Aliyun push SDK's OPPO channel (not served by any registry): there is no vendor
// push service on this host, so registering only logs.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appKey, String appSecret) {
        Log.d("OppoRegister", "no OPPO push channel in the stand-in (manufacturer " + Build.MANUFACTURER
                + ", appKey " + appKey + ", context " + (context == null ? "null" : context.getPackageName()) + ")");
    }
}
