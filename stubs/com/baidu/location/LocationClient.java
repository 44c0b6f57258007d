// Stand-in for the Baidu location SDK (a device service, not served): start() takes one reading of
// the platform's location (android.location.LocationManager's newest last known location, and
// Geocoder's address for it when the option asks) and posts it as a BDLocation to the registered
// listeners on the main looper. No location: a BDLocation with locType
// BDLocation.TypeCriteriaException (62) and a null city. No fixed city. A client stopped before
// the post runs delivers nothing.
package com.baidu.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.PlatformLocation;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        final BDLocation location = locate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        PlatformLocation reading = PlatformLocation.read(context, option.isOpenGps(), option.isNeedAddress());
        android.location.Address a = reading.address;
        Address address = new Address(PlatformLocation.addressLine(a),
                a == null ? null : a.getAdminArea(),
                PlatformLocation.city(a),
                a == null ? null : a.getSubLocality());
        if (reading.location == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, address);
        }
        int type = LocationManager.GPS_PROVIDER.equals(reading.location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        return new BDLocation(type, reading.location.getLatitude(), reading.location.getLongitude(), address);
    }
}
