/*
 * Receives the intent WeChat sends back to the app and hands it to the shared WeChat API object,
 * which dispatches it to onReq or onResp; both are empty here.
 */
package com.selvoto.homeresident.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.selvoto.homeresident.util.InitCommonConfig

open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //微信带回的结果交给 SDK，由它回调 onReq/onResp
        InitCommonConfig.newInstance().iWXAPI.handleIntent(intent, this)
        // The activity has no UI of its own, so it closes right after handing off the intent.
        finish()
    }

    /**
     * Left empty; the class is open, so a subclass can override these callbacks.
     */
    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {}

    companion object {
        private val TAG = "MicroMsg.WXEntryActivity"
    }
}
