// Stand-in for the Aliyun push SDK (not served by any registry): the push service the app
// registers the device with and binds the signed-in account to. Got from
// PushServiceFactory.getCloudPushService(); state lives in the stand-in's own SharedPreferences.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** android.util.Log priority below which the service logs nothing. */
    void setLogLevel(int logLevel);

    /** Gives the device an id (kept across starts) and answers it to onSuccess. */
    void register(Context context, CommonCallback callback);

    /** Needs register first. */
    void turnOnPushChannel(CommonCallback callback);

    /** Needs register first and a non-empty account. */
    void bindAccount(String account, CommonCallback callback);

    /** Needs register first; clears the bound account. */
    void unbindAccount(CommonCallback callback);

    /** The registered device id, or "" before register. */
    String getDeviceId();
}
