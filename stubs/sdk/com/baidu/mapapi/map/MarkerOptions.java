// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 标记点：位置、图标、标题。
 */
public class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
