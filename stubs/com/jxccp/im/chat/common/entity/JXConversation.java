// Stand-in for the jxccp customer-service IM SDK (not served by any registry): one conversation
// with its unread count, as kept by JXImManager.Conversation.
package com.jxccp.im.chat.common.entity;

public class JXConversation {
    private int unreadCount;

    public synchronized int getUnreadCount() {
        return unreadCount;
    }

    /** A message arrived and is not read yet; returns the new unread count. */
    public synchronized int addUnreadMessage() {
        return ++unreadCount;
    }
}
