// Stand-in for the com.lxj.pay payment helper (a billing library, not served): the payment result.
package com.lxj.pay;

public interface PayCallBack {
    void onPaySuccess(PayType type);

    void onPayFail(PayType type);

    void onPayCancel(PayType type);
}
