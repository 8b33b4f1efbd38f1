// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): MyLocationConfiguration.
package com.baidu.mapapi.map;

/**
 * “我的位置”图层的显示方式。
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
