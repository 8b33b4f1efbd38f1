// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): MapStatusUpdate.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图状态的一次变化：移到某个中心点，或缩放级别加减若干级。
 */
public class MapStatusUpdate {

    final LatLng target;
    final float zoomBy;

    MapStatusUpdate(LatLng target, float zoomBy) {
        this.target = target;
        this.zoomBy = zoomBy;
    }
}
