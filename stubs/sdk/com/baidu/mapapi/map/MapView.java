// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): MapView.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 地图 View：这里什么也不画，getMap() 给出保存地图状态的 BaiduMap。
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap();
    private boolean scaleControlShown;
    private boolean zoomControlsShown;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /**
     * Empty here, while the real view pauses, resumes and releases its map rendering in these
     * lifecycle calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
