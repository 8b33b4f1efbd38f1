/*
 * Implements the location callback interface but ignores every location it receives.
 */
package com.zalroto.android.third;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
    }


}
