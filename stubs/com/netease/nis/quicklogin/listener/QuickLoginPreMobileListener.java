// Stand-in for the NetEase quick-login SDK (a sign-in service, not served): the answer to
// QuickLogin.prefetchMobileNumber, a masked number on success, an error message otherwise.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {
    void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    void onGetMobileNumberError(String YDToken, String msg);
}
