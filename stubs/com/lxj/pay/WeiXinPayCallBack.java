// Stand-in for the com.lxj.pay payment helper (a billing library, not served): the WeChat pay
// result code as it arrives by broadcast (see WeiXinPayReceiver).
package com.lxj.pay;

public interface WeiXinPayCallBack {
    void onWXPay(String code);
}
