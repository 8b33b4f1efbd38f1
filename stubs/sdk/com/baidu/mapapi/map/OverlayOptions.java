// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): OverlayOptions.
package com.baidu.mapapi.map;

/**
 * 加到地图上的覆盖物。
 */
public abstract class OverlayOptions {
}
