// Stand-in for the QQ open SDK (com.tencent.tauth, not served by any registry): Tencent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 这里没有 QQ 客户端：分享到 QQ、QQ 空间都以“未安装 QQ”的错误回调 listener.onError。
 */
public class Tencent {

    /**
     * 回调给 onError 的错误码：没有 QQ 客户端
     */
    private static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled("QQ", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled("QQ空间", listener);
    }

    private void notInstalled(String target, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "尚未安装QQ客户端",
                    "无法分享到" + target + "（appId " + appId + "）"));
        }
    }
}
