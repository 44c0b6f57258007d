// Stand-in for the Aliyun push SDK's vivo channel (not served by any registry): there is no vendor
// push service on this host, so registering only logs.
package com.alibaba.sdk.android.push.register;

import android.app.Application;
import android.os.Build;
import android.util.Log;

public final class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Application application) {
        Log.d("VivoRegister", "no vivo push channel in the stand-in (manufacturer " + Build.MANUFACTURER
                + ", application " + (application == null ? "null" : application.getPackageName()) + ")");
    }
}
