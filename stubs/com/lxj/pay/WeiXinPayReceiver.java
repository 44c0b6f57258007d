// Stand-in for the com.lxj.pay payment helper (a billing library, not served): receives the
// Constants.WEI_XI_PAY_CALLBACK broadcast and hands its Constants.WEI_XI_PAY_RESULT extra (the
// WeChat errCode) to the WeiXinPayCallBack.
package com.lxj.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeiXinPayReceiver extends BroadcastReceiver {
    private WeiXinPayCallBack weiXinPayCallBack;

    public void setWeiXinPayCallBack(WeiXinPayCallBack callBack) {
        this.weiXinPayCallBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (weiXinPayCallBack != null && Constants.WEI_XI_PAY_CALLBACK.equals(intent.getAction())) {
            weiXinPayCallBack.onWXPay(intent.getStringExtra(Constants.WEI_XI_PAY_RESULT));
        }
    }
}
