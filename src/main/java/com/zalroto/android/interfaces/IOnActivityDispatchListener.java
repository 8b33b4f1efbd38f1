/*
 * Passes a what code and arguments to an implementer, which returns any Object.
 */
package com.zalroto.android.interfaces;

/**
 * 主动向Activity抓取、传递数据时回调
 */
public interface IOnActivityDispatchListener {
    Object onDispatchData(int what, Object... obj);
}
