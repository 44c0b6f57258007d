// Stand-in for the com.lxj.pay payment helper (a billing library, not served): hands the order to
// the real WeChat SDK (com.tencent.mm.opensdk) as a PayReq. It never reports success by itself:
// when WeChat does not take the request (no WeChat app on the device) it answers onPayFail; when
// it does, the result comes back later by the Constants.WEI_XI_PAY_CALLBACK broadcast.
package com.lxj.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayUtils {
    private static final String TAG = "PayUtils";

    private final Activity activity;
    private final PayCallBack callBack;

    public PayUtils(Activity activity, PayCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /** 微信支付：Constants.APP_ID 为空时用订单里的 appid 注册 */
    public void payByWXPay(PayWeixinDto dto) {
        String appId = TextUtils.isEmpty(Constants.APP_ID) ? dto.getAppid() : Constants.APP_ID;

        PayReq req = new PayReq();
        req.appId = dto.getAppid();
        req.partnerId = dto.getPartnerid();
        req.prepayId = dto.getPrepayid();
        req.nonceStr = dto.getNoncestr();
        req.timeStamp = String.valueOf(dto.getTimestamp());
        req.packageValue = "Sign=WXPay";
        req.sign = dto.getSign();

        boolean sent = false;
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
            api.registerApp(appId);
            sent = api.sendReq(req);
        } catch (RuntimeException e) {
            Log.e(TAG, "WeChat pay request failed", e);
        }
        if (!sent) {
            Log.e(TAG, "WeChat did not take the pay request");
            callBack.onPayFail(PayType.WXPAY);
        }
    }
}
