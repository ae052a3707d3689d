/*
 * Stand-in for com.amap.api.location.AMapLocationClientOption (AMap's location SDK is not served by
 * any registry, and there is no positioning device here). The options the app sets are kept; the
 * stand-in client reports the same set position whatever they are.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * AMap's enum also has Battery_Saving and Device_Sensors; only Hight_Accuracy exists here.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocationLatest;
    private long interval = 2000;
    private boolean needAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }
}
