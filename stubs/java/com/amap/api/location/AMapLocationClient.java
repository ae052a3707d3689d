/*
 * Stand-in for com.amap.api.location.AMapLocationClient (AMap's location SDK is not served by any
 * registry, and there is no positioning device here). The device's position is a setting: system
 * properties "amap.city" and "amap.district" (default 杭州市 / 西湖区), read at each startLocation.
 * startLocation posts one report to the listener on the main looper, with error code 0 ("success");
 * the optional setting "amap.errorCode" (a number other than 0) makes it report a failed fix instead.
 * stopLocation drops a report not yet delivered.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentPosition());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * AMap's client keeps locating at each interval unless told to locate once; this stub posts a
     * single report built from system properties, whatever the option says.
     */
    public void startLocation() {
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stopLocation() {
        mainHandler.removeCallbacks(report);
    }

    private static AMapLocation currentPosition() {
        int errorCode;
        try {
            errorCode = Integer.parseInt(System.getProperty("amap.errorCode", "0").trim());
        } catch (NumberFormatException e) {
            errorCode = 0;
        }
        if (errorCode != 0) {
            return new AMapLocation(errorCode, "no position fix", "", "");
        }
        return new AMapLocation(0, "success",
                System.getProperty("amap.city", "杭州市"),
                System.getProperty("amap.district", "西湖区"));
    }
}
