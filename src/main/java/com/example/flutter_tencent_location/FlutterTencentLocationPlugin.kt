/*
 * Bridges the Flutter method channel "flutter_tencent_location" to the Tencent location SDK on
 * Android. onAttachedToEngine registers this object as the handler and keeps the application
 * context, which onMethodCall later passes to TencentLocationManager. Three methods are answered:
 * a platform version string, a one-shot location fix returned as a map, and initSdk, which records
 * privacy consent. onDetachedFromEngine unregisters the handler.
 */
package com.example.flutter_tencent_location

import android.content.Context
import android.os.Build
import android.os.Looper
import android.util.Log
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutterTencentLocationPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel

    /**
     * Assigned in onAttachedToEngine and read only by onMethodCall to reach the location manager
     * singleton.
     */
    private lateinit var applicationContext: Context
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_tencent_location")
        channel.setMethodCallHandler(this)
        applicationContext = flutterPluginBinding.applicationContext
    }

    /**
     * Every branch replies to the Result exactly once, either directly or from the location
     * listener; unknown method names get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            "getLocationOnce" -> {
                Log.d("getLocationOnce", "----------")

                // A taken request (status 0) is answered from the listener; a refused one is
                // answered below. Callbacks arrive on the main looper, the thread the Result is
                // replied on.
                var status = TencentLocationManager.getInstance(applicationContext).requestSingleFreshLocation(
                        TencentLocationRequest.create(),
                        object : TencentLocationListener {
                            // Location may be null, in which case every field in the map is null
                            // but code is still sent, so the Dart side can tell a failed fix by
                            // code.
                            override fun onLocationChanged(
                                location: TencentLocation?,
                                code: Int,
                                reason: String?
                            ) {
                                Log.d("onLocationChanged", "$location --- $code ---- $reason")

                                // The SDK's district is sent under the key "area"; the other keys
                                // match the property names.
                                result.success(
                                    mapOf<String, Any?>(
                                        "latitude" to location?.latitude,
                                        "longitude" to location?.longitude,
                                        "address" to location?.address,
                                        "name" to location?.name,
                                        "province" to location?.province,
                                        "city" to location?.city,
                                        "area" to location?.district,
                                        "altitude" to location?.altitude,
                                        "cityCode" to location?.cityCode,
                                        "code" to code
                                    )
                                )
                            }

                            // Status changes are only logged and never reach Dart.
                            override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
                                Log.d("onStatusUpdate", "$name --- $status ---- $desc")
                            }

                        },
                    Looper.getMainLooper()
                )

                Log.d("getLocationOnce", "----------$status")
                // The numeric status becomes the error code string, so status 1 is reported as
                // code "1".
                if (status != 0) result.error(status.toString(), "requestSingleFreshLocation refused", null)
            }
            "initSdk" ->{
                // Consent is always set to true, whatever Dart passes, and the call always
                // succeeds with true.
                TencentLocationManager.setUserAgreePrivacy(true);
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * After this, channel calls no longer reach this instance.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
