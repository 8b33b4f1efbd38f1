// Stand-in for JPush (cn.jpush.android.api, not served by any registry).
package cn.jpush.android.api;

import android.content.Context;

/**
 * 这里没有极光推送服务：推送的开关不做任何事，只保留推送 Intent 里附加数据的键名。
 */
public class JPushInterface {

    /**
     * 推送通知 Intent 里自定义附加数据（JSON 字符串）的键
     */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }
}
