// Stand-in for the Baidu location SDK (a device service, not served): the address part of a
// BDLocation, from the platform Geocoder. Fields are null when there is no address.
package com.baidu.location;

public class Address {
    /** 完整地址 */
    public final String address;
    public final String province;
    public final String city;
    public final String district;

    Address(String address, String province, String city, String district) {
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
