// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): BitmapDescriptor.
package com.baidu.mapapi.map;

/**
 * 地图上用的图标（只记下资源 id）。
 */
public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
