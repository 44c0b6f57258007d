// Stand-in for the Aliyun push SDK (not served by any registry): the service the push channel
// starts for each message or notification event. Each start intent is handled at once, on the
// thread that starts it, by its action, and the service stops itself for that start id.
//
// The manifest declares the app's subclass with one intent-filter holding the six actions below:
//   <service android:name=".service.MyMessageIntentService" android:exported="false">
//     <intent-filter>
//       <action android:name="com.alibaba.sdk.android.push.stand_in.MESSAGE_RECEIVED"/>
//       <action android:name="com.alibaba.sdk.android.push.stand_in.NOTIFICATION_RECEIVED"/>
//       <action android:name="com.alibaba.sdk.android.push.stand_in.NOTIFICATION_RECEIVED_IN_APP"/>
//       <action android:name="com.alibaba.sdk.android.push.stand_in.NOTIFICATION_OPENED"/>
//       <action android:name="com.alibaba.sdk.android.push.stand_in.NOTIFICATION_CLICKED_NO_ACTION"/>
//       <action android:name="com.alibaba.sdk.android.push.stand_in.NOTIFICATION_REMOVED"/>
//     </intent-filter>
//   </service>
// Extras: "title", "summary" (notifications) or "content" (messages), "extraMap" (a JSON object
// string or a Bundle of strings), "messageId", and for in-app notifications "openType" (int),
// "openActivity", "openUrl".
package com.alibaba.sdk.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AliyunMessageIntentService extends Service {
    private static final String TAG = "AliyunMessageIntentService";

    public static final String ACTION_MESSAGE_RECEIVED = "com.alibaba.sdk.android.push.stand_in.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "com.alibaba.sdk.android.push.stand_in.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED_IN_APP = "com.alibaba.sdk.android.push.stand_in.NOTIFICATION_RECEIVED_IN_APP";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.stand_in.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_CLICKED_NO_ACTION = "com.alibaba.sdk.android.push.stand_in.NOTIFICATION_CLICKED_NO_ACTION";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.sdk.android.push.stand_in.NOTIFICATION_REMOVED";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_EXTRA_MAP = "extraMap";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            onHandleIntent(intent);
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    protected void onHandleIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            Log.w(TAG, "start intent without action ignored");
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        switch (action) {
            case ACTION_MESSAGE_RECEIVED:
                onMessage(this, new CPushMessage(title, intent.getStringExtra(EXTRA_CONTENT)));
                break;
            case ACTION_NOTIFICATION_RECEIVED:
                onNotification(this, title, summary, readExtraMap(intent));
                break;
            case ACTION_NOTIFICATION_RECEIVED_IN_APP:
                onNotificationReceivedInApp(this, title, summary, readExtraMap(intent),
                        intent.getIntExtra(EXTRA_OPEN_TYPE, 0),
                        intent.getStringExtra(EXTRA_OPEN_ACTIVITY), intent.getStringExtra(EXTRA_OPEN_URL));
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(this, title, summary, new JSONObject(readExtraMap(intent)).toString());
                break;
            case ACTION_NOTIFICATION_CLICKED_NO_ACTION:
                onNotificationClickedWithNoAction(this, title, summary, new JSONObject(readExtraMap(intent)).toString());
                break;
            case ACTION_NOTIFICATION_REMOVED:
                onNotificationRemoved(this, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            default:
                Log.w(TAG, "unknown action ignored: " + action);
        }
    }

    /** 透传消息 */
    protected abstract void onMessage(Context context, CPushMessage message);

    /** 通知到达 */
    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    /** 通知打开，extraMap 为 JSON 字符串 */
    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    /** 无跳转动作的通知被点击，extraMap 为 JSON 字符串 */
    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    /** 通知被删除 */
    protected abstract void onNotificationRemoved(Context context, String messageId);

    /** 应用在前台时到达的通知 */
    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);

    /**
     * Reads the "extraMap" extra, a Bundle or a JSON object string, into an ordered map of strings.
     * Missing or unreadable gives an empty map, never null.
     */
    static Map<String, String> readExtraMap(Intent intent) {
        Map<String, String> map = new LinkedHashMap<>();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return map;
        }
        Object raw = extras.get(EXTRA_EXTRA_MAP);
        if (raw instanceof Bundle) {
            Bundle bundle = (Bundle) raw;
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                map.put(key, value == null ? null : String.valueOf(value));
            }
        } else if (raw instanceof String && !((String) raw).isEmpty()) {
            try {
                JSONObject json = new JSONObject((String) raw);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.isNull(key) ? null : json.get(key).toString());
                }
            } catch (JSONException e) {
                Log.w(TAG, "extraMap is not a JSON object: " + raw);
            }
        }
        return map;
    }
}
