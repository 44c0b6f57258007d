/*
 * Receives Alibaba Cloud push callbacks for notifications and messages and only writes each one to
 * the log. None of these handlers builds, opens or forwards anything.
 */
package com.selvoto.homeresident.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * 阿里推送
 */

public class MyMessageIntentService extends AliyunMessageIntentService {

    private static final String TAG = "MyMessageIntentService";

    /**
     * 处理推送通知
     * @param context
     * @param title   通知标题
     * @param summary 通知内容
     * @param extraMap 通知附加字段
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Only title and summary are logged; extraMap is not.
        Log.i(TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);

    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // The payload arrives as a CPushMessage, and only its title and content are logged.
        Log.i(TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());

    }

    /**
     * 处理通知的打开动作
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // Here the extra fields arrive as a single String, not a Map, and are logged as they are.
        Log.i(TAG, "onNotificationOpened ：  : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 无动作通知点击时的响应
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(TAG, "onNotificationClickedWithNoAction ：  : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * Only the message id is given when a notification is removed, so that is all that is logged.
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.i(TAG, "onNotificationRemoved ： " + messageId);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Logs every argument as given, including openType, openActivity and openUrl.
        Log.i(TAG, "onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }
}
