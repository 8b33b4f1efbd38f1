// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served for the support libraries):
// CustomTabEntity.
package com.flyco.tablayout.listener;

/**
 * 一个标签的标题和选中、未选中时的图标资源 id。
 */
public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
