// Stand-in for the Baidu location SDK (a device service, not served): receives each BDLocation a
// LocationClient delivers, on the main looper.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
