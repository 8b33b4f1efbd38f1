/*
 * Shows a Baidu map for attendance clock-in and reports whether the device is inside a configured
 * clock-in range and, for some clock types, on an approved WiFi network. onCreate binds the views,
 * reads a ClockGroupBean and destination extras from the intent, adds one marker per clock address
 * and starts the Baidu LocationClient. Each location fix is written into the static
 * Config.latitude and Config.longitude strings, and checkDistance and navigateTo read their
 * position back from there. WiFi status is rechecked in onResume when the clock type needs it, and
 * the route button hands the destination to an installed map app or a web page.
 */
package com.zalroto.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.zalroto.android.R;
import com.zalroto.android.adapter.PoiListAdapter;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.bean.ClockAddressBean;
import com.zalroto.android.bean.ClockGroupBean;
import com.zalroto.android.bean.ClockWifiBean;
import com.zalroto.android.config.Config;
import com.zalroto.android.utils.GPSUtils;
import com.zalroto.android.utils.Util_2;
import com.zalroto.android.utils.WifiUtils;

import java.io.File;
import java.util.List;

public class MapClockActivity extends BaseActionbarActivity implements PoiListAdapter.OnGetChildrenLocationListener {

    private final int ACCESS_FINE_LOCATION_CODE = 44;
    private TextView tv_clock_title;
    private TextView tv_clock_range;
    private TextView tv_clock_target_name;
    private TextView tv_clock_range_wifi;
    private TextView tv_clock_target_name_wifi;
    private RelativeLayout rl_go;

    private String title;
    private String addr;
    private String locationMark;
    private LatLng ll;
    private double destination_longitude;
    private double destination_latitude;
    private LatLng my_point;
    private LocationClient mLocationClient;
    private BaiduMap mBaiduMap;

    private Double targetLat;
    private Double targetLng;
    private Double maxDiatance;
    private GPSUtils gpsUtils;
    private double my_latitude;
    private double my_longitude;
    private MapView mapView;
    /**
     * Starts true so that navigateTo recenters and zooms the map; it becomes false only after a
     * call made with location set to true.
     */
    private boolean ifFirst = true;
    private String targetAddr;
    private String titleStr = "我的位置";
    /**
     * True only when the connected network matches both the SSID and the BSSID of one configured
     * ClockWifiBean; it drives the WiFi status icon.
     */
    private boolean isWifiOk;
    /**
     * Records whether WiFi is on and reports a usable BSSID; this is separate from whether that
     * network is an approved one.
     */
    private boolean isWifiStatusOk;
    /**
     * Set in getData for clock types "2", "3" and "4"; onResume checks it to decide whether WiFi
     * must be checked again.
     */
    private boolean isNeedWifi;
    private ClockGroupBean clockGroupBean;
    private String needClockType = "";
    /**
     * Every entry is checked in checkDistance; the first entry also fills targetLat, targetLng,
     * maxDiatance and targetAddr.
     */
    private List<ClockAddressBean> clockAddressBeans;
    private String no_wifi_tag = "未在打卡WiFi范围内，请先连接打卡WiFi";
    private List<ClockWifiBean> clockWifiBeans;
    private WifiUtils wifiUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_clock);
        initBarView();
        gpsUtils = new GPSUtils(this);
        setActionBarTitle(titleStr);
        // initView must run before getData, because getData writes to tv_clock_target_name and
        // adds markers through mBaiduMap. Both are null until initView has set them.
        initView();
        getData();
        startLocation();
        // locationMark is null when the intent had no "locationMark" extra, so the "address" extra
        // read in getData is used in its place.
        if (locationMark == null) {
            locationMark = addr;
        }
    }

    //自定义定位图标
    private void checkLocationMark() {
        // Replaces the default location dot with the enroll_addr drawable. FOLLOWING mode keeps
        // the map centred on each new fix, and the true argument turns on the direction arrow.
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.enroll_addr);
        MyLocationConfiguration confit = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(confit);
    }

    //百度地图开始定位
    private void startLocation() {
        mLocationClient = new LocationClient(this);     //声明LocationClient类

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);        // 打开gps
        option.setCoorType("bd09ll");     //设置坐标类型
        option.setIsNeedAddress(true);
        // No scan span is set on this option, unlike the one built in initLocation.
        mLocationClient.setLocOption(option);

        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);    //注册监听函数
        mLocationClient.start();
    }

    private void getData() {
        // Every clock setting comes from the serialized "ety" extra. Without it, or if it is not a
        // ClockGroupBean, the markers, distance check and WiFi check are all skipped.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof ClockGroupBean) {
            clockGroupBean = (ClockGroupBean) getIntent().getSerializableExtra("ety");
            if (clockGroupBean.getAddress() != null && clockGroupBean.getAddress().size() > 0) {
                // One try block covers the whole loop, so a latitude, longitude or scope that
                // fails to parse stops the remaining markers and also skips checkDistance.
                try {
                    clockAddressBeans = clockGroupBean.getAddress();
                    ClockAddressBean clockAddressBean = clockAddressBeans.get(0);
                    targetLat = Double.valueOf(clockAddressBean.getLatitude());
                    targetLng = Double.valueOf(clockAddressBean.getLongitude());
                    maxDiatance = Double.valueOf(clockAddressBean.getClockScope());
                    targetAddr = clockAddressBean.getClockAddress();
                    tv_clock_target_name.setText("企业打卡地址：" + clockAddressBean.getClockAddress());
                    for (ClockAddressBean bean : clockAddressBeans) {
                        LatLng ll = new LatLng(Double.valueOf(bean.getLatitude()),
                                Double.valueOf(bean.getLongitude()));
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.enroll_company);
                        MarkerOptions option = new MarkerOptions()
                                .position(ll).icon(bitmap);

                        option.title(bean.getClockName());

                        mBaiduMap.addOverlay(option);
                    }
                    // This first check uses whatever position Config already holds, which may come
                    // from an earlier screen. Later checks run on each fix from the listeners.
                    checkDistance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (clockGroupBean.getWifi() != null && clockGroupBean.getWifi().size() > 0) {
                try {
                    clockWifiBeans = clockGroupBean.getWifi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            needClockType = clockGroupBean.getClockType();
            // The clock types "2", "3" and "4" are the only ones that require WiFi, so they
            // trigger an immediate check here and another check on every resume.
            if ("2".equals(needClockType) || "3".equals(needClockType) || "4".equals(needClockType)) {
                isNeedWifi = true;
                checkWifi();
            }
        }

        title = getIntent().getStringExtra("title");
        addr = getIntent().getStringExtra("address");
        getIntent().getStringExtra("company");
        locationMark = getIntent().getStringExtra("locationMark");

        // Latitude is parsed only when a longitude extra is present. If parsing fails, both
        // destination fields stay at 0.0, and that value is passed to gotoPoint.
        if (!isEmpty(getIntent().getStringExtra("longitude"))) {
            try {
                destination_longitude = Double.valueOf(getIntent().getStringExtra("longitude"));
                destination_latitude = Double.valueOf(getIntent().getStringExtra("latitude"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            my_longitude = Double.valueOf(Config.longitude);
            my_latitude = Double.valueOf(Config.latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // navigateTo parses Config.latitude and Config.longitude outside any try block, so both
        // must hold numeric strings before this call.
        navigateTo(false);
    }

    private void initView() {
        tv_clock_title = fv(R.id.tv_clock_title);
        tv_clock_range = fv(R.id.tv_clock_range);
        tv_clock_target_name = fv(R.id.tv_clock_target_name);

        tv_clock_range_wifi = fv(R.id.tv_clock_range_wifi);
        tv_clock_target_name_wifi = fv(R.id.tv_clock_target_name_wifi);

        rl_go = fv(R.id.rl_go);
        mapView = fv(R.id.mapView);

        mBaiduMap = mapView.getMap();
        mapView.showScaleControl(true);
        mapView.showZoomControls(true);

        // my_latitude and my_longitude are still 0.0 here, since getData has not run yet;
        // navigateTo builds my_point again later.
        my_point = new LatLng(my_latitude, my_longitude);
        //普通模式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);

        setOnClickListener(rl_go);


        // The title and address labels are added only when ll has a value.
        if (!TextUtils.isEmpty(title) && ll != null) {
            OverlayOptions mTextOptions = new TextOptions()
                    .text(title)
                    .bgColor(0xAAFFFF00)
                    .fontSize(24)
                    .fontColor(0xFFFF00FF)
                    .position(ll);

            mBaiduMap.addOverlay(mTextOptions);
        }

        if (!TextUtils.isEmpty(addr) && ll != null) {
            OverlayOptions mTextOptions = new TextOptions()
                    .text(addr)
                    .bgColor(0xAAFFFF00)
                    .fontSize(24)
                    .fontColor(0xFFFF00FF)
                    .position(ll);

            mBaiduMap.addOverlay(mTextOptions);
        }
    }

    private void checkWifi() {
        wifiUtils = new WifiUtils(context);
        // The flag is reset on each call, so a network that was approved before stays approved
        // only if it still matches now.
        isWifiOk = false;
        boolean wifiOpened = WifiUtils.isWifiEnabled(context);
        tv_clock_target_name_wifi.setVisibility(View.VISIBLE);
        tv_clock_range_wifi.setVisibility(View.VISIBLE);
        if (!wifiOpened) {
            tv_clock_target_name_wifi.setText(no_wifi_tag);
            isWifiStatusOk = false;
        } else {
            String wifiIp = wifiUtils.getWifiIp();
            log(wifiIp);
            String wifiSSID = wifiUtils.getSSID();
            log(wifiSSID);
            String wifiBSSID = wifiUtils.getBSSID();
            // Android gives this fixed BSSID, with or without colons, when the real one cannot be
            // read; the code treats that as no usable network and asks the user to enable
            // location.
            if ("02:00:00:00:00:00".equals(wifiBSSID) || "020000000000".equals(wifiBSSID)) {
                isWifiStatusOk = false;
                tv_clock_target_name_wifi.setText("请尝试打开位置信息：" + wifiSSID + "_" + wifiBSSID);
            } else {
                isWifiStatusOk = true;
                if (clockWifiBeans != null) {
                    log("WIFI连接：" + wifiSSID + "_" + wifiBSSID);
                    // Every non-matching entry sets the "not in range" text until a match
                    // overwrites it and the loop breaks. If clockWifiBeans is null, the label
                    // keeps its previous text.
                    for (ClockWifiBean bean : clockWifiBeans) {
                        if (wifiBSSID.equals(bean.getMacAddress()) && wifiSSID.equals(bean.getWifiName())) {
                            tv_clock_target_name_wifi.setText("连接WiFi：" + wifiSSID);
                            isWifiOk = true;
                            break;
                        } else {
                            tv_clock_target_name_wifi.setText(no_wifi_tag);
                        }
                    }
                }
            }
        }
        tv_clock_range_wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(isWifiOk ? R.drawable.clock_tag_ok : R.drawable.no_open_clock_tag, 0, 0, 0);
    }

    //检查定位权限
    private void checkPermission(int type) {
        // Only type 1 does anything. On API 23 and above it asks for location only when
        // checkPermission (the inherited form taking an array and a request code) returns false.
        if (type == 1) {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};
                if (!checkPermission(PERMISSION, ACCESS_FINE_LOCATION_CODE)) {
                    requestLocation();
                }
            } else {
                requestLocation();
            }
        }
    }

    private void requestLocation() {
        log("start request location");
        initLocation();
        // A client that is already running is asked for a fresh fix; otherwise it is started,
        // which begins delivery to the listener registered in initLocation.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    private void initLocation() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
        }
        LocationClientOption locationOption = new LocationClientOption();
        // Each call registers a new MyBDLocationListener before the options are applied.
        mLocationClient.registerNotifyLocationListener(new MyBDLocationListener());
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setCoorType("bd09ll");
        // Asks the client for a new fix every 5000 ms in high-accuracy mode, with bd09ll
        // coordinates to match the markers.
        locationOption.setScanSpan(5000);
        locationOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(locationOption);
    }

    @Override
    public void getChildrenLocation(LatLng childrenLocation) {

    }

    @Override
    public void pointGoto(int position) {

    }

    private class MyBDLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {

            // The result is handled on the UI thread because it updates TextViews and the map.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentPosition = new StringBuilder();
                    currentPosition.append("纬度:").append(location.getLatitude()).append("\n");
                    currentPosition.append("经度:").append(location.getLongitude()).append("\n");
                    currentPosition.append("国家:").append(location.getCountry()).append("\n");
                    currentPosition.append("省:").append(location.getProvince()).append("\n");
                    currentPosition.append("市:").append(location.getCity()).append("\n");
                    currentPosition.append("区:").append(location.getDistrict()).append("\n");
                    currentPosition.append("乡镇:").append(location.getTown()).append("\n");
                    currentPosition.append("街道:").append(location.getStreet()).append("\n");
                    currentPosition.append("门牌号:").append(location.getStreetNumber()).append("\n");
                    currentPosition.append("定位方式：");
                    if (location.getLocType() == BDLocation.TypeGpsLocation) {
                        currentPosition.append("GPS");
                    } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        currentPosition.append("网络");
                    }
                    // A fix with an empty city is logged and used for checkDistance, but it does
                    // not update Config or recenter the map.
                    if (!isEmpty(location.getCity())) {
                        Config.latitude = "" + location.getLatitude();
                        Config.longitude = "" + location.getLongitude();
                        // Passing true clears ifFirst inside navigateTo, so the map recenters on
                        // this first usable fix and not on later ones.
                        navigateTo(true);
                    }
                    log(currentPosition.toString());

                    log(new Gson().toJson(location));
                    checkDistance();

                }
            });

        }

    }

    /**
     * Rebuilt on every fix by MyBDLocationListener and used only to build the log line.
     */
    private StringBuilder currentPosition;


    //计算考勤范围
    private void checkDistance() {
        try {
            boolean isGpsStatusOk = false;
            // If Config holds no numeric position, or clockAddressBeans is null, the exception is
            // caught and the labels and icon stay unchanged.
            double localtionLat = Double.valueOf(Config.latitude);
            double localtionLng = Double.valueOf(Config.longitude);
            // The very large start value makes sure the first out-of-range address sets the
            // distance text.
            double minDistance = 1000000000;
            for (ClockAddressBean bean : clockAddressBeans) {
                double distance = gpsUtils.getDistance(Double.valueOf(bean.getLatitude()), Double.valueOf(bean.getLongitude()), localtionLat, localtionLng);
                log("lat=" + targetLat + ",lng=" + targetLng + ",dis=" + distance);
                // Once any address is in range, later addresses also take this branch but replace
                // the text only when they are closer. Example with scopes of 100: distances 300
                // then 120 are both out of range, so the text ends at 120. If the second scope
                // were 200, the in-range text and ok icon are shown.
                if (distance <= Double.valueOf(bean.getClockScope()) || isGpsStatusOk) {
                    if (minDistance > distance || !isGpsStatusOk) {
                        minDistance = distance;
                        tv_clock_range.setText("打卡地址");
                        tv_clock_title.setText("当前已在办公考勤范围内");
                        tv_clock_target_name.setText("企业打卡地址：" + bean.getClockAddress());
                        tv_clock_target_name.setText("企业打卡地址：" + bean.getClockAddress());
                    }
                    isGpsStatusOk = true;
                } else {
                    if (minDistance > distance) {
                        minDistance = distance;
                        String addrStr = "打卡地址 （距离最近考勤范围" + distance + "米)";
                        tv_clock_target_name.setText("企业打卡地址：" + (bean.getClockAddress()));
                        // The start and end indexes passed are the positions of the characters 围
                        // and 米 in addrStr, which bracket the distance number, shown in the theme
                        // color.
                        Util_2.changeTextColor(tv_clock_range, addrStr, getResources().getColor(R.color.theme), addrStr.indexOf("围"), addrStr.indexOf("米"));
                        tv_clock_title.setText("当前不在办公考勤范围内");
                    }

                }
            }
            tv_clock_range.setCompoundDrawablesRelativeWithIntrinsicBounds(isGpsStatusOk ? R.drawable.clock_tag_ok : R.drawable.no_open_clock_tag, 0, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //接收定位结果
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不再处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            my_latitude = location.getLatitude();
            my_longitude = location.getLongitude();
            // Storing the fix in Config keeps checkDistance, navigateTo and gotoPoint's origin on
            // the same coordinates as the map dot.
            Config.latitude = "" + location.getLatitude();
            Config.longitude = "" + location.getLongitude();
            checkLocationMark();
            checkDistance();
        }
    }

    private void navigateTo(boolean location) {
        // The first call (from getData, location false) centres on my_point and zooms in by 3
        // while leaving ifFirst true. The next call with location true does the same once more and
        // then clears the flag.
        if (ifFirst) {
            my_point = new LatLng(my_latitude, my_longitude);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(my_point);
            mBaiduMap.animateMapStatus(update);
            update = MapStatusUpdateFactory.zoomBy(3f);
            mBaiduMap.animateMapStatus(update);
            ifFirst = !location;
        }
        // The location dot is always set from Config, not from my_latitude and my_longitude.
        MyLocationData.Builder builder = new MyLocationData.Builder();
        builder.latitude(Double.valueOf(Config.latitude));
        builder.longitude(Double.valueOf(Config.longitude));
        MyLocationData data = builder.build();
        mBaiduMap.setMyLocationData(data);
    }

    /**
     * 判断手机中是否有地图，然后调用
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_go:
                // The destination fields and addr come from the intent extras read in getData.
                gotoPoint(destination_latitude, destination_longitude, addr);
                break;
            default:
                break;
        }

    }

    private void gotoPoint(double destination_latitude, double destination_longitude, String addr) {
        // These are plain copies of the arguments; the same coordinates go to the
        // com.autonavi.minimap route URI.
        double gaode_latitude = destination_latitude;
        double gaode_longitude = destination_longitude;
        String gaode = "com.autonavi.minimap";
        String baidu = "com.baidu.BaiduMap";
        if (isInstallByread(baidu)) { // 查看是否安装了百度地图
            Intent intent = new Intent();
            // The Baidu route uses the stored Config position as the origin and the destination
            // coordinates, with transit mode.
            intent.setData(Uri.parse("baidumap://map/direction?origin=name:我的位置|latlng:" + Config.latitude + "," + Config.longitude + "&destination=" + destination_latitude + "," + destination_longitude + "&mode=transit&sy=0&index=0&target=1"));
            intent.setPackage("com.baidu.BaiduMap");
            startActivity(intent);
        } else if (isInstallByread(gaode)) { // 查看是否安装了高德地图
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://route?sourceApplication=示例应用&dlat=" + gaode_latitude + "&dlon=" + gaode_longitude + "&dev=0&t=1"));
            intent.addCategory("android.intent.category.DEFAULT");
            startActivity(intent);
        } else {
            // If neither map package is installed, the Baidu web geocoder page is opened in a
            // browser with only the address text, without coordinates.
            String address = "address=" + addr + "&src=示例应用";
            String uristr = "http://api.map.baidu.com/geocoder?" + address + "&output=html";
            Uri uri = Uri.parse(uristr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private boolean isInstallByread(String packageName) {
        // Treats an app as installed when the package manager knows the package.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The client is stopped before the map is destroyed, so no new fixes are requested while
        // the map view is torn down.
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Setting mapView to null here is the signal that MyLocationListener checks.
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (isNeedWifi) {
            // The WiFi check runs again on each resume, so the label updates after the user
            // changes WiFi or location settings and returns.
            checkWifi();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
}
