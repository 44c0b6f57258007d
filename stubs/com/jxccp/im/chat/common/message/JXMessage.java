// Stand-in for the jxccp customer-service IM SDK (not served by any registry): the message type,
// here only its chat type.
package com.jxccp.im.chat.common.message;

public abstract class JXMessage {
    public enum ChatType {
        CUSTOMER_SERVICE
    }
}
