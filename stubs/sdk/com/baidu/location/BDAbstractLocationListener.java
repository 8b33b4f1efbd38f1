// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): BDAbstractLocationListener.
package com.baidu.location;

/**
 * 以抽象类形式实现的定位监听。
 */
public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
