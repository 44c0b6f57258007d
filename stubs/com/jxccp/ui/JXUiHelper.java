// Stand-in for the jxccp customer-service IM UI kit (not served by any registry): UI switches.
package com.jxccp.ui;

import android.util.Log;

public final class JXUiHelper {
    private static final JXUiHelper INSTANCE = new JXUiHelper();

    private boolean msgBoxEnable = true;

    private JXUiHelper() {
    }

    public static JXUiHelper getInstance() {
        return INSTANCE;
    }

    /** 消息盒子开关 */
    public synchronized void setMsgBoxEnable(boolean enable) {
        if (msgBoxEnable != enable) {
            Log.d("JXUiHelper", "message box " + (enable ? "enabled" : "disabled"));
        }
        msgBoxEnable = enable;
    }
}
