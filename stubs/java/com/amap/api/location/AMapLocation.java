/*
 * Stand-in for com.amap.api.location.AMapLocation (AMap's location SDK is not served by any registry,
 * and there is no positioning device here). The position AMapLocationClient reports: an error code
 * (0 = located) with its text, and the city and district of the address.
 */
package com.amap.api.location;

public class AMapLocation {

    private final int errorCode;
    private final String errorInfo;
    private final String city;
    private final String district;

    AMapLocation(int errorCode, String errorInfo, String city, String district) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.city = city;
        this.district = district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
