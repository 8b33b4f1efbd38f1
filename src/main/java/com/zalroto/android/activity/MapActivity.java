/*
 * Shows one place on a Baidu map and hands it to a navigation app. onCreate runs getData, initView
 * and showPlace in that order. getData fills company, address and target from the extras, and
 * initView fills the text rows and obtains mBaiduMap. showPlace needs that map to put a marker and
 * an address label at target or, when there is no target, to show the last location stored in
 * Config. gotoMapApp builds a geo: Uri from target or address for the "导航" button, and the
 * lifecycle callbacks pass resume, pause and destroy on to mapView.
 */
package com.zalroto.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.config.Config;

/**
 * 地图：显示打开时给的地点，"company" 名称、"address" 地址（圈子版块给 "locationMark"），
 * 有经纬度（"latitude"/"longitude"，或 "纬度,经度" 形式的 locationMark）时在该处放标记；
 * 没有时地图停在当前定位处。"导航" 把地点交给手机里的地图应用。
 */
public class MapActivity extends BaseActionbarActivity {

    private MapView mapView;
    private BaiduMap mBaiduMap;
    private String company;
    private String address;
    /**
     * 目的地经纬度，没有时为 null
     */
    private double[] target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        initBarView();
        getData();
        initView();
        showPlace();
    }

    private void getData() {
        company = getIntent().getStringExtra("company");
        address = getIntent().getStringExtra("address");
        String locationMark = getIntent().getStringExtra("locationMark");
        // The "latitude" and "longitude" extras take precedence; locationMark is parsed only when
        // they are missing or not numbers.
        target = parseLatLng(getIntent().getStringExtra("latitude"), getIntent().getStringExtra("longitude"));
        if (target == null && !isEmpty(locationMark)) {
            // Splits on an ASCII or full-width comma: "22.81，108.32" gives two parts, while plain
            // address text usually gives one part and leaves target null.
            String[] ll = locationMark.split("[,，]");
            if (ll.length == 2) target = parseLatLng(ll[0], ll[1]);
            // 不是经纬度就当地址文字
            if (target == null && isEmpty(address)) address = locationMark;
        }
    }

    /**
     * 例：("22.81", "108.32") 为 {22.81, 108.32}，不是数字时为 null
     */
    private static double[] parseLatLng(String lat, String lng) {
        if (lat == null || lng == null) return null;
        try {
            // Values are trimmed first, so " 108.32" still parses.
            return new double[]{Double.valueOf(lat.trim()), Double.valueOf(lng.trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void initView() {
        // Without a company name, both the title and the name row fall back to "位置".
        setActionBarTitle(isEmpty(company) ? "位置" : company);
        TextView tv_map_name = fv(R.id.tv_map_name);
        TextView tv_map_address = fv(R.id.tv_map_address);
        setText(tv_map_name, isEmpty(company) ? "位置" : company);
        setText(tv_map_address, address);
        // The address row is hidden when there is no address text.
        setViewVisible(tv_map_address, !isEmpty(address));
        setOnClickListener(fv(R.id.tv_map_go));

        mapView = fv(R.id.mapView);
        mBaiduMap = mapView.getMap();
        mapView.showScaleControl(true);
        mapView.showZoomControls(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    private void showPlace() {
        // Starts as the target; showPlace replaces it with the stored location only when there is
        // no target.
        double[] center = target;
        if (target != null) {
            LatLng point = new LatLng(target[0], target[1]);
            MarkerOptions marker = new MarkerOptions()
                    .position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.enroll_company))
                    .title(isEmpty(company) ? "位置" : company);
            mBaiduMap.addOverlay(marker);
            if (!isEmpty(address)) {
                TextOptions text = new TextOptions()
                        .text(address)
                        .bgColor(0xAAFFFFFF)
                        .fontSize(24)
                        .fontColor(0xFF333333)
                        .position(point);
                mBaiduMap.addOverlay(text);
            }
        } else {
            // 没有目的地坐标：显示当前定位（Config 里最近一次定位）
            center = parseLatLng(Config.latitude, Config.longitude);
            if (center != null) {
                mBaiduMap.setMyLocationEnabled(true);
                mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                        .latitude(center[0])
                        .longitude(center[1])
                        .build());
            }
        }
        if (center != null) {
            // Centres the map on the point, then zooms in three levels from the current zoom.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(center[0], center[1])));
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(3f));
        }
    }

    /**
     * 交给地图应用：有坐标用坐标，否则按地址搜索
     */
    private void gotoMapApp() {
        // Label order: company, then address, then "位置".
        String label = isEmpty(company) ? (isEmpty(address) ? "位置" : address) : company;
        Uri uri;
        if (target != null) {
            // Example: target {22.81, 108.32} with label "X" gives
            // "geo:22.81,108.32?q=22.81,108.32(X)", so the map app both centres on the point and
            // labels it.
            uri = Uri.parse("geo:" + target[0] + "," + target[1] + "?q=" + target[0] + "," + target[1]
                    + "(" + Uri.encode(label) + ")");
        } else if (!isEmpty(address)) {
            // With no coordinates, "geo:0,0?q=" plus the encoded address asks the map app to
            // search for that text.
            uri = Uri.parse("geo:0,0?q=" + Uri.encode(address));
        } else {
            toast("没有可导航的地址");
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            toast("请先安装地图应用");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_map_go) {
            gotoMapApp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location layer is switched off before the map view is destroyed.
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }
}
