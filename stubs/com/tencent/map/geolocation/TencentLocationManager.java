// Stand-in for the Tencent location SDK (a device service, not served): answers from the platform,
// android.location.LocationManager's newest last known location and Geocoder's address for it
// (province = admin area, city = locality, district = sub-locality, address = first address line,
// name = feature name, cityCode = the Address extras' "cityCode" when present). No fixed place.
// requestSingleFreshLocation returns 0 when the request is taken, 1 (nothing delivered) before
// setUserAgreePrivacy(true). The listener is called on the given looper: error 0 with a location,
// or ERROR_NO_LOCATION (404) with a null location and reason "no location" /
// "no location permission".
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import standin.PlatformLocation;

public class TencentLocationManager {
    private static final int ERROR_NO_LOCATION = 404;
    private static final int REQUEST_NO_PRIVACY_CONSENT = 1;

    private static TencentLocationManager instance;
    private static boolean userAgreePrivacy;

    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new TencentLocationManager(appContext);
        }
        return instance;
    }

    /** 隐私合规：同意前不定位 */
    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener,
                                          Looper looper) {
        if (!userAgreePrivacy) {
            return REQUEST_NO_PRIVACY_CONSENT;
        }
        PlatformLocation reading = PlatformLocation.read(context, true, true);
        final TencentLocation location = reading.location == null ? null : toTencentLocation(reading);
        final int error = location == null ? ERROR_NO_LOCATION : 0;
        final String reason = location == null ? reading.reason : "OK";
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location, error, reason);
            }
        });
        return 0;
    }

    private static TencentLocation toTencentLocation(PlatformLocation reading) {
        Location l = reading.location;
        Address a = reading.address;
        return new TencentLocation(l.getLatitude(), l.getLongitude(), l.getAltitude(),
                PlatformLocation.addressLine(a),
                a == null ? null : a.getFeatureName(),
                a == null ? null : a.getAdminArea(),
                PlatformLocation.city(a),
                a == null ? null : a.getSubLocality(),
                a == null || a.getExtras() == null ? null : a.getExtras().getString("cityCode"));
    }
}
