package com.selvoto.homeresident.wxapi

import android.app.Activity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat SDK expects this exact class name inside the app's wxapi package.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {}

    companion object {
        private val TAG = "MicroMsg.WXEntryActivity"
    }
}
