package com.selvoto.homeresident.activity_main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jxccp.im.chat.common.message.JXMessage;
import com.jxccp.im.chat.manager.JXImManager;

public class MessageReceiver extends BroadcastReceiver {
    public static final String VERSIONUPDATE_RESULT_COUNT = "com.selvoto.homeresident.message";
    private MessageEvent message;
    private Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext=context;
        if (intent.getAction().equals(VERSIONUPDATE_RESULT_COUNT)) {
            int unreadCount = JXImManager.Conversation.getInstance(). getConversation("c2q5d3j2z2e0oa", JXMessage.ChatType.CUSTOMER_SERVICE).getUnreadCount();
            String unreadText = String.valueOf(unreadCount);
            if (!unreadText.equals("null")) {
                if (message != null) {
                    message.getMsg(unreadCount);
                }else {
                    Toast.makeText(context,"message为空",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    public void setMessage(MessageEvent message) {
        this.message = message;
    }

    interface MessageEvent {
        void getMsg(int info);
    }
}
