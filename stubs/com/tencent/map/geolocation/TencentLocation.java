// Stand-in for the Tencent location SDK (a device service, not served): one location, as the
// platform's LocationManager and Geocoder gave it. Address fields are null when the geocoder
// had none.
package com.tencent.map.geolocation;

/**
 * Immutable value set once by the package-private constructor, so only this package builds one;
 * toString runs province, city and district together and prints null for any missing part.
 */
public class TencentLocation {
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final String address;
    private final String name;
    private final String province;
    private final String city;
    private final String district;
    private final String cityCode;

    TencentLocation(double latitude, double longitude, double altitude, String address, String name,
                    String province, String city, String district, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.address = address;
        this.name = name;
        this.province = province;
        this.city = city;
        this.district = district;
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String toString() {
        return "TencentLocation{" + latitude + "," + longitude + " " + province + city + district + " " + address + "}";
    }
}
