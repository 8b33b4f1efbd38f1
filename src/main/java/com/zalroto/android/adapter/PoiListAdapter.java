/*
 * Declares only the callback a place list uses to report a chosen coordinate and a request to go
 * to an entry.
 */
package com.zalroto.android.adapter;

import com.baidu.mapapi.model.LatLng;

/**
 * 地点列表（打卡地址）的回调：选中地点的坐标、去往某个地点。
 */
public class PoiListAdapter {

    public interface OnGetChildrenLocationListener {
        /**
         * 选中的地点坐标
         */
        void getChildrenLocation(LatLng childrenLocation);

        /**
         * 去往第 position 个地点
         */
        void pointGoto(int position);
    }
}
