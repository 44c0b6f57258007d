// Stand-in for the Tencent location SDK (a device service, not served): a location request. The
// stand-in takes one reading of the platform's location, so the request carries no options.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }
}
