// Stand-in for the Tencent location SDK (a device service, not served): receives the location
// (null on error) with an error code (0 = OK) and reason, and status updates.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
