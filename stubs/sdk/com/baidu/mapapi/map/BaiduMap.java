// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地图的状态：类型、覆盖物、“我的位置”、中心点和缩放级别。这里不画地图，只保存给它的东西。
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final List<OverlayOptions> overlays = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private LatLng center;
    private float zoom = 12f;

    BaiduMap() {
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /**
     * Returns nothing here, whereas the real map returns the Overlay it created from these
     * options.
     */
    public void addOverlay(OverlayOptions options) {
        if (options != null) {
            overlays.add(options);
        }
    }

    public List<OverlayOptions> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    public MyLocationData getMyLocationData() {
        return myLocationData;
    }

    /**
     * 直接改到目标状态（不做动画）
     */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
    }
}
