// Stand-in for the com.lxj.pay payment helper (a billing library, not served): maps a WeChat
// errCode string to the PayCallBack: "0" success, "-2" cancelled, anything else (or none) failed.
package com.lxj.pay;

public class PayCallBackEvent {
    private final PayType type;
    private final String code;

    public PayCallBackEvent(PayType type, String code) {
        this.type = type;
        this.code = code;
    }

    public void payAction(PayCallBack callBack) {
        if ("0".equals(code)) {
            callBack.onPaySuccess(type);
        } else if ("-2".equals(code)) {
            callBack.onPayCancel(type);
        } else {
            callBack.onPayFail(type);
        }
    }
}
