// Stand-in for the Aliyun push SDK (not served by any registry): the activity a system
// notification opens. onCreate reads the notification from the start intent (extras "title",
// "summary" or else "content", and "extraMap" as a JSON object string or a Bundle) and hands it to
// onSysNoticeOpened. An intent carrying none of these is not a notification and is only logged.
//
// The manifest declares the app's subclass as an ordinary activity, e.g.
//   <activity android:name=".activity_main.PopupPushActivity" android:exported="true"/>
// and a notification opens it with an explicit intent carrying the extras above.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    private static final String TAG = "AndroidPopupActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !(extras.containsKey(AliyunMessageIntentService.EXTRA_TITLE)
                || extras.containsKey(AliyunMessageIntentService.EXTRA_SUMMARY)
                || extras.containsKey(AliyunMessageIntentService.EXTRA_CONTENT)
                || extras.containsKey(AliyunMessageIntentService.EXTRA_EXTRA_MAP))) {
            Log.w(TAG, "opened without notification data");
            return;
        }
        String title = intent.getStringExtra(AliyunMessageIntentService.EXTRA_TITLE);
        String content = intent.getStringExtra(AliyunMessageIntentService.EXTRA_SUMMARY);
        if (content == null) {
            content = intent.getStringExtra(AliyunMessageIntentService.EXTRA_CONTENT);
        }
        onSysNoticeOpened(title, content, AliyunMessageIntentService.readExtraMap(intent));
    }

    /** 系统通知被打开 */
    protected abstract void onSysNoticeOpened(String title, String content, Map<String, String> extraMap);
}
