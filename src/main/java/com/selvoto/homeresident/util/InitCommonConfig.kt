/*
 * Runs one-off startup setup for third-party services: crash reporting, the IM client, cloud push
 * with vendor registrations and notification channels, and WeChat app registration. Each public
 * init method is independent and takes its application and context from MyApplication, so it works
 * only once those are set. The iWXAPI property builds a new API object on every read instead of
 * caching one.
 */
package com.selvoto.homeresident.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.webkit.CookieManager
import com.alibaba.ha.adapter.AliHaAdapter
import com.alibaba.ha.adapter.AliHaConfig
import com.alibaba.ha.adapter.Plugin
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.register.OppoRegister
import com.alibaba.sdk.android.push.register.VivoRegister
import com.jxccp.im.chat.manager.JXImManager
import com.jxccp.ui.JXUiHelper
import com.selvoto.homeresident.MyApplication
import com.selvoto.homeresident.constant.UserAgent
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Holds no state, so every instance from newInstance behaves the same.
 */
class InitCommonConfig {
    companion object {
        private const val TAG = "InitCommonConfig"
        fun newInstance(): InitCommonConfig {
            return InitCommonConfig()
        }
    }

    /**
     * This custom getter calls createWXAPI on every read, so the object used in initWXAPI is
     * created when the broadcast arrives.
     */
    val iWXAPI: IWXAPI
        get() {
            return WXAPIFactory.createWXAPI(
                MyApplication.getContext(),
                "YOUR_WX_APP_ID"
            )
        }

    /**
     * The crash plugin is added before start so that it is active when the adapter starts. The
     * version comes from UserAgent, and no user nickname is attached.
     */
    fun initCrashReporter() {
        val haConfig = AliHaConfig()
        haConfig.appKey = "YOUR_ALIHA_APP_KEY"
        haConfig.appVersion = UserAgent.getClientVersionName()
        haConfig.appSecret = "YOUR_ALIHA_APP_SECRET"
        haConfig.channel = "aliyun"
        haConfig.userNick = null
        haConfig.application = MyApplication.getApplication()
        haConfig.context = MyApplication.getContext()
        haConfig.isAliyunos = false
        AliHaAdapter.getInstance().addPlugin(Plugin.crashreporter)
        AliHaAdapter.getInstance().start(haConfig)
    }

    fun initJXImManager() {
        val jxImManager = JXImManager.getInstance()
        jxImManager.init(MyApplication.getContext(), "YOUR_JX_APP_KEY")
        // Debug mode is switched on for every build that calls this.
        jxImManager.setDebugMode(true)//开启debug模式
        JXUiHelper.getInstance().setMsgBoxEnable(false)
    }

    /**
     * Notification channels are created before push registration, so pushed notifications can
     * target the other and order channels. Vendor registrations follow the generic push
     * registration.
     */
    fun initCloudChannel() {
        // Throws a NullPointerException if MyApplication has no application yet, so this must run
        // after it is set.
        val application = MyApplication.getApplication()!!
        val applicationContext = application.applicationContext!!

        createOtherNotificationChannel(applicationContext)
        createOrderNotificationChannel(applicationContext)
        registryPushService()
        HuaWeiRegister.register(application)
        VivoRegister.register(application)
        OppoRegister.register(applicationContext, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET")
        val userSig = SPUtils.get(applicationContext, "user_sig", "") as String
        // A stored non-empty user_sig triggers a full local logout: the login flag, token,
        // signature, user id and all web cookies are cleared. With no stored signature, nothing is
        // touched.
        if (userSig != "") {
            SPUtils.put(applicationContext, "islogin", false)
            SPUtils.put(applicationContext, "ejbusertoken", "")
            SPUtils.put(applicationContext, "user_sig", "")
            SPUtils.put(applicationContext, "user_id", "")
            CookieManager.getInstance().removeAllCookie()
        }
    }

    /**
     * Both calls are asynchronous, and their callbacks only log the outcome, so failures never
     * reach the caller.
     */
    private fun registryPushService() {
        // 注册推送服务
        val cloudPushService = PushServiceFactory.getCloudPushService()
        cloudPushService.setLogLevel(Log.VERBOSE)
        cloudPushService.register(MyApplication.getContext(), object : CommonCallback {
            override fun onSuccess(response: String) {
                Log.d(TAG, "init Aliyun cloud--channel success $response")
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                Log.d(
                    TAG,
                    "init Aliyun cloud--channel failed -- errorCode:$errorCode -- " + "errorMessage:$errorMessage"
                )
            }
        })
        //打开阿里云推送通道
        PushServiceFactory.getCloudPushService().turnOnPushChannel(object : CommonCallback {
            override fun onSuccess(response: String?) {
                Log.d(TAG, "init Aliyun cloud--turnOnPushChannel onSuccess $response")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                Log.d(TAG, "init Aliyun cloud--turnOnPushChannel onFailed $errorCode $errorMessage")
            }
        })
    }

    private fun createOtherNotificationChannel(applicationContext: Context) {
        // Notification channels exist only from API 26, so on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "other"
            val channelName = "其他消息"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val otherChannel = NotificationChannel(channelId, channelName, importance)
            otherChannel.description = "其他消息"
            otherChannel.enableLights(true)
            otherChannel.lightColor = Color.RED
            otherChannel.enableVibration(true)
            // The values alternate wait and vibrate durations in milliseconds, starting with a 100
            // ms wait.
            otherChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(otherChannel)
        }
    }

    /**
     * Same settings as the other channel except for the id, name and description. Creating an
     * existing id again does not reset settings the user has changed.
     */
    private fun createOrderNotificationChannel(applicationContext: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "order"
            val channelName = "订单消息"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val orderChannel = NotificationChannel(channelId, channelName, importance)
            orderChannel.description = "订单状态变更通知"
            orderChannel.enableLights(true)
            orderChannel.lightColor = Color.RED
            orderChannel.enableVibration(true)
            orderChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(orderChannel)
        }
    }

    fun initWXAPI() {
        // The receiver is registered on the application context and never unregistered, so each
        // call adds another one. Each refresh broadcast registers the app id again through a new
        // IWXAPI.
        MyApplication.getContext().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                iWXAPI.registerApp("YOUR_WX_APP_ID")
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }
}
