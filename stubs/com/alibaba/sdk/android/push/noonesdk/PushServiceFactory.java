// Stand-in for the Aliyun push SDK (not served by any registry): hands out the one push service.
// No server is reached: the device id is a UUID kept in the SharedPreferences file
// "aliyun_push_stand_in", the bound account and channel switch are kept beside it, and every
// callback is answered at once on the calling thread.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public final class PushServiceFactory {
    private static final CloudPushService SERVICE = new StandInPushService();

    private PushServiceFactory() {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static final class StandInPushService implements CloudPushService {
        private static final String TAG = "CloudPushService";
        private static final String PREFS = "aliyun_push_stand_in";
        private static final String KEY_DEVICE_ID = "device_id";
        private static final String KEY_ACCOUNT = "account";
        private static final String KEY_CHANNEL_ON = "push_channel_on";
        private static final String ERROR_NOT_REGISTERED = "NOT_REGISTERED";

        private int logLevel = Log.INFO;
        private Context appContext;

        @Override
        public synchronized void setLogLevel(int logLevel) {
            this.logLevel = logLevel;
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            String deviceId;
            synchronized (this) {
                if (context == null) {
                    fail(callback, "NO_CONTEXT", "register needs a context");
                    return;
                }
                Context app = context.getApplicationContext();
                appContext = app != null ? app : context;
                SharedPreferences prefs = prefs();
                deviceId = prefs.getString(KEY_DEVICE_ID, "");
                if (deviceId.isEmpty()) {
                    // Unlike the real SDK, where the push server issues the device id, this id is
                    // made locally: a random UUID with its dashes removed, so 32 hex characters,
                    // and it lasts until the app's data is cleared.
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
                    log(Log.INFO, "register: new device id " + deviceId);
                } else {
                    log(Log.DEBUG, "register: device id " + deviceId);
                }
            }
            if (callback != null) {
                callback.onSuccess(deviceId);
            }
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            synchronized (this) {
                if (appContext == null) {
                    fail(callback, ERROR_NOT_REGISTERED, "turnOnPushChannel before register");
                    return;
                }
                prefs().edit().putBoolean(KEY_CHANNEL_ON, true).commit();
                log(Log.DEBUG, "turnOnPushChannel: on");
            }
            if (callback != null) {
                callback.onSuccess(getDeviceId());
            }
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            synchronized (this) {
                if (appContext == null) {
                    fail(callback, ERROR_NOT_REGISTERED, "bindAccount before register");
                    return;
                }
                if (account == null || account.isEmpty()) {
                    fail(callback, "EMPTY_ACCOUNT", "bindAccount needs an account");
                    return;
                }
                prefs().edit().putString(KEY_ACCOUNT, account).commit();
                log(Log.DEBUG, "bindAccount: " + account + " -> " + getDeviceId());
            }
            if (callback != null) {
                callback.onSuccess(account);
            }
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            String account;
            synchronized (this) {
                if (appContext == null) {
                    fail(callback, ERROR_NOT_REGISTERED, "unbindAccount before register");
                    return;
                }
                account = prefs().getString(KEY_ACCOUNT, "");
                prefs().edit().remove(KEY_ACCOUNT).commit();
                log(Log.DEBUG, "unbindAccount: " + (account.isEmpty() ? "no account was bound" : account));
            }
            if (callback != null) {
                callback.onSuccess(account);
            }
        }

        @Override
        public synchronized String getDeviceId() {
            if (appContext == null) {
                return "";
            }
            return prefs().getString(KEY_DEVICE_ID, "");
        }

        private SharedPreferences prefs() {
            return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        private void fail(CommonCallback callback, String code, String message) {
            log(Log.WARN, code + ": " + message);
            if (callback != null) {
                callback.onFailed(code, message);
            }
        }

        private void log(int priority, String msg) {
            if (priority >= logLevel) {
                Log.println(priority, TAG, msg);
            }
        }
    }
}
