// Stand-in for the Baidu location SDK (a device service, not served): one location result.
// locType: TypeGpsLocation (61) from the GPS provider, TypeNetWorkLocation (161) from any other
// provider, TypeCriteriaException (62) when the platform has no location (or no permission);
// then the coordinates are 0 and getCity() is null. getAddress() is never null.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(int locType, double latitude, double longitude, Address address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public String getCity() {
        return address.city;
    }
}
