/*
 * Holds the broadcast action names for chat and restart events, plus static helpers that each send
 * one broadcast through the application context. Every chat helper puts its id under "msgid", the
 * key AbsChatBroadcastReceiver reads. That receiver registers only for receiveChatAction and
 * receiveChatActionMainActivity.
 */
package com.selvoto.homeresident.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selvoto.homeresident.MyApplication;

/**
 * 发送消息
 */
public class ReceiveChatMsgNotifier {
    // action
    public static final String receiveChatAction = "receive.chat.action";
    /**
     * Value is "receive.chat.action.MainActivity"; it begins with receiveChatAction, but
     * IntentFilter matches actions exactly, so the two never match each other.
     */
    public static final String receiveChatActionMainActivity = "receive.chat.action" +
            ".MainActivity";
    /**
     * Begins with "received", so it is a different action from the receive-prefixed ones above.
     */
    public static final String receivedChatActionMainActivity = "received.chat.action" +
            ".MainActivity";
    public static final String receiveRestartAction = "receive.reStart.action";
    public static final String receivedChatActionMainActivityNotify = "received.chat.action" +
            ".MainActivity.Notify";
    /**
     * Value ends in ".Chat.Huodong" and is the action sent by receivedChatMsgMainHuodong.
     */
    public static final String receivedChatActionMainActivityChat = "received.chat.action" +
            ".MainActivity.Chat.Huodong";


    // 接收聊天数据的过滤器
    public static final IntentFilter receiveChatIntentFilter = new IntentFilter(
            ReceiveChatMsgNotifier.receiveChatAction);

    /**
     * Reaches AbsChatBroadcastReceiver.onChat through the plain chat action; a null id is still
     * sent, as a null extra.
     */
    public static void receiveChatMsg(String id, Context context) {
        // 发广播，有消息
        Intent intent = new Intent(ReceiveChatMsgNotifier.receiveChatAction);
        intent.putExtra("msgid", id);
        MyApplication.getApplication().sendBroadcast(intent);
    }

    public static void receiveChatMsgMain(String id, Context context) {
        // 发广播，有消息
        Intent intent = new Intent(ReceiveChatMsgNotifier.receiveChatActionMainActivity);
        intent.putExtra("msgid", id);
        MyApplication.getApplication().sendBroadcast(intent);
    }

    public static void receivedChatMsgMain(String id, Context context) {
        // 发广播，有消息
        Intent intent = new Intent(ReceiveChatMsgNotifier.receivedChatActionMainActivity);
        intent.putExtra("msgid", id);
        MyApplication.getApplication().sendBroadcast(intent);
    }

    public static void receivedChatMsgMainNotify(String id, Context context) {
        // 发广播，有消息
        Intent intent = new Intent(ReceiveChatMsgNotifier.receivedChatActionMainActivityNotify);
        intent.putExtra("msgid", id);
        MyApplication.getApplication().sendBroadcast(intent);
    }

    public static void receivedChatMsgMainHuodong(String id, Context context) {
        // 发广播，有消息
        Intent intent = new Intent(ReceiveChatMsgNotifier.receivedChatActionMainActivityChat);
        intent.putExtra("msgid", id);
        MyApplication.getApplication().sendBroadcast(intent);
    }


    /**
     * The flag goes under the extra key "isRestart", while the action string spells "reStart".
     */
    public static void receiveRestartApp(Boolean isReStart, Context context) {
        Intent intent = new Intent(ReceiveChatMsgNotifier.receiveRestartAction);
        intent.putExtra("isRestart", isReStart);
        MyApplication.getApplication().sendBroadcast(intent);
    }
}
