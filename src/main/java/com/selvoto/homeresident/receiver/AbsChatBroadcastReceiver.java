/*
 * Registers itself for the two chat actions defined in ReceiveChatMsgNotifier and passes the
 * "msgid" extra of each matching broadcast to onChat. register and unRegister act on the same
 * stored context and instance.
 */
package com.selvoto.homeresident.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selvoto.homeresident.MyApplication;
import com.selvoto.homeresident.util.DebugUtil;

/**
 * 消息
 */
public abstract class AbsChatBroadcastReceiver extends AbsBroadcastReceiver {
    public AbsChatBroadcastReceiver() {
        this(MyApplication.getApplication());
    }

    public AbsChatBroadcastReceiver(Context context) {
        super(context);
    }

    @Override
    public void register() {
        // These are two separate registrations of the same receiver, one per action; a single
        // unregisterReceiver call removes both.
        context.registerReceiver(AbsChatBroadcastReceiver.this, new IntentFilter(
                ReceiveChatMsgNotifier.receiveChatAction));
        context.registerReceiver(AbsChatBroadcastReceiver.this, new IntentFilter(
                ReceiveChatMsgNotifier.receiveChatActionMainActivity));
        DebugUtil.printInfo(
                AbsChatBroadcastReceiver.this.getClass().getSimpleName() + ".register()");
    }

    @Override
    public void unRegister() {
        // unregisterReceiver throws when this receiver is not registered, such as on a second
        // unRegister; that exception is logged here instead of thrown.
        try {
            this.context.unregisterReceiver(AbsChatBroadcastReceiver.this);
        } catch (Exception e) {
            DebugUtil.printException(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra gives a null id, which is still passed to onChat; any exception from
            // onChat is logged, not rethrown.
            final String id = intent.getStringExtra("msgid");
            onChat(id);
        } catch (Exception e) {
            DebugUtil.printException(e);
        }
    }

    /**
     * id=msgid
     */
    public abstract void onChat(String id);
}
