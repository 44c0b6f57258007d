package com.selvoto.homeresident.wxapi

import android.content.Intent
import com.lxj.pay.Constants
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * WeChat hands pay answers to this exact class name inside the app's wxapi package; the SDK hand-over is
 * WXEntryActivity's.
 */
class WXPayEntryActivity : WXEntryActivity() {

    //支付结果（errCode）广播给网页注册的 WeiXinPayReceiver
    override fun onResp(resp: BaseResp?) {
        sendBroadcast(Intent(Constants.WEI_XI_PAY_CALLBACK).putExtra(Constants.WEI_XI_PAY_RESULT, resp!!.errCode.toString()))
    }
}
