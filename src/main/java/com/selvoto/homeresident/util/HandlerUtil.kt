/*
 * Dispatches messages on the looper of the thread that created it, holding the activity only
 * through a weak reference. Only a message whose what is 1000 calls listener.success(1000), and
 * only while the activity is still reachable.
 */
package com.selvoto.homeresident.util

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.selvoto.homeresident.interfaceAll.InterfaceListener
import java.lang.ref.WeakReference

class HandlerUtil(timeActivity: Activity, interfaceListener: InterfaceListener) : Handler() {
    val activityWeakReference: WeakReference<Activity> = WeakReference(timeActivity)
    private val listener: InterfaceListener = interfaceListener
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // A null here means the activity has been collected, so the message is dropped without
        // calling the listener.
        val activity = activityWeakReference.get()
        if (activity != null) {
            when (msg.what) {
                1000 -> {
                    listener.success(1000)
                }
            }
        }
    }
}
