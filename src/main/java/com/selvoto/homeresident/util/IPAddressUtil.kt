/*
 * Reads the current Wi-Fi connection's IPv4 address from the WifiManager of the application
 * context and formats it as a dotted-decimal string.
 */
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

    private fun intToIp(ip: Int): String {
        // The first octet is in the lowest byte, so 0x0100A8C0 gives 192.168.0.1.
        return ((ip and 0xFF).toString() + "." + (ip shr 8 and 0xFF) + "." + (ip shr 16 and 0xFF) + "."
                + (ip shr 24 and 0xFF))
    }
}
