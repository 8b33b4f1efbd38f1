/*
 * Checks that the GPS provider is on and location permission is held, then starts a Baidu
 * LocationClient for a fix with address. Each fix is handled on the UI thread: it is logged, its
 * latitude and longitude are stored as strings in Config, and it is posted on the default
 * EventBus. The helper needs a BaseActivity, because permission requests, the settings screen and
 * UI-thread dispatch all go through it. getDistance is a separate static great-circle calculation.
 */
package com.zalroto.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.config.Config;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class GPSUtils {

    /**
     * Never assigned, so it holds 0, the value Android uses for PackageManager.PERMISSION_GRANTED.
     */
    private int PERMISSION_GRANTED;
    /**
     * Set on each showGPSContacts call; the listener only tests whether it is empty before posting
     * a fix.
     */
    private String eventKey = "";
    private Context context;
    private LocationManager lm;
    static final String[] LOCATIONGPS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public final String TAG = CommonUtils.getTag(this);
    private static final int BAIDU_READ_PHONE_STATE = 100;

    /**
     * Request code for the location settings screen, returned to the activity in onActivityResult.
     */
    public static final int PRIVATE_GPS_CODE = 1315;


    public GPSUtils(BaseActivity context) {
        this.context = context;
    }

    /**
     * Returns true only when GPS is enabled, permission is present (or not needed below API 23)
     * and a location request has started. Otherwise it returns false, either after asking for
     * permissions, or after opening location settings when GPS is off and isSetting is true.
     */
    public boolean showGPSContacts(boolean isSetting, String key) {
        eventKey = key;
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean flag;
        if (flag = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            if (Build.VERSION.SDK_INT < 23) {
                requestLocation();
                return true;
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED) {
                    requestLocation();
                    return true;
                } else {
                    // No location is requested on this path; false is returned while the
                    // permission dialog is shown.
                    ActivityCompat.requestPermissions((Activity) context, LOCATIONGPS, BAIDU_READ_PHONE_STATE);
                }
            }
        } else if (isSetting) {
            startGpsSetting();
        }
        return false;
    }

    public void startGpsSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ((BaseActivity) (context)).startActivityForResult(intent, PRIVATE_GPS_CODE);
    }

    /**
     * Radius in kilometres; getDistance multiplies by it and then by 1000 to get metres.
     */
    private static double EARTH_RADIUS = 6378.137;

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Haversine formula on two latitude/longitude pairs in degrees, giving metres rounded to two
     * decimals. For (0,0) and (0,1): a = 0, b ≈ 0.0174533 rad, s ≈ 0.0174533, times 6378.137 is
     * about 111.3195 km, so the result is about 111319.49.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = s * 1000;
        // Locale.US makes the decimal separator '.', so parseDouble can read the formatted text
        // back whatever the device locale.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(s));
    }



    private LocationClient mLocationClient;

    /**
     * 请求定位
     */
    private void requestLocation() {
        log("start request location");
        initLocation();//定位初始化
        // initLocation already calls start(), so this branch either asks the running client for a
        // new fix or calls start again.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }


    /**
     * Creates the client once and reuses it, but builds a new option set and registers a new
     * listener on every call before starting.
     */
    private void initLocation() {
        if (mLocationClient == null) mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        option.setScanSpan(0);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new MyLocationListener());
        mLocationClient.start();
    }

    StringBuilder currentPosition;


    /******************** 定位监听 *******************/
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Work moves to the activity's UI thread; exceptions and errors thrown while posting
            // the Runnable are printed, not rethrown.
            try {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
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
                        log(currentPosition.toString());
                        log(new Gson().toJson(location));
                        // Fixes without a province or city are logged but neither stored in Config
                        // nor posted.
                        if (TextUtils.isEmpty(location.getProvince()) || TextUtils.isEmpty(location.getCity())) {
                            return;
                        }
                        Config.latitude = location.getLatitude() + "";
                        Config.longitude = location.getLongitude() + "";
                        // Subscribers receive the BDLocation itself; eventKey is not attached to
                        // the event.
                        if (!TextUtils.isEmpty(eventKey))
                            EventBus.getDefault().post(location);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }catch (Error e){
                e.printStackTrace();
            }

        }
    }

    /**
     * The tag varargs are ignored; every message is logged under this instance's TAG.
     */
    public void log(String msg, String... tag) {
        CommonUtils.log(msg, TAG);
    }
}
