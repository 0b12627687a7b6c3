/* Part of the Baidu location SDK stand-in (not rebuilt): one location fix. */
package com.baidu.location;

public class BDLocation {
    private final String city;
    private final String district;

    BDLocation(String city, String district) {
        this.city = city;
        this.district = district;
    }

    /** The city name ending in 市, e.g. "北京市"; null when no address was asked for. */
    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
