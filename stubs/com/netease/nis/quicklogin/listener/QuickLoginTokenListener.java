// Stand-in for the NetEase quick-login SDK (a sign-in service, not served): the answer to
// QuickLogin.onePass. The token format is described in QuickLogin.
package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

public abstract class QuickLoginTokenListener {
    public abstract void onGetTokenSuccess(String YDToken, String accessCode);

    public abstract void onGetTokenError(String YDToken, String msg);

    /** 用户取消登录 */
    public abstract void onCancelGetToken();

    /**
     * Extension fields sent with the login tap; returns true to intercept. This stand-in sends
     * none, and by default nothing is intercepted.
     */
    public boolean onExtendMsg(JSONObject extendMsg) {
        return false;
    }
}
