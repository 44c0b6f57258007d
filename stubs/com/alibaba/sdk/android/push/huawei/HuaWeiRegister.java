// Stand-in for the Aliyun push SDK's Huawei channel (not served by any registry): there is no
// vendor push service on this host, so registering only logs.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;
import android.os.Build;
import android.util.Log;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application application) {
        Log.d("HuaWeiRegister", "no Huawei push channel in the stand-in (manufacturer " + Build.MANUFACTURER
                + ", application " + (application == null ? "null" : application.getPackageName()) + ")");
    }
}
