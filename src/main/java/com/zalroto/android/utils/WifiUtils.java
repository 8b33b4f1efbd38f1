/*
 * Reads the current WiFi connection from the system WifiManager and returns its IP, network name
 * and access point MAC as display strings. Each one falls back to a fixed value when there is no
 * manager or no connection info.
 */
package com.zalroto.android.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * 当前连接的 WiFi 信息（考勤打卡用）
 */
public class WifiUtils {

    private final WifiManager wifiManager;

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    private WifiInfo getInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * 本机在 WiFi 中的 IP，如 "192.168.1.5"；未连接为 "0.0.0.0"
     */
    public String getWifiIp() {
        WifiInfo info = getInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }

    /**
     * WiFi 名称（去掉系统加的双引号）；未连接为 ""
     */
    public String getSSID() {
        WifiInfo info = getInfo();
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is the placeholder the system reports when no network name is available.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 路由器 MAC 地址，如 "a4:56:02:1c:9e:10"；未连接为 ""
     */
    public String getBSSID() {
        WifiInfo info = getInfo();
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }
}
