package com.selvoto.homeresident.util

import android.content.Context
import android.net.wifi.WifiManager
import com.umeng.facebook.FacebookSdk

object IPAddressUtil {
    private fun getDeviceIPv4(): String {
        val wifiManager = FacebookSdk.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        return intToIp(wifiInfo.ipAddress)
    }

    private fun intToIp(paramInt: Int): String {
        return ((paramInt and 0xFF).toString() + "." + (paramInt shr 8 and 0xFF) + "." + (paramInt shr 16 and 0xFF) + "."
                + (paramInt shr 24 and 0xFF))
    }
}
