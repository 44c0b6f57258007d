// Stand-in for the NetEase quick-login SDK (a sign-in service, not served): click events on the
// authorization page, as an event type and code. The stand-in draws no page, so only
// UnifyUiConfig.getClickEventListener() (a test) fires it.
package com.netease.nis.quicklogin.listener;

public interface ClickEventListener {
    void onClick(int type, int code);
}
