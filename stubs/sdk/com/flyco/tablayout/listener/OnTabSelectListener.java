// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served for the support libraries):
// OnTabSelectListener.
package com.flyco.tablayout.listener;

/**
 * 点击标签时回调：点了另一个标签为 onTabSelect，点了当前标签为 onTabReselect。
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
