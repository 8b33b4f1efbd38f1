/*
 * Delivers the chosen AreaBean to the listener through onCheck.
 */
package com.zalroto.android.interfaces;

import com.zalroto.android.bean.AreaBean;

/**
 * 城市选择回调
 */
public interface IOnCityClikeListener {
    void onCheck(AreaBean bean);
}
