// Stand-in for the jxccp customer-service IM SDK (not served by any registry): the SDK entry with
// init and debug switch, the customer config (Config) and the conversations (Conversation). No IM
// server is reached: conversations live in memory and count the messages recorded with
// Conversation.receiveMessage.
package com.jxccp.im.chat.manager;

import android.content.Context;
import android.util.Log;

import com.jxccp.im.chat.common.entity.JXConversation;
import com.jxccp.im.chat.common.entity.JXCustomerConfig;
import com.jxccp.im.chat.common.message.JXMessage;

import java.util.HashMap;
import java.util.Map;

public final class JXImManager {
    private static final String TAG = "JXImManager";
    private static final JXImManager INSTANCE = new JXImManager();

    private Context context;
    private String appKey;
    private boolean debugMode;

    private JXImManager() {
    }

    public static JXImManager getInstance() {
        return INSTANCE;
    }

    /** An empty app key or no context leaves the SDK uninitialized. */
    public synchronized void init(Context context, String appKey) {
        if (context == null || appKey == null || appKey.isEmpty()) {
            Log.e(TAG, "init: context and app key are required");
            return;
        }
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.appKey = appKey;
        debugLog("init: appKey=" + appKey + " package=" + this.context.getPackageName());
    }

    public synchronized void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        debugLog("debug mode on");
    }

    private void debugLog(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }

    /** 访客配置 */
    public static final class Config {
        private static final Config INSTANCE = new Config();

        private JXCustomerConfig customerConfig;

        private Config() {
        }

        public static Config getInstance() {
            return INSTANCE;
        }

        public synchronized void setCustomerConfig(JXCustomerConfig customerConfig) {
            this.customerConfig = customerConfig;
        }

        public synchronized JXCustomerConfig getCustomerConfig() {
            return customerConfig;
        }
    }

    /** 会话 */
    public static final class Conversation {
        private static final Conversation INSTANCE = new Conversation();

        private final Map<String, JXConversation> conversations = new HashMap<>();

        private Conversation() {
        }

        public static Conversation getInstance() {
            return INSTANCE;
        }

        /** Never null: a conversation not seen before starts with nothing unread. */
        public synchronized JXConversation getConversation(String conversationId, JXMessage.ChatType chatType) {
            String key = chatType + "/" + conversationId;
            JXConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new JXConversation();
                conversations.put(key, conversation);
            }
            return conversation;
        }

        /** Records a message received in the conversation; returns its new unread count. */
        public int receiveMessage(String conversationId, JXMessage.ChatType chatType) {
            return getConversation(conversationId, chatType).addUnreadMessage();
        }
    }
}
