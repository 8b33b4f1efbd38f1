// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): BDLocationListener.
package com.baidu.location;

/**
 * 收到一次定位结果。
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
