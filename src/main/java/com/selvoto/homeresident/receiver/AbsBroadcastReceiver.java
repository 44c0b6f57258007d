/*
 * Base receiver that keeps the context it registers against, defaulting to the application
 * context, and leaves registration and unregistration to subclasses.
 */
package com.selvoto.homeresident.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.selvoto.homeresident.MyApplication;

/**
 * 广播(消息机制)
 */
public abstract class AbsBroadcastReceiver extends BroadcastReceiver {
	protected Context context;

	public AbsBroadcastReceiver() {
		this(MyApplication.getApplication());
	}

	public AbsBroadcastReceiver(Context context) {
		this.context = context;
	}

	public abstract void register();

	public abstract void unRegister();
}
