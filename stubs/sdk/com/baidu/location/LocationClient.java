// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): LocationClient.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 没有真正的定位：start() 和 requestLocation() 把“给定的位置”投递到主线程交给所有已注册的监听。
 * 给定的位置先取 setTestLocation 设置的，否则取系统属性 zalroto.location.lat / .lng（必需）以及
 * .province / .city / .district / .adcode；都没有时报告定位失败（TypeServerError）。
 */
public class LocationClient {

    private static volatile BDLocation testLocation;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * The context is ignored here, whereas the real client uses it to reach the device's location
     * service.
     */
    public LocationClient(Context context) {
    }

    /**
     * 以后所有定位都报告这个位置；null 时改用系统属性
     */
    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerNotifyLocationListener(BDLocationListener listener) {
        registerLocationListener(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Reports once per start. Given a scan span of at least 1000 ms, the real client keeps
     * reporting at that interval until stopped; this one never repeats on its own.
     */
    public void start() {
        started = true;
        deliver();
    }

    /**
     * 已 start 时再报告一次位置
     */
    public void requestLocation() {
        if (started) {
            deliver();
        }
    }

    /**
     * 停止后不再报告，还没送出的结果也取消
     */
    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void deliver() {
        final BDLocation location = currentLocation();
        for (final BDLocationListener listener : new ArrayList<>(listeners)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceiveLocation(location);
                }
            });
        }
    }

    private static BDLocation currentLocation() {
        BDLocation given = testLocation;
        if (given != null) {
            return given;
        }
        BDLocation location = new BDLocation();
        String lat = System.getProperty("zalroto.location.lat");
        String lng = System.getProperty("zalroto.location.lng");
        if (lat == null || lng == null) {
            return location;
        }
        try {
            location.setLatitude(Double.parseDouble(lat.trim()));
            location.setLongitude(Double.parseDouble(lng.trim()));
        } catch (NumberFormatException e) {
            return new BDLocation();
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setProvince(System.getProperty("zalroto.location.province"));
        location.setCity(System.getProperty("zalroto.location.city"));
        location.setDistrict(System.getProperty("zalroto.location.district"));
        location.setAdCode(System.getProperty("zalroto.location.adcode"));
        return location;
    }
}
