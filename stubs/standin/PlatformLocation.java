// Helper shared by the location stand-ins (com.baidu.location, com.tencent.map.geolocation): one
// reading of the platform's location, the newest android.location.LocationManager last known
// location over its providers, with the first Geocoder address for it when asked and present.
// The host lets a run set both. Reading is synchronous; callers deliver the result themselves.
package standin;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class PlatformLocation {
    private static final String TAG = "PlatformLocation";

    /** Null when the platform has no location (or no permission to read it). */
    public final Location location;
    /** Null when not asked for, no geocoder, or no address for the location. */
    public final Address address;
    /** Why location is null: "no location" or "no location permission". */
    public final String reason;

    private PlatformLocation(Location location, Address address, String reason) {
        this.location = location;
        this.address = address;
        this.reason = reason;
    }

    /**
     * @param useGps      false leaves out the GPS provider
     * @param withAddress look up the address with Geocoder
     */
    public static PlatformLocation read(Context context, boolean useGps, boolean withAddress) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return new PlatformLocation(null, null, "no location");
        }
        Location best = null;
        boolean denied = false;
        for (String provider : lm.getAllProviders()) {
            if (!useGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                denied = true;
            }
        }
        if (best == null) {
            return new PlatformLocation(null, null, denied ? "no location permission" : "no location");
        }
        Address address = withAddress ? geocode(context, best) : null;
        return new PlatformLocation(best, address, null);
    }

    private static Address geocode(Context context, Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "geocoder failed", e);
            return null;
        }
    }

    /** City: locality, else the sub-admin area (some places report the city there). */
    public static String city(Address a) {
        if (a == null) {
            return null;
        }
        return a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
    }

    /** The first address line, the full address text. */
    public static String addressLine(Address a) {
        return a != null && a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
    }
}
