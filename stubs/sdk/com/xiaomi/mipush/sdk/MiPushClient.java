// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk, a vendor download no registry serves).
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * 这里没有小米推送服务，也就没有注册。
 */
public class MiPushClient {

    /**
     * 注册 id；从未注册，所以为 null
     */
    public static String getRegId(Context context) {
        return null;
    }
}
