/*
 * Stand-in for com.amap.api.location.AMapLocationListener (AMap's location SDK is not served by any
 * registry, and there is no positioning device here). AMapLocationClient hands it the position.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
